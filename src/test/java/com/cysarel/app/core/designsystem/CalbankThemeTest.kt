/*
 * Checks that CalbankTheme installs the app's type scale. bodyLarge, read inside the theme, must
 * equal CalbankTypeScale.body's style and use calbankBodyFontFamily. A variable body weight
 * outside the accepted range must be refused.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.TextStyle
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CalbankThemeTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun themeRendersTextInTheAppTypographyWithTheBundledInterFont() {
        // Captured from inside composition, because MaterialTheme.typography can only be read
        // there; it stays null if the content never composed.
        var bodyStyle: TextStyle? = null
        compose.setContent {
            CalbankTheme(darkTheme = false) {
                bodyStyle = MaterialTheme.typography.bodyLarge
                Text("Calbank")
            }
        }
        compose.onNodeWithText("Calbank").assertIsDisplayed()
        assertEquals(CalbankTypeScale.body.style, bodyStyle)
        assertEquals(calbankBodyFontFamily, bodyStyle?.fontFamily)
    }

    @Test
    fun variableWeightOutsideTheInterAxisIsRejected() {
        // A weight of 901 must make the factory throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { calbankVariableBodyFontFamily(901) }
    }
}
