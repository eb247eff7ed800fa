/*
 * Holds fixed composable content for the body and health sheet: a permissions action plus Done,
 * Cancel and Save labels for a birthday picker and an edit form. Each is a RowScope lambda kept in
 * a private property of a singleton object. It is created once, and its getter returns that same
 * instance on every call.
 */
package com.cysarel.app.features.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale

// Shared composable lambdas used by the body and health sheet.
object ComposableSingletonsBodyHealthSheetKt {
    /**
     * Draws HealthConnectActionIcon and then the label in the caller's row; the 6 dp start padding
     * keeps the text off the icon, and maxLines = 1 stops the label from wrapping.
     */
    private val healthConnectSettingsAction: @Composable RowScope.() -> Unit = {
        HealthConnectActionIcon(CalbankIcons.Profile.managePermissions)
        Text(
            text = "Permissions",
            modifier = Modifier.padding(start = 6.dp),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = CalbankTypeScale.caption1.style
        )
    }

    private val birthdayConfirm: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    private val birthdayCancel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    private val editSave: @Composable RowScope.() -> Unit = {
        Text("Save")
    }

    /**
     * Same Cancel text as birthdayCancel, but a distinct instance reached through
     * getEditCancelLabel.
     */
    private val editCancel: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * Returns the stored lambda without building a new one.
     */
    fun getBirthdayCancelLabel(): @Composable RowScope.() -> Unit {
        return birthdayCancel
    }

    fun getHealthConnectSettingsActionLabel(): @Composable RowScope.() -> Unit {
        return healthConnectSettingsAction
    }

    fun getEditSaveLabel(): @Composable RowScope.() -> Unit {
        return editSave
    }

    fun getEditCancelLabel(): @Composable RowScope.() -> Unit {
        return editCancel
    }

    fun getBirthdayConfirmLabel(): @Composable RowScope.() -> Unit {
        return birthdayConfirm
    }
}
