package app.opentv.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.opentv.R
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** A screen with a title, a back action when [onBack] is given, and its content below. */
@Composable
fun TitledScreen(title: String, onBack: (() -> Unit)?, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().padding(24.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (onBack != null) ActionButton(R.string.common_back) { onBack() }
            Text(title, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(start = 8.dp))
        }
        content()
    }
}

/** A text button that runs [onClick] in the screen's coroutine scope, so it may suspend. */
@Composable
fun ActionButton(label: Int, enabled: Boolean = true, onClick: suspend () -> Unit) {
    val scope = rememberCoroutineScope()
    TextButton({ scope.launch(start = CoroutineStart.UNDISPATCHED) { onClick() } }, enabled = enabled) { Text(stringResource(label)) }
}
