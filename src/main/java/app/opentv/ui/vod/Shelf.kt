/*
 * Shared building blocks for the detail screens: a header with a favourite toggle, and shelf,
 * which adds a titled horizontal row of buttons to a lazy column.
 */
package app.opentv.ui.vod

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.opentv.R
import app.opentv.ui.ActionButton

/** A title's name, year, genre, rating and plot, and its favourite switch. */
@Composable
internal fun DetailHeader(
    title: String, year: Int?, genre: String?, rating: Double?, plot: String?, favourite: Boolean,
    actions: @Composable () -> Unit = {}, setFavourite: suspend (Boolean) -> Unit,
) {
    // Local favourite state, reset from favourite only when the title changes; later changes to
    // favourite under the same title are not picked up.
    var isFavourite by remember(title) { mutableStateOf(favourite) }
    Text(title, style = MaterialTheme.typography.headlineSmall)
    // Missing parts are dropped: year 2020 and rating 7.5 with no genre give "2020 · ★ 7.5".
    Text(listOfNotNull(year, genre, rating?.let { "★ $it" }).joinToString(" · "))
    plot?.let { Text(it) }
    Row {
        actions()
        ActionButton(if (isFavourite) R.string.common_remove_favourite else R.string.common_favourite) {
            // The local flag is flipped first, so the label changes at once, and then the new
            // value is saved. Since setFavourite is a suspend function, the handler passed to
            // ActionButton must be a suspend lambda.
            isFavourite = !isFavourite
            setFavourite(isFavourite)
        }
    }
}

/** A titled row of entries, each opened by a click; nothing when [items] is empty. */
fun <T> LazyListScope.shelf(title: String, items: List<T>, label: (T) -> String, onClick: (T) -> Unit) {
    // Returning before item means an empty shelf adds nothing, not even its title.
    if (items.isEmpty()) return
    item {
        Text(title, style = MaterialTheme.typography.titleMedium)
        LazyRow { items(items) { TextButton({ onClick(it) }) { Text(label(it)) } } }
    }
}
