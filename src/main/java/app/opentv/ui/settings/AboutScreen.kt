/*
 * Shows the app name, the build's version name from BuildConfig and a short description on a
 * titled screen with a back action.
 */
package app.opentv.ui.settings

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.opentv.BuildConfig
import app.opentv.R
import app.opentv.ui.TitledScreen

@Composable
fun AboutScreen(onNavigateBack: () -> Unit) {
    TitledScreen(stringResource(R.string.about_title), onNavigateBack) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.about_version, BuildConfig.VERSION_NAME))
        Text(stringResource(R.string.about_what_is_body))
    }
}
