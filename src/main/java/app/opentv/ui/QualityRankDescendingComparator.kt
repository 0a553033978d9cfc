/*
 * Orders channels by qualityRank, highest first, by swapping the compared arguments.
 */
package app.opentv.ui

import app.opentv.data.model.Channel

class QualityRankDescendingComparator : Comparator<Channel> {
  override fun compare(a: Channel, b: Channel): Int {
    return compareValues(b.qualityRank, a.qualityRank)
  }
}
