package com.cysarel.app.features.trends

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.trends.CalorieChartMode
import com.cysarel.app.domain.trends.TrendCardMode
import com.cysarel.app.domain.trends.TrendRange

private fun selectedRange(state: MutableState<TrendRange>): TrendRange = state.value

private fun isDialogShown(state: MutableState<Boolean>): Boolean = state.value

private fun setDialogShown(state: MutableState<Boolean>, shown: Boolean) {
    state.value = shown
}

private fun selectedCalorieChartMode(state: MutableState<CalorieChartMode>): CalorieChartMode = state.value

// Button that closes the trends dialog.
@Composable
private fun TrendsDialogDismissButton(showDialog: MutableState<Boolean>) {
    TextButton(onClick = { setDialogShown(showDialog, false) }) {
        Text("Close")
    }
}

/**
 * Calorie mode and range are caller-held MutableState changed here; card mode is only read, and
 * its toggle goes through runtime, so the toolbar shows the new card mode only once the caller
 * passes it back in.
 */
@Composable
fun TrendsContent(
    runtime: CalbankAppRuntime,
    cardMode: TrendCardMode,
    calorieMode: MutableState<CalorieChartMode>,
    range: MutableState<TrendRange>
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        TrendsToolbar(
            calorieMode = selectedCalorieChartMode(calorieMode),
            cardMode = cardMode,
            onCalorieModeClick = {
                val nextMode = if (selectedCalorieChartMode(calorieMode) == CalorieChartMode.Line) {
                    // Line switches to Bar; any other mode switches to Line, so the toggle settles
                    // on these two.
                    CalorieChartMode.Bar
                } else {
                    CalorieChartMode.Line
                }
                selectCalorieChartMode(calorieMode, nextMode)
            },
            onCardModeClick = {
                val nextMode = if (cardMode == TrendCardMode.Combined) {
                    // Combined switches to Separate; any other mode switches to Combined.
                    TrendCardMode.Separate
                } else {
                    TrendCardMode.Combined
                }
                runtime.setTrendCardMode(nextMode)
            }
        )
        TrendRangePicker(
            range = selectedRange(range),
            onRangeSelected = { selectedRange -> selectRange(range, selectedRange) },
            modifier = Modifier.padding(
                start = TrendContentHorizontalPadding,
                end = TrendContentHorizontalPadding,
                bottom = 8.dp
            )
        )
    }
}

private val TrendContentHorizontalPadding = 16.dp
