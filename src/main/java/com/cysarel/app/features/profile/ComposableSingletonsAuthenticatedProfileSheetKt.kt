/*
 * Holds fixed composable content for the authenticated profile sheet: Save and Cancel labels, a
 * Weight label and a setup-required notice. Each piece is a lambda kept in a private property of a
 * singleton object, so it is created once and its getter returns that same instance on every call.
 * The RowScope lambdas can only be invoked with a RowScope receiver. The plain lambda runs in any
 * composable context, and the notice needs a ColumnScope receiver.
 */
package com.cysarel.app.features.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankTypeScale

// Shared composable lambdas used by the authenticated profile sheet.
object ComposableSingletonsAuthenticatedProfileSheetKt {
    private val `lambda$1630033756`: @Composable RowScope.() -> Unit = {
        Text("Save")
    }

    private val `lambda$706866330`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * Unlike the button labels, this lambda has no receiver, so it does not need a row scope to
     * run.
     */
    private val `lambda$1400587573`: @Composable () -> Unit = {
        Text("Weight")
    }

    /**
     * Shows the same Save text as `lambda$1630033756` but is a separate instance with its own
     * getter.
     */
    private val `_lambda$_2052740525`: @Composable RowScope.() -> Unit = {
        Text("Save")
    }

    /**
     * Same Cancel text as `lambda$706866330`, kept as a distinct instance.
     */
    private val `lambda$1106282325`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    // Shown when the signed-in account has no local profile yet.
    private val `lambda$1406822020`: @Composable ColumnScope.() -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The inner Column's 8 dp spacing puts a gap between this bold title and the
            // explanation below it.
            Text(
                text = "Profile setup required",
                fontWeight = FontWeight.Bold,
                style = CalbankTypeScale.title2.style
            )
            Text(
                text = "The authenticated account does not have a local Profile yet. Complete setup from the entry flow before editing these values.",
                style = CalbankTypeScale.body.style
            )
        }
    }

    /**
     * Every getter returns the stored reference instead of building a new lambda, so repeated
     * calls give the identical object.
     */
    fun `getLambda$_2052740525$app`(): @Composable RowScope.() -> Unit {
        return `_lambda$_2052740525`
    }

    fun `getLambda$1106282325$app`(): @Composable RowScope.() -> Unit {
        return `lambda$1106282325`
    }

    fun `getLambda$1400587573$app`(): @Composable () -> Unit {
        return `lambda$1400587573`
    }

    fun `getLambda$1406822020$app`(): @Composable ColumnScope.() -> Unit {
        return `lambda$1406822020`
    }

    fun `getLambda$1630033756$app`(): @Composable RowScope.() -> Unit {
        return `lambda$1630033756`
    }

    fun `getLambda$706866330$app`(): @Composable RowScope.() -> Unit {
        return `lambda$706866330`
    }
}
