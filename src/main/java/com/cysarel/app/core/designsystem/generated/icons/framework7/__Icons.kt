package com.cysarel.app.core.designsystem.generated.icons.framework7

import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.calendarFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.cameraFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.chartPieFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.flameFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.hammerFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.photoFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.trashFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.trashFramework7

/**
 * First read builds all eight icons and the list holding them, and later reads return that same
 * list. Entries are in alphabetical order. Every icon listed is built, even when only one is
 * needed.
 */
public val Icons.allIcons: List<ImageVector>
  get() {
    if (cachedAllIcons != null) {
      return cachedAllIcons!!
    }
    cachedAllIcons = listOf(
      calendarFramework7,
      cameraFillFramework7,
      chartPieFillFramework7,
      flameFillFramework7,
      hammerFillFramework7,
      photoFramework7,
      trashFillFramework7,
      trashFramework7,
    )
    return cachedAllIcons!!
  }

private var cachedAllIcons: List<ImageVector>? = null
