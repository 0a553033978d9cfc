package app.opentv.ui.vod

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton

/** A titled row of entries, each opened by a click; nothing when [items] is empty. */
fun <T> LazyListScope.shelf(title: String, items: List<T>, label: (T) -> String, onClick: (T) -> Unit) {
    if (items.isEmpty()) return
    item {
        Text(title, style = MaterialTheme.typography.titleMedium)
        LazyRow { items(items) { TextButton({ onClick(it) }) { Text(label(it)) } } }
    }
}
