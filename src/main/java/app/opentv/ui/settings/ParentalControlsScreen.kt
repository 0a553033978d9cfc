/*
 * Runs a small state machine around a four-digit parental PIN stored in prefs.parentalPin. When a
 * PIN exists and the shared unlocked flag is false, only the unlock field shows. A correct entry
 * sets unlocked, which reveals the fields for setting a new PIN and the checklist of category
 * groups to hide. Saving a PIN stores it and relocks the screen; removing it clears both prefs and
 * the local copy. The ChannelsViewModel is fetched with the activity as owner, so unlocked and the
 * hidden categories come from that activity-scoped instance.
 */
package app.opentv.ui.settings

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.lifecycle.viewmodel.compose.viewModel
import app.opentv.R
import app.opentv.ui.ActionButton
import app.opentv.ui.ChannelsViewModel
import app.opentv.ui.TitledScreen

/** The parental PIN and the categories it hides; once set, it opens this screen and the hidden categories. */
@Composable
fun ParentalControlsScreen(onNavigateBack: () -> Unit) {
    // Requires the composition's context to be a ComponentActivity; the cast throws otherwise.
    val viewModel: ChannelsViewModel = viewModel(LocalContext.current as ComponentActivity)
    val prefs = viewModel.graph.prefs
    // Local copy of the stored PIN, read from prefs only when first remembered. Every write to
    // prefs.parentalPin below also updates this copy so that the branch choice follows it.
    var pin by remember { mutableStateOf(prefs.parentalPin) }
    val unlocked by viewModel.unlocked.collectAsState()
    val hidden by viewModel.hiddenCategories.collectAsState()
    val groups by viewModel.allCategoryGroups.collectAsState()
    // first serves both as the unlock entry and as the new-PIN entry. It is cleared after a
    // successful unlock, so the new-PIN field starts empty.
    var first by remember { mutableStateOf("") }
    var second by remember { mutableStateOf("") }
    // A string resource id for the current error, or null when there is none.
    var error by remember { mutableStateOf<Int?>(null) }
    @Composable
    fun PinField(value: String, label: Int, onChange: (String) -> Unit) = OutlinedTextField(
        value, onChange, label = { Text(stringResource(label)) }, singleLine = true,
        visualTransformation = PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    )
    TitledScreen(stringResource(R.string.settings_parental_title), onNavigateBack) {
        if (pin != null && !unlocked) {
            PinField(first, R.string.parental_enter_pin) { first = it }
            Button({
                // Plain string equality: with a PIN of "1234", only "1234" unlocks, and anything
                // else, even with added spaces, shows the wrong-PIN error. Success also clears the
                // error.
                error = if (first == pin) run { viewModel.unlocked.value = true; first = ""; null } else R.string.parental_wrong_pin
            }) { Text(stringResource(R.string.parental_unlock)) }
        } else {
            if (pin != null) Text(stringResource(R.string.parental_pin_is_set))
            Row(verticalAlignment = Alignment.CenterVertically) {
                PinField(first, R.string.parental_pin_new) { first = it }
                PinField(second, R.string.parental_pin_confirm) { second = it }
                Button({
                    // The checks run in order. "12a4" or "123" fail the length-and-digit rule
                    // before any comparison, and "1234" against "1235" then fails as a mismatch.
                    // Char.isDigit accepts any Unicode digit, not only 0–9. On success the PIN is
                    // saved, both fields are cleared and unlocked is reset to false, so the next
                    // recomposition shows the unlock field.
                    error = when {
                        first.length != 4 || !first.all(Char::isDigit) -> R.string.parental_pin_len_error
                        first != second -> R.string.parental_pin_mismatch
                        else -> run { prefs.parentalPin = first; pin = first; first = ""; second = ""; viewModel.unlocked.value = false; null }
                    }
                }) { Text(stringResource(R.string.parental_save_pin)) }
                // Removing clears only the PIN; unlocked and the hidden categories keep their
                // current values.
                if (pin != null) ActionButton(R.string.parental_remove_pin) { prefs.parentalPin = null; pin = null }
            }
            Text(stringResource(R.string.parental_hidden_categories), style = MaterialTheme.typography.titleMedium)
            LazyColumn {
                items(groups, key = { it.key }) { group ->
                    val checked = group.key in hidden
                    // The whole row is the toggle target. The new set is the current hidden set
                    // plus or minus this key, and the checkbox changes only once hiddenCategories
                    // emits that set.
                    Row(Modifier.toggleable(checked) { viewModel.setHiddenCategories(if (it) hidden + group.key else hidden - group.key) }) {
                        // A null onCheckedChange leaves click handling to the row's toggleable.
                        Checkbox(checked, null)
                        Text(group.name)
                    }
                }
            }
        }
        // Shown under either branch and changed only by the button handlers, so an old error stays
        // on screen until a later press replaces or clears it.
        error?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
    }
}
