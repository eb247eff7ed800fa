/*
 * Drives the height and weight wheel composables in a Compose test. Each test scrolls the wheel to
 * a row index and checks the metric value the wheel reports through its change callback. The value
 * and the display system live in local Compose state that the callbacks write, so each write
 * recomposes the wheel with the new value. Tapping a unit label switches the display system, and
 * the wheel moves to the converted row without reporting a new value. Later scrolls in the new
 * units still report centimetres or kilograms.
 */
package com.cysarel.app.shared.measurement

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cysarel.app.core.designsystem.CalbankTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MeasurementWheelTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun heightWheelReportsTheRowScrolledToInMetricAndImperial() {
        // Snapshot state, so the callback's writes recompose the wheel with the new height.
        var height by mutableIntStateOf(170)
        var system by mutableStateOf(MeasurementDisplaySystem.Metric)
        compose.setContent {
            CalbankTheme(darkTheme = false) {
                HeightMeasurementWheel(height, system, { height = it }, cmRange = 122..241, onDisplaySystemChanged = { system = it })
            }
        }
        // With cmRange starting at 122, row i is 122 + i cm, so this index is the 180 cm row.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(180 - 122)
        compose.waitForIdle()
        assertEquals(180, height)

        // Switching units scrolls to 5 ft 11 in without reporting a new height.
        compose.onNodeWithText("ft/in").performClick()
        // 180 cm is 70.87 in, which rounds to 71 in, that is 5 ft 11 in.
        compose.onNodeWithText("5 ft 11 in").assertExists()
        assertEquals(180, height)
        // Rows start at 49 in (122 cm rounded up); 6 ft 0 in is 72 in, 182.88 cm.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(72 - 49)
        compose.waitForIdle()
        // Only whole centimetres are reported, so 182.88 becomes 183.
        assertEquals(183, height)
    }

    @Test
    fun weightWheelReportsKilogramsInMetricAndImperial() {
        var weight by mutableDoubleStateOf(70.0)
        var system by mutableStateOf(MeasurementDisplaySystem.Metric)
        compose.setContent {
            CalbankTheme(darkTheme = false) {
                WeightMeasurementWheel(weight, system, { weight = it }, onDisplaySystemChanged = { system = it })
            }
        }
        // Metric rows run in 0.1 kg steps from 30.0 kg, so index 805 - 300 is the 80.5 kg row.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(805 - 300)
        compose.waitForIdle()
        assertEquals(80.5, weight, 1e-9)

        compose.onNodeWithText("lb").performClick()
        // 80.5 kg times 2.2046226218 is about 177.47 lb, shown as 177 lb.
        compose.onNodeWithText("177 lb").assertExists()
        // Rows start at 67 lb (30 kg rounded up to a whole pound).
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(154 - 67)
        compose.waitForIdle()
        // A pound row reports its kilograms unrounded: 154 lb is about 69.85 kg, checked to 1e-9.
        assertEquals(154 / 2.2046226218, weight, 1e-9)
    }
}
