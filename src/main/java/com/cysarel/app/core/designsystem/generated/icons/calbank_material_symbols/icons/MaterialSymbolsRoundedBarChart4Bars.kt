package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.material.icons.rounded.Equalizer
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/** The symbol's art is not in this set; the material rounded Equalizer glyph stands for it. */
public val Icons.MaterialSymbolsRoundedBarChart4Bars: ImageVector
    get() = androidx.compose.material.icons.Icons.Rounded.Equalizer
