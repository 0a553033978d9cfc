/*
 * Edits two padding values in minutes and a flag for reminder auto-switching, all held in prefs.
 * Each control keeps a local state copy to drive recomposition and writes through to prefs in the
 * same callback. The stored value therefore changes on every tap, with no separate save step.
 */
package app.opentv.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.opentv.R
import app.opentv.core.ServiceLocator
import app.opentv.ui.TitledScreen

/** Padding before and after a recording, in minutes, and whether reminders switch to their channel. */
@Composable
fun RecordingSettingsScreen(onBack: () -> Unit) {
    // prefs is read once for the initial values; the remembered copies are not refreshed if prefs
    // change elsewhere while the screen is open.
    val prefs = ServiceLocator.graph.prefs
    var before by remember { mutableIntStateOf(prefs.padBeforeMin) }
    var after by remember { mutableIntStateOf(prefs.padAfterMin) }
    var autoSwitch by remember { mutableStateOf(prefs.autoSwitch) }
    TitledScreen(stringResource(R.string.settings_recording_title), onBack) {
        Minutes(R.string.recset_pad_start, before) { before = it; prefs.padBeforeMin = it }
        Minutes(R.string.recset_pad_end, after) { after = it; prefs.padAfterMin = it }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.recset_autoswitch))
                Text(stringResource(R.string.recset_autoswitch_desc))
            }
            Switch(autoSwitch, { autoSwitch = it; prefs.autoSwitch = it })
        }
    }
}

/**
 * A labelled minus, value and plus stepper that reports each new value through onChange; the
 * caller owns and stores the value.
 */
@Composable
private fun Minutes(label: Int, value: Int, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(label), Modifier.weight(1f))
        // Clamped at zero: at 0, the minus button reports 0 again, while plus has no upper bound.
        TextButton({ onChange((value - 1).coerceAtLeast(0)) }) { Text("−") }
        // The count is formatted through a string resource that takes it as an argument.
        Text(stringResource(R.string.recset_minutes_short, value))
        TextButton({ onChange(value + 1) }) { Text("+") }
    }
}
