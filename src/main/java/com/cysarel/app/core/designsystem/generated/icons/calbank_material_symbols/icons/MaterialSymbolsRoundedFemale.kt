package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.material.icons.rounded.Female
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/** The symbol's art is not in this set; the material rounded Female glyph stands for it. */
public val Icons.MaterialSymbolsRoundedFemale: ImageVector
    get() = androidx.compose.material.icons.Icons.Rounded.Female
