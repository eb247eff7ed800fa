package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.material.icons.rounded.BookmarkRemove
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/** The symbol's art is not in this set; the material rounded BookmarkRemove glyph stands for it. */
public val Icons.MaterialSymbolsRoundedBookmarkRemove: ImageVector
    get() = androidx.compose.material.icons.Icons.Rounded.BookmarkRemove
