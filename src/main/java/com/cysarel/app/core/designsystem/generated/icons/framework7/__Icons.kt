/*
 * Gathers this package's eight icons into one list for callers that need them all, building it on
 * the first read and keeping it in a file-private field.
 */
package com.cysarel.app.core.designsystem.generated.icons.framework7

import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.CalendarFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.CameraFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.ChartPieFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.FlameFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.HammerFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.PhotoFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.TrashFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.TrashFramework7

public val Icons.allIcons: List<ImageVector>
  get() {
    if (cachedAllIcons != null) {
      return cachedAllIcons!!
    }
    // The first read evaluates every listed icon property in the order written; later reads return
    // this same list object without evaluating them again.
    cachedAllIcons = listOf(
      CalendarFramework7,
      CameraFillFramework7,
      ChartPieFillFramework7,
      FlameFillFramework7,
      HammerFillFramework7,
      PhotoFramework7,
      TrashFillFramework7,
      TrashFramework7,
    )
    return cachedAllIcons!!
  }

private var cachedAllIcons: List<ImageVector>? = null
