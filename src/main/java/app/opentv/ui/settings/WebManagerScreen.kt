/*
 * Starts a LocalServer on first composition and shows its address. The remembered instance is
 * stopped when the screen leaves composition, so the server runs only while this screen is shown.
 */
package app.opentv.ui.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.pairing.LocalServer
import app.opentv.ui.TitledScreen

/** Serves the web manager on the local network while it shows, with its address on screen. */
@Composable
fun WebManagerScreen(onBack: () -> Unit) {
    val server = remember { LocalServer(ServiceLocator.graph).begin() }
    // Keyed on the server; remember yields one instance, so this effect is set up and disposed
    // once.
    DisposableEffect(server) { onDispose { server.stop() } }
    TitledScreen(stringResource(R.string.webmanager_title), onBack) {
        Text(stringResource(R.string.webmanager_desc))
        Text(server.address(), style = MaterialTheme.typography.headlineMedium)
    }
}
