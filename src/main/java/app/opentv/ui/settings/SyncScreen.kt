/*
 * Offers both ends of a sync between devices. Sharing starts a LocalServer with a random
 * four-digit code and shows its address and code until it is stopped. Receiving calls Sync.receive
 * with the typed address and code, then reports the item count or the error text. The server lives
 * in remembered state and is stopped both by the stop button and when the screen leaves
 * composition.
 */
package app.opentv.ui.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.pairing.LocalServer
import app.opentv.pairing.Sync
import app.opentv.ui.TitledScreen
import kotlinx.coroutines.launch
import kotlin.random.Random

/** Shares favourites, positions and profiles from here behind a short code, or receives them from another device. */
@Composable
fun SyncScreen(onBack: () -> Unit) {
    val graph = ServiceLocator.graph
    val context = LocalContext.current
    var server by remember { mutableStateOf<LocalServer?>(null) }
    // Keyed on Unit, so it is set up once. Because server is a state-backed delegate, onDispose
    // reads whichever server is current at disposal time.
    DisposableEffect(Unit) { onDispose { server?.stop() } }
    var address by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // Holds resolved text rather than a resource id, because a failure shows the exception's own
    // message.
    var message by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    TitledScreen(stringResource(R.string.settings_sync_title), onBack) {
        Text(stringResource(R.string.sync_share_from_here), style = MaterialTheme.typography.titleMedium)
        server?.let {
            Text("${it.address()}  ·  ${stringResource(R.string.sync_code)} ${it.shareCode}", style = MaterialTheme.typography.headlineSmall)
            Button({ it.stop(); server = null }) { Text(stringResource(R.string.sync_stop_sharing)) }
        } ?: Button({ server = LocalServer(graph, "%04d".format(Random.nextInt(10_000))).begin() }) {
            Text(stringResource(R.string.sync_start_sharing))
        }
        Text(stringResource(R.string.sync_receive), style = MaterialTheme.typography.titleMedium)
        Row {
            OutlinedTextField(address, { address = it }, singleLine = true, label = { Text(stringResource(R.string.sync_address)) })
            OutlinedTextField(code, { code = it }, singleLine = true, label = { Text(stringResource(R.string.sync_code)) })
            Button({
                // context.getString is used because this runs in a click handler, outside
                // composition, where stringResource cannot be called.
                message = context.getString(R.string.sync_connecting)
                scope.launch {
                    // address and code are read when the coroutine runs. Success formats the
                    // returned count into sync_synced_items; failure shows the exception message,
                    // or its toString when the message is null.
                    message = runCatching { Sync.receive(graph.db, address, code) }
                        .fold({ context.getString(R.string.sync_synced_items, it) }, { it.message ?: it.toString() })
                }
            }) { Text(stringResource(R.string.sync_connect)) }
        }
        Text(message)
    }
}
