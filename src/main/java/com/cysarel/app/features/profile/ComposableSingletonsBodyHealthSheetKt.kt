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
     * The icon comes first and the label sits 6 dp after it. maxLines = 1 keeps the label on one
     * line, clipping text that overflows the row.
     */
    private val `_lambda$_784316660`: @Composable RowScope.() -> Unit = {
        HealthConnectActionIcon(CalbankIcons.Profile.managePermissions)
        Text(
            text = "Permissions",
            modifier = Modifier.padding(start = 6.dp),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            style = CalbankTypeScale.caption1.style
        )
    }

    private val `lambda$363258864`: @Composable RowScope.() -> Unit = {
        Text("Done")
    }

    /**
     * Separate from the other Cancel lambda in this object, though the text matches.
     */
    private val `_lambda$_1041932814`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    private val `lambda$1322845417`: @Composable RowScope.() -> Unit = {
        Text("Save")
    }

    private val `lambda$1667673579`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    /**
     * Each getter returns the same stored instance on every call, never a new lambda.
     */
    fun `getLambda$_1041932814$app`(): @Composable RowScope.() -> Unit {
        return `_lambda$_1041932814`
    }

    fun `getLambda$_784316660$app`(): @Composable RowScope.() -> Unit {
        return `_lambda$_784316660`
    }

    fun `getLambda$1322845417$app`(): @Composable RowScope.() -> Unit {
        return `lambda$1322845417`
    }

    fun `getLambda$1667673579$app`(): @Composable RowScope.() -> Unit {
        return `lambda$1667673579`
    }

    fun `getLambda$363258864$app`(): @Composable RowScope.() -> Unit {
        return `lambda$363258864`
    }
}
