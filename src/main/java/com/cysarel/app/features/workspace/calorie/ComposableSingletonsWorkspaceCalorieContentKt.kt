/*
 * Holds fixed Compose UI pieces for the calorie workspace: text labels and icons, each stored as a
 * lambda value in one object. Because each is built once, the same instance can be handed to a
 * slot on every recomposition. Entries with a RowScope receiver fit row-laid content slots, such
 * as a Material3 Button's content. The plain ones fit label, text or icon slots. None reads state
 * or takes input, so what each draws never changes.
 */
package com.cysarel.app.features.workspace.calorie

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsWorkspaceCalorieContentKt{
    internal val setWeightLabel: @Composable () -> Unit = {
        Text("Set weight")
    }

    internal val rawTotalWeightTextLabel: @Composable () -> Unit = {
        Text("Raw total-weight text")
    }

    internal val queueFullAnalysisLabel: @Composable RowScope.() -> Unit = {
        Text("Queue full analysis locally")
    }

    internal val recordPairCueFixtureLabel: @Composable RowScope.() -> Unit = {
        Text("Record pair cue/fireworks fixture")
    }

    internal val saveManualGramsLabel: @Composable RowScope.() -> Unit = {
        Text("Save manual grams")
    }

    internal val deletePhotoLabel: @Composable () -> Unit = {
        Text("Delete photo")
    }

    internal val dropPhotoOnTrashLabel: @Composable RowScope.() -> Unit = {
        Text("Drop photo on trash")
    }

    /**
     * A null content description leaves this icon unannounced by screen readers. Its 24 dp size is
     * set explicitly here.
     */
    internal val barcodeDropIcon: @Composable () -> Unit = {
        Icon(CalbankIcons.Default.refresh, null, Modifier.size(24.dp))
    }

    /**
     * This icon has no size modifier, so it uses Icon's default size, unlike the two 24 dp drop
     * icons.
     */
    internal val recognizePhotoIcon: @Composable () -> Unit = {
        Icon(CalbankIcons.Default.playArrow, null)
    }

    internal val replacePhotoLabel: @Composable () -> Unit = {
        Text("Replace photo")
    }

    internal val skipManualGramsLabel: @Composable RowScope.() -> Unit = {
        Text("Skip manual grams")
    }

    internal val insertMyDayFixtureMealLabel: @Composable RowScope.() -> Unit = {
        Text("Insert My Day fixture meal")
    }

    /**
     * This is the only one of the four icons with a content description, so screen readers
     * announce it as "Photo actions".
     */
    internal val photoActionsIcon: @Composable () -> Unit = {
        Icon(CalbankIcons.Default.moreVert, "Photo actions")
    }

    internal val trashDropIcon: @Composable () -> Unit = {
        Icon(CalbankIcons.Default.DeleteOutline, null, Modifier.size(24.dp))
    }

    internal val undoDeleteLabel: @Composable RowScope.() -> Unit = {
        Text("Undo delete")
    }

    internal val weightInGramsLabel: @Composable () -> Unit = {
        Text("Weight in grams")
    }
}
