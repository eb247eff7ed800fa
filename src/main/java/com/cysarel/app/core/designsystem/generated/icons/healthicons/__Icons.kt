/*
 * Lazily builds a list holding the HealthiconsBodyMassIndex icon as the allIcons extension on
 * Icons; the first read fills a file-private cache, and later reads reuse it.
 */
package com.cysarel.app.core.designsystem.generated.icons.healthicons

import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.healthicons.icons.HealthiconsBodyMassIndex

private var __AllIcons: List<ImageVector>? = null

public val Icons.allIcons: List<ImageVector>
    get() {
        if (__AllIcons != null) {
            return __AllIcons!!
        }
        __AllIcons = listOf(
            HealthiconsBodyMassIndex,
        )
        return __AllIcons!!
    }
