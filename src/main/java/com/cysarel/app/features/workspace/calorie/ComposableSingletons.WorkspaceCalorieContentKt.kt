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
    internal val `lambda$1087199941`: @Composable () -> Unit = {
        Text("Set weight")
    }

    internal val `lambda$1096678836`: @Composable () -> Unit = {
        Text("Raw total-weight text")
    }

    /**
     * The RowScope receiver lets these be passed where content is laid out in a row, such as a
     * button label.
     */
    internal val `lambda$1494996462`: @Composable RowScope.() -> Unit = {
        Text("Queue full analysis locally")
    }

    internal val `lambda$-1663005830`: @Composable RowScope.() -> Unit = {
        Text("Record pair cue/fireworks fixture")
    }

    internal val `lambda$1797822237`: @Composable RowScope.() -> Unit = {
        Text("Save manual grams")
    }

    internal val `lambda$-250444857`: @Composable () -> Unit = {
        Text("Delete photo")
    }

    internal val `lambda$-361783525`: @Composable RowScope.() -> Unit = {
        Text("Drop photo on trash")
    }

    /**
     * A null content description means accessibility services do not announce this icon, so its
     * control must be labelled some other way.
     */
    internal val `lambda$-370666551`: @Composable () -> Unit = {
        Icon(CalbankIcons.Default.refresh, null, Modifier.size(24.dp))
    }

    internal val `lambda$393752849`: @Composable () -> Unit = {
        Icon(CalbankIcons.Default.playArrow, null)
    }

    internal val `lambda$418377542`: @Composable () -> Unit = {
        Text("Replace photo")
    }

    internal val `lambda$577422623`: @Composable RowScope.() -> Unit = {
        Text("Skip manual grams")
    }

    internal val `lambda$-893079568`: @Composable RowScope.() -> Unit = {
        Text("Insert My Day fixture meal")
    }

    /**
     * Unlike the other icons here, this one is announced to accessibility services as "Photo
     * actions".
     */
    internal val `lambda$-927809307`: @Composable () -> Unit = {
        Icon(CalbankIcons.Default.moreVert, "Photo actions")
    }

    internal val `lambda$-1039488950`: @Composable () -> Unit = {
        Icon(CalbankIcons.Default.DeleteOutline, null, Modifier.size(24.dp))
    }

    internal val `lambda$1149174366`: @Composable RowScope.() -> Unit = {
        Text("Undo delete")
    }

    internal val `lambda$1506818787`: @Composable () -> Unit = {
        Text("Weight in grams")
    }
}
