package app.opentv.ui

import app.opentv.data.model.Programme

public class ChannelsViewModelBuildRowsLambda17InlinedSortedBy1: java.util.Comparator<Programme> {
  public override fun compare(a: Programme, b: Programme): kotlin.Int {
    // Earliest startUtcMillis first: a programme starting at 1000 sorts before one at 2000.
    return kotlin.comparisons.compareValues(a.startUtcMillis, b.startUtcMillis)
  }
}
