/*
 * Collects the fixed icons, headlines, supporting text and button labels for the My Day screen,
 * its developer tools sheet, the date picker and the error details view. Each is stored once as a
 * composable lambda on a single object. Values with a RowScope receiver fit row-content slots such
 * as button bodies. Plain lambdas fit slots that take no receiver, such as icons, headlines or a
 * sheet drag handle. None of the entries take parameters, so they draw the same content each time
 * they are called.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons

internal object `ComposableSingletons$MyDayScreen` {

    /**
     * No size modifier is set here, unlike the developer tools icon, so the Icon's own default
     * sizing applies.
     */
    val chooseDateIcon: @Composable () -> Unit = {
        Icon(imageVector = CalbankIcons.Outlined.dateRange, contentDescription = "Choose date")
    }

    val developerToolsIcon: @Composable () -> Unit = {
        Icon(imageVector = CalbankIcons.Outlined.bugReport, contentDescription = "Open developer tools", modifier = Modifier.size(24.dp))
    }

    /**
     * Delegates to the Material3 default drag handle so the developer sheet uses the library's
     * standard handle.
     */
    val developerSheetDragHandle: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    val closeDeveloperSheetLabel: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    val reloadOnEntryHeadline: @Composable () -> Unit = {
        Text("Reload My Day on entry")
    }

    val reloadOnEntrySupportingText: @Composable () -> Unit = {
        Text("Reload the current timeline every time you return to My Day. This is for startup loading tests.")
    }

    val visibleDayHeadline: @Composable () -> Unit = {
        Text("Visible day")
    }

    val reselectionEventsHeadline: @Composable () -> Unit = {
        Text("My Day reselection events")
    }

    val lastOperationHeadline: @Composable () -> Unit = {
        Text("Last operation")
    }

    val lastSuccessfulSyncHeadline: @Composable () -> Unit = {
        Text("Last successful sync")
    }

    val previousLabel: @Composable RowScope.() -> Unit = {
        Text("Previous")
    }

    val todayLabel: @Composable RowScope.() -> Unit = {
        Text("Today")
    }

    val nextLabel: @Composable RowScope.() -> Unit = {
        Text("Next")
    }

    val recognitionJobsHeadline: @Composable () -> Unit = {
        Text("Recognition jobs")
    }

    val recognitionJobsSupportingText: @Composable () -> Unit = {
        Text("Persisted jobs from the production workspace analysis pipeline.")
    }

    val productionActionsHeadline: @Composable () -> Unit = {
        Text("Production actions")
    }

    val productionActionsSupportingText: @Composable () -> Unit = {
        Text("Open the real recovery and account flows.")
    }

    val targetSetupHeadline: @Composable () -> Unit = {
        Text("Target setup")
    }

    val targetSetupSupportingText: @Composable () -> Unit = {
        Text("Review or update your nutrition target.")
    }

    val openTargetSetupLabel: @Composable RowScope.() -> Unit = {
        Text("Open")
    }

    val reauthenticateHeadline: @Composable () -> Unit = {
        Text("Reauthenticate")
    }

    val reauthenticateSupportingText: @Composable () -> Unit = {
        Text("Start the production sign-in recovery flow.")
    }

    val startReauthenticationLabel: @Composable RowScope.() -> Unit = {
        Text("Start")
    }

    val selectDateLabel: @Composable RowScope.() -> Unit = {
        Text("Select")
    }

    /**
     * The text matches cancelEditLabel in the food detail entries, but this is a separate
     * instance, so either can be changed without affecting the other.
     */
    val cancelDatePickerLabel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    val upgradeLabel: @Composable RowScope.() -> Unit = {
        Text("Upgrade")
    }

    val errorDetailsLabel: @Composable RowScope.() -> Unit = {
        Text("Error details")
    }

    val closeFoodDetailLabel: @Composable RowScope.() -> Unit = {
        Text("Close food detail")
    }

    val errorDetailsTitle: @Composable () -> Unit = {
        Text("Error Details")
    }

    val dismissErrorDetailsLabel: @Composable RowScope.() -> Unit = {
        Text("Dismiss error details")
    }

    /**
     * The icon, spacer and text are placed in order along the receiving row. The icon's
     * contentDescription is null because the "Try again" text beside it already names the action
     * for accessibility. The 8 dp spacer keeps the 24 dp icon apart from the text.
     */
    val retryLabel: @Composable RowScope.() -> Unit = {
        Icon(imageVector = CalbankIcons.Outlined.refresh, contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text("Try again")
    }
}
