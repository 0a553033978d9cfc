/*
 * Orders programmes by start time, earliest first; equal starts tie.
 */
package app.opentv.ui

import app.opentv.data.model.Programme

class ProgrammeStartComparator : Comparator<Programme> {
  override fun compare(a: Programme, b: Programme): Int {
    return compareValues(a.startUtcMillis, b.startUtcMillis)
  }
}
