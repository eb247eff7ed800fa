/*
 * Compose tests for the segmented pickers. One test taps a labelled portion in FoodPortionPicker
 * and checks the serving option passed to onSelectionCommitted. The other swipes across a generic
 * SlidingSegmentedPicker and checks that onSelectionChange moved the selection. Both store the
 * callback's argument in a local variable and wait for idle before asserting.
 */
package com.cysarel.app.shared.ui.segmented

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.domain.meals.FoodPortionServingOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class FoodPortionPickerTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun tappingAPortionCommitsThatServingOption() {
        // Stays null unless the picker commits, so a missing commit fails the assertion below with
        // null.
        var committed: FoodPortionServingOption? = null
        compose.setContent {
            CalbankTheme(darkTheme = false) {
                FoodPortionPicker(
                    selectedID = FoodPortionServingOption.defaultOption.id,
                    completeWidth = 70.dp,
                    containerCornerRadius = 20.dp,
                    configuration = foodPortionPickerConfiguration(MaterialTheme.colorScheme),
                    onSelectionCommitted = { committed = it },
                )
            }
        }
        compose.onNodeWithText("3/4").performClick()
        compose.waitForIdle()
        // The option behind the 3/4 label carries the servingTitle 1.33, and the test compares
        // that title, not the label.
        assertEquals("1.33", committed?.servingTitle)
    }

    @Test
    fun draggingTheTrackMovesTheSelection() {
        // A plain local, not Compose state, so the picker is never recomposed with the new value.
        // Only the callback's last argument is checked.
        var selection = "A"
        compose.setContent {
            CalbankTheme(darkTheme = false) {
                SlidingSegmentedPicker(
                    items = listOf("A", "B", "C", "D"),
                    selection = selection,
                    itemId = { it },
                    onSelectionChange = { selection = it },
                    modifier = Modifier.fillMaxWidth().testTag("picker"),
                    label = { item, _, _ -> Text(item) },
                )
            }
        }
        compose.onNodeWithTag("picker").performTouchInput { swipeLeft() }
        compose.waitForIdle()
        // This only checks that the selection left A. The item it lands on depends on the swipe
        // distance and is not asserted.
        assertNotEquals("A", selection)
    }
}
