package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.material.icons.rounded.BookmarkAdded
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/** The symbol's art is not in this set; the material rounded BookmarkAdded glyph stands for it. */
public val Icons.MaterialSymbolsRoundedBookmarkAdded: ImageVector
    get() = androidx.compose.material.icons.Icons.Rounded.BookmarkAdded
