/*
 * Renders a form for adding a custom EPG feed, with its name and URL fields bound to MutableStates
 * that the caller owns. Pressing Add hands both values to viewModel.addCustom, clears the fields
 * and sets showAdd to false to hide the form. Because the caller holds the states, the typed text
 * survives recomposition and stays after Cancel.
 */
package app.opentv.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.opentv.ui.EpgViewModel

/**
 * The caller creates all three states and shares them with this form; showAdd is the flag that
 * hides the form.
 */
internal class EpgAddFormContent(
    private val newName: MutableState<String>,
    private val newUrl: MutableState<String>,
    private val viewModel: EpgViewModel,
    private val showAdd: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            OutlinedTextField(
                value = newName.value,
                onValueChange = { newName.value = it },
                label = { Text("Name") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(Modifier.height(8.dp))
            // The label only hints at the format; nothing here checks the suffix.
            OutlinedTextField(
                value = newUrl.value,
                onValueChange = { newUrl.value = it },
                label = { Text("XMLTV URL (.xml or .xml.gz)") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            Spacer(Modifier.height(12.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // addCustom reads both values before they are cleared, so clearing first would
                // send empty strings. Only the URL gates the button, so a blank name with a filled
                // URL still adds.
                Button(
                    onClick = {
                        viewModel.addCustom(newName.value, newUrl.value)
                        newName.value = ""
                        newUrl.value = ""
                        showAdd.value = false
                    },
                    enabled = newUrl.value.isNotBlank(),
                    content = { Text("Add") },
                )

                // Only hides the form; the typed text stays in the states for the next open.
                TextButton(
                    onClick = { showAdd.value = false },
                    content = { Text("Cancel") },
                )
            }
        }
    }
}
