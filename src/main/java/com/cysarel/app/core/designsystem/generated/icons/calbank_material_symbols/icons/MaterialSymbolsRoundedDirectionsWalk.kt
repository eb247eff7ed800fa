package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.material.icons.automirrored.rounded.DirectionsWalk
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/** The symbol's art is not in this set; the material auto-mirrored rounded DirectionsWalk glyph stands for it. */
public val Icons.MaterialSymbolsRoundedDirectionsWalk: ImageVector
    get() = androidx.compose.material.icons.Icons.AutoMirrored.Rounded.DirectionsWalk
