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

/**
 * None of these lambdas reads state, so one instance per val serves every recomposition of My Day.
 */
internal object `ComposableSingletons$MyDayScreen` {

    val `lambda$-235963497`: @Composable () -> Unit = {
        Icon(imageVector = CalbankIcons.Outlined.dateRange, contentDescription = "Choose date")
    }

    val `lambda$1011110287`: @Composable () -> Unit = {
        Icon(imageVector = CalbankIcons.Outlined.bugReport, contentDescription = "Open developer tools", modifier = Modifier.size(24.dp))
    }

    val `lambda$-951065178`: @Composable () -> Unit = {
        BottomSheetDefaults.DragHandle()
    }

    /**
     * A RowScope receiver restricts a lambda to row-scoped slots such as button content; plain ()
     * -> Unit lambdas go to untyped slots like titles.
     */
    val `lambda$-1296621754`: @Composable RowScope.() -> Unit = {
        Text("Close")
    }

    val `lambda$232692345`: @Composable () -> Unit = {
        Text("Reload My Day on entry")
    }

    val `lambda$-941902148`: @Composable () -> Unit = {
        Text("Reload the current timeline every time you return to My Day. This is for startup loading tests.")
    }

    val `lambda$826112026`: @Composable () -> Unit = {
        Text("Visible day")
    }

    val `lambda$1269692291`: @Composable () -> Unit = {
        Text("My Day reselection events")
    }

    val `lambda$-1730856158`: @Composable () -> Unit = {
        Text("Last operation")
    }

    val `lambda$-436437311`: @Composable () -> Unit = {
        Text("Last successful sync")
    }

    val `lambda$-1457392649`: @Composable RowScope.() -> Unit = {
        Text("Previous")
    }

    val `lambda$1675368608`: @Composable RowScope.() -> Unit = {
        Text("Today")
    }

    val `lambda$-1281106433`: @Composable RowScope.() -> Unit = {
        Text("Next")
    }

    val `lambda$1019871946`: @Composable () -> Unit = {
        Text("Recognition jobs")
    }

    val `lambda$523117005`: @Composable () -> Unit = {
        Text("Persisted jobs from the production workspace analysis pipeline.")
    }

    val `lambda$-416919270`: @Composable () -> Unit = {
        Text("Production actions")
    }

    val `lambda$-828630025`: @Composable () -> Unit = {
        Text("Open the real recovery and account flows.")
    }

    val `lambda$-451539901`: @Composable () -> Unit = {
        Text("Target setup")
    }

    val `lambda$-968584224`: @Composable () -> Unit = {
        Text("Review or update your nutrition target.")
    }

    val `lambda$1486403713`: @Composable RowScope.() -> Unit = {
        Text("Open")
    }

    val `lambda$1259110946`: @Composable () -> Unit = {
        Text("Reauthenticate")
    }

    val `lambda$742066623`: @Composable () -> Unit = {
        Text("Start the production sign-in recovery flow.")
    }

    val `lambda$-1097912736`: @Composable RowScope.() -> Unit = {
        Text("Start")
    }

    val `lambda$343511327`: @Composable RowScope.() -> Unit = {
        Text("Select")
    }

    val `lambda$754121693`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    val `lambda$1062288162`: @Composable RowScope.() -> Unit = {
        Text("Upgrade")
    }

    val `lambda$1800609865`: @Composable RowScope.() -> Unit = {
        Text("Error details")
    }

    val `lambda$-1739925729`: @Composable RowScope.() -> Unit = {
        Text("Close food detail")
    }

    /**
     * This is kept apart from the "Error details" lambda above because the two differ in receiver
     * type as well as capitalisation, so neither can stand in for the other.
     */
    val `lambda$1268072970`: @Composable () -> Unit = {
        Text("Error Details")
    }

    val `lambda$-1670857359`: @Composable RowScope.() -> Unit = {
        Text("Dismiss error details")
    }

    /**
     * The icon has no content description because the "Try again" text beside it already names the
     * action. The 8 dp spacer separates icon and text inside the row.
     */
    val `lambda$-63548062`: @Composable RowScope.() -> Unit = {
        Icon(imageVector = CalbankIcons.Outlined.refresh, contentDescription = null, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.width(8.dp))
        Text("Try again")
    }
}
