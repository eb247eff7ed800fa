/*
 * Renders WorkspaceScreen in Compose on a runtime built by CalbankAppRuntime.create over a stub
 * remote. The test then clicks through the mode switch and the device log button, finding each
 * node by content description or text. The init block prepares the host pieces the runtime needs
 * before any test creates it, and the stub remote is closed after each test.
 */
package com.cysarel.app.features.workspace

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.room.ExperimentalRoomApi
import androidx.room.MultiInstanceInvalidationService
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.app.navigation.MainTabRoute
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.features.shell.MainTabShellCounters
import com.cysarel.app.features.shell.MainTabShellStatus
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.host.AndroidKeyStoreStandIn
import stubs.host.WorkManagerHost

/** The workspace tab as the shell shows it, on the runtime that CalbankAppRuntime.create builds. */
@OptIn(ExperimentalRoomApi::class)
@RunWith(RobolectricTestRunner::class)
class WorkspaceScreenTest {
    @get:Rule val compose = createComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The stub's http client is the runtime's only network, and tearDown closes the stub after
     * every test.
     */
    private val remote = StubRemote()

    init {
        AndroidKeyStoreStandIn.install()
        WorkManagerHost.start(context)
        // The host's part: Room binds its invalidation service, which Robolectric only answers when told.
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, MultiInstanceInvalidationService::class.java),
            Robolectric.setupService(MultiInstanceInvalidationService::class.java).onBind(Intent()),
        )
    }

    @After
    fun tearDown() = remote.close()

    @Test
    fun theTabShowsEachModesControlsAndTheDebugSheet() {
        // onAppBoot runs before the content is set, so the screen starts on a booted runtime.
        val runtime = CalbankAppRuntime.create(context, remote.http).also { it.lifecycleCoordinator.onAppBoot() }
        compose.setContent {
            CompositionLocalProvider(LocalCalbankRuntime provides runtime) {
                // All shell counters are zero and the developer empty state is shown; the
                // callbacks do nothing.
                WorkspaceScreen(
                    shellStatus = MainTabShellStatus(MainTabRoute.Workspace, MainTabShellCounters(0, 0, 0), false),
                    showDeveloperEmptyState = true,
                    onCollapseCamera = {},
                    onPresentRootModal = {},
                    onOpenMyDay = {},
                    onInsertWorkspaceBarcodeAnalysisFixtureMeal = { _, _ -> },
                    contentBottomReserve = 80.dp,
                    workspaceCameraBottomReserve = 40.dp,
                )
            }
        }
        compose.onNodeWithContentDescription("Scan last two meal photos").assertExists()
        // Switching to Recipe mode must bring up the recipe trash target, found by its content
        // description.
        compose.onNodeWithContentDescription("Switch to Recipe mode").performClick()
        compose.onNodeWithContentDescription("Drag a recipe photo here to delete it").assertExists()
        // Opening the device logs must show the "Workspace debug" sheet.
        compose.onNodeWithContentDescription("View device logs").performClick()
        compose.onNodeWithText("Workspace debug").assertExists()
    }
}
