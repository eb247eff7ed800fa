/*
 * Shows a stateless dialog for typing a photo's weight in grams. The caller owns the input text
 * and the error message, and receives each edit through onInputChanged. Validation is left to
 * onSave, while back, tapping outside and Cancel all call onDismiss.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cysarel.app.features.workspace.WorkspacePhoto

@Composable
fun WorkspaceCalorieWeightEditorDialog(
    photo: WorkspacePhoto,
    input: String,
    error: String?,
    onInputChanged: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Save does not check the input itself, so the dialog stays on screen until the caller stops
    // composing it, for example after onSave succeeds.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onSave) {
                Text("Save")
            }
        },
        modifier = modifier,
        dismissButton = {
            OutlinedButton(onClick = onDismiss) {
                Text("Cancel")
            }
        },
        title = { Text(text = "Set grams") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    text = "Enter the weight in grams for this photo."
                )
                // A non-null error both marks the field as invalid and shows the message beneath
                // it, and null clears both.
                OutlinedTextField(
                    value = input,
                    onValueChange = onInputChanged,
                    singleLine = true,
                    isError = error != null,
                    label = { Text("Weight (grams)") },
                    supportingText = {
                        if (error != null) {
                            Text(text = error)
                        }
                    }
                )
            }
        }
    )
}
