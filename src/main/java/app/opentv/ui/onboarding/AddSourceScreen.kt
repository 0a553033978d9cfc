/*
 * Shows the form for adding a provider of one of three kinds, each described in FORMS by its chip
 * label, help text, default name and field labels. Typed values live in one map keyed by the
 * string resource id of each field's label, so the same id both labels a field and reads its value
 * back. Saving checks the required fields, builds a Source and hands it to SourcesViewModel. The
 * ViewModel's working and error flows then drive the button and the message.
 */
package app.opentv.ui.onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.opentv.R
import app.opentv.data.model.Source
import app.opentv.data.model.SourceKind
import app.opentv.ui.SourcesViewModel
import app.opentv.ui.TitledScreen

/**
 * Resource ids for one kind: label names its chip, help is shown when a required field is empty,
 * and name becomes the saved source's name.
 */
private class Form(val label: Int, val help: Int, val name: Int, val required: List<Int>, val optional: List<Int>)

/**
 * The order of the required fields matters, because the first one becomes the source's url.
 */
private val FORMS = mapOf(
    SourceKind.XTREAM to Form(
        R.string.onboarding_xtream_login, R.string.onboarding_server_help, R.string.onboarding_default_provider_name,
        listOf(R.string.onboarding_server_address, R.string.recset_field_username, R.string.recset_field_password), emptyList(),
    ),
    SourceKind.M3U to Form(
        R.string.onboarding_m3u_url, R.string.onboarding_playlist_help, R.string.onboarding_default_playlist_name,
        listOf(R.string.onboarding_playlist_url), listOf(R.string.onboarding_guide_url_optional),
    ),
    SourceKind.STALKER to Form(
        R.string.onboarding_stalker_portal, R.string.onboarding_portal_help, R.string.onboarding_default_provider_name,
        listOf(R.string.onboarding_portal_url, R.string.onboarding_mac_address), emptyList(),
    ),
)

/** A new provider's form; saving loads its catalogue first, and an empty field or a failed load shows why. */
@Composable
fun AddSourceScreen(sourcesViewModel: SourcesViewModel, onSourceSaved: () -> Unit) {
    var kind by rememberSaveable { mutableStateOf(SourceKind.XTREAM) }
    /**
     * Kept across kind switches, so the user agent field, shown for every kind, keeps its text.
     */
    val values = remember { mutableStateMapOf<Int, String>() }
    var missing by remember { mutableStateOf(false) }
    val working by sourcesViewModel.working.collectAsState()
    val error by sourcesViewModel.error.collectAsState()
    val form = FORMS.getValue(kind)
    val name = stringResource(form.name)
    fun value(label: Int) = values[label].orEmpty().trim()
    TitledScreen(stringResource(R.string.onboarding_add_provider_title), null) {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            Text(stringResource(R.string.onboarding_add_provider_desc))
            Row {
                FORMS.forEach { (k, f) ->
                    FilterChip(kind == k, { kind = k; missing = false }, { Text(stringResource(f.label)) }, Modifier.padding(end = 8.dp))
                }
            }
            (form.required + form.optional + R.string.onboarding_user_agent_help).forEach { label ->
                OutlinedTextField(
                    value = values[label].orEmpty(),
                    onValueChange = { values[label] = it },
                    label = { Text(stringResource(label)) },
                    singleLine = true,
                    visualTransformation = if (label == R.string.recset_field_password) PasswordVisualTransformation() else VisualTransformation.None,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // The help text for an empty field takes the place of any error from the last load.
            val message = if (missing) stringResource(form.help) else error
            message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Disabled while working is true, so a second save cannot start during a load.
            Button(
                enabled = !working,
                onClick = {
                    missing = form.required.any { value(it).isEmpty() }
                    if (!missing) {
                        // This is the server address for XTREAM, the playlist URL for M3U and the
                        // portal URL for STALKER.
                        val first = value(form.required.first())
                        // Blank fields become null, and the name is the kind's default name rather
                        // than typed text.
                        val source = Source(
                            name = name, kind = kind, url = first,
                            username = value(R.string.recset_field_username).ifEmpty { null },
                            password = value(R.string.recset_field_password).ifEmpty { null },
                            macAddress = value(R.string.onboarding_mac_address).ifEmpty { null },
                            userAgent = value(R.string.onboarding_user_agent_help).ifEmpty { null },
                            epgUrl = value(R.string.onboarding_guide_url_optional).ifEmpty { null },
                        )
                        sourcesViewModel.add(source, onSourceSaved)
                    }
                },
            ) { Text(stringResource(if (working) R.string.onboarding_working else R.string.onboarding_save_load)) }
        }
    }
}
