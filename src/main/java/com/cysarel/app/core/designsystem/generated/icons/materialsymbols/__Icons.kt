/*
 * Lazily builds a list holding the UndoW400Outlinedfill1 icon as the allIcons extension on Icons;
 * the first read fills a file-private cache, and later reads reuse it.
 */
package com.cysarel.app.core.designsystem.generated.icons.materialsymbols

import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.materialsymbols.icons.UndoW400Outlinedfill1

private var __AllIcons: List<ImageVector>? = null

public val Icons.allIcons: List<ImageVector>
    get() {
        if (__AllIcons != null) {
            return __AllIcons!!
        }
        __AllIcons = listOf(
            UndoW400Outlinedfill1,
        )
        return __AllIcons!!
    }
