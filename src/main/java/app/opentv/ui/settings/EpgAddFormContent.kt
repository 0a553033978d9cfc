package app.opentv.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.opentv.ui.EpgViewModel

/**
 * Field text and form visibility live in caller-supplied states, so the caller can read them and
 * reset them.
 */
internal class EpgAddFormContent(
    private val newNameDelegate: MutableState<String>,
    private val newUrlDelegate: MutableState<String>,
    private val viewModel: EpgViewModel,
    private val showAddDelegate: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        // Reading the state's value during composition makes this field recompose as the user
        // types.
        var newName = newNameDelegate.value
        Column(
            modifier = Modifier.padding( 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            OutlinedTextField(
                value = newName,
                onValueChange = {
                        it ->
                    newNameDelegate.value = it
                },
                label = { androidx.compose.material3.Text("Name") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            androidx.compose.foundation.layout.Spacer(Modifier.height(8.dp))
            var newUrl = newUrlDelegate.value
            OutlinedTextField(
                value = newUrl,
                onValueChange = {
                        it ->
                    newUrlDelegate.value = it
                },
                label = { androidx.compose.material3.Text("XMLTV URL (.xml or .xml.gz)") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Reads both fields before clearing them, since clearing first would add empty
                // strings. Enabled only for a non-blank URL; a blank name is still passed on.
                androidx.compose.material3.Button(
                    onClick = {
                        viewModel.addCustom(newNameDelegate.value, newUrlDelegate.value)
                        newNameDelegate.value = ""
                        newUrlDelegate.value = ""
                        showAddDelegate.value = false
                    },
                    enabled = newUrlDelegate.value.isNotBlank(),
                    content = { androidx.compose.material3.Text("Add") },
                )

                // Only hides the form; the typed text stays in the delegates for the next open.
                androidx.compose.material3.TextButton(
                    onClick = { showAddDelegate.value = false },
                    content = { androidx.compose.material3.Text("Cancel") },
                )
            }
        }
    }
}
