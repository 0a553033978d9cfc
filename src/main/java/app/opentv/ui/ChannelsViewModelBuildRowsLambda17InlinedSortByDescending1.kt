package app.opentv.ui

import app.opentv.data.model.Channel

public class ChannelsViewModelBuildRowsLambda17InlinedSortByDescending1: java.util.Comparator<Channel> {
  public override fun compare(a: Channel, b: Channel): kotlin.Int {
    // The arguments are swapped so higher qualityRank sorts first: ranks 1, 3, 2 become 3, 2, 1.
    return kotlin.comparisons.compareValues(b.qualityRank, a.qualityRank)
  }
}
