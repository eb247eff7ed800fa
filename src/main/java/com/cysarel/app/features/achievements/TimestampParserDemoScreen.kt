/*
 * Parses the text field's content with SupabaseTimestampParser on each recomposition and shows
 * either the resulting instant or the reason parsing failed. No state exists beyond the typed
 * text.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.data.remote.SupabaseTimestampParser

// Timestamp parser demo: shows the instant the server timestamp parser reads from the typed text.
@Composable
internal fun TimestampParserDemoScreen(modifier: Modifier = Modifier) {
    // Starts with a sample that has six fractional-second digits and an explicit offset.
    var input by remember { mutableStateOf("2024-05-01T12:30:00.123456+00:00") }
    // Runs on every recomposition, so each keystroke re-parses. runCatching turns any exception
    // from the parser into a failed Result instead of letting it escape the composable.
    val parsed = runCatching { SupabaseTimestampParser.parse(input) }
    Column(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        OutlinedTextField(
            value = input,
            onValueChange = { input = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Timestamp") },
            singleLine = true,
        )
        // When the exception has no message, its class's simple name is shown instead, so the
        // failure line is never left blank.
        Text(
            text = parsed.fold({ "Instant: $it" }, { "Not parsed: ${it.message ?: it::class.simpleName}" }),
            color = if (parsed.isSuccess) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.error,
        )
    }
}
