/*
 * Launches the Health Connect permissions rationale screen under Robolectric and checks that its
 * title and body text appear. It then checks that tapping OK finishes the activity.
 */
package com.cysarel.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Runs the test with the app's own application class.
 */
@Config(application = CalbankApplication::class)
@RunWith(RobolectricTestRunner::class)
class HealthConnectPermissionsRationaleActivityTest {
    /**
     * An empty rule, because ActivityScenario launches the activity; the rule still finds its
     * Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsWhyThePermissionsAreAskedAndOkCloses() {
        // Strings come from resources, so the test follows the text the screen shows.
        val context = ApplicationProvider.getApplicationContext<CalbankApplication>()
        // use closes the scenario after the checks.
        ActivityScenario.launch(HealthConnectPermissionsRationaleActivity::class.java).use { scenario ->
            compose.onNodeWithText(context.getString(R.string.health_connect_permissions_title)).assertExists()
            compose.onNodeWithText(context.getString(R.string.health_connect_permissions_body)).assertExists()
            compose.onNodeWithText(context.getString(R.string.ok_action)).performClick()
            // Tapping OK must have asked the activity to finish; isFinishing is true from then on,
            // before the activity is destroyed.
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }
}
