/*
 * Collects this package's icons into one list, built on the first read and kept in a file-private
 * field so later reads return that same list.
 */
package com.cysarel.app.core.designsystem.generated.icons.famicons

import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.famicons.icons.FamiconsScanOutline

public val Icons.allIcons: List<ImageVector>
  get() {
    if (cachedAllIcons != null) {
      return cachedAllIcons!!
    }
    cachedAllIcons = listOf(
      FamiconsScanOutline,
    )
    return cachedAllIcons!!
  }

private var cachedAllIcons: List<ImageVector>? = null
