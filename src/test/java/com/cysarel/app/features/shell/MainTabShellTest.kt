/*
 * Composes the tab shell beside the root modal host on a runtime signed in to the stub server,
 * then checks that tapping each tab icon selects it and that its content replaces the previous
 * tab's. The rule, stub remote and runtime are built for each test instance, and tearDown closes
 * the runtime after its background worker before it closes the server. Both helpers poll the
 * semantics tree for up to ten seconds.
 */
package com.cysarel.app.features.shell

import android.app.Application
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.app.navigation.RootModalHost
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.data.remote.StubRemote
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tab shell as the root shows it, on the app's runtime signed in to the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class MainTabShellTest {
    @get:Rule
    val compose = createComposeRule()
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val remote = StubRemote()
    private val runtime = remote.signedInRuntime(context)

    @After
    fun tearDown() {
        runtime.closeAfterBackgroundWorker()
        remote.close()
    }

    /**
     * A node counts if either its text or its content description matches, so an icon-only control
     * such as "Switch to Recipe mode" can be awaited too.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Matches visible text only and waits until no node has it; this checks that the previous
     * tab's content has left the tree.
     */
    private fun gone(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    @Test
    fun theTabBarMovesBetweenTheTabsAndTheCentreButtonOpensTheWorkspace() {
        compose.setContent {
            CompositionLocalProvider(LocalCalbankRuntime provides runtime) {
                CalbankTheme(darkTheme = false) {
                    MainTabShell(onOpenDiagnostics = {}, onOpenTargetSetupFlow = {}, onOpenAppEntryDemo = {})
                    // The host takes the active root modal route read from the runtime's state, so
                    // a route that the shell sets on the runtime shows without the app's root.
                    RootModalHost(runtime, runtime.state.collectAsState().value.activeRootModalRoute)
                }
            }
        }
        compose.onNodeWithContentDescription("My Day").assertIsSelected()
        compose.onNodeWithContentDescription("Trends").performClick().assertIsSelected()
        // "Mock off" is only awaited after Trends is selected; it is then required to disappear
        // once Achievements is chosen.
        waitFor("Mock off")
        compose.onNodeWithContentDescription("Achievements").performClick().assertIsSelected()
        waitFor("Favorites")
        gone("Mock off")
        compose.onNodeWithContentDescription("My Day").performClick().assertIsSelected()
        gone("Favorites")
        compose.onNodeWithContentDescription("Center action").performClick()
        waitFor("Switch to Recipe mode")
    }
}
