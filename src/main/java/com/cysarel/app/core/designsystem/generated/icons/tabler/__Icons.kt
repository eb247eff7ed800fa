/*
 * Collects the generated icon vectors into one list, built on first read of AllIcons and then kept
 * in a private field for reuse.
 */
package com.cysarel.app.core.designsystem.generated.icons.tabler

import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.tabler.icons.TablerSunriseFilled

val Icons.AllIcons: List<ImageVector>
    get() {
        if (_allIcons != null) {
            return _allIcons!!
        }
        _allIcons = listOf(
            TablerSunriseFilled,
        )
        return _allIcons!!
    }

private var _allIcons: List<ImageVector>? = null
