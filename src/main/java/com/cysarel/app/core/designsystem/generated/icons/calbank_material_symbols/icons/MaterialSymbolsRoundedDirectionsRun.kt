package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.material.icons.automirrored.rounded.DirectionsRun
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/** The symbol's art is not in this set; the material auto-mirrored rounded DirectionsRun glyph stands for it. */
public val Icons.MaterialSymbolsRoundedDirectionsRun: ImageVector
    get() = androidx.compose.material.icons.Icons.AutoMirrored.Rounded.DirectionsRun
