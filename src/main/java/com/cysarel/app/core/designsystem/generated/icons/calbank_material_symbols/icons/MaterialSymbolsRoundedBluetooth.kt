package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.material.icons.rounded.Bluetooth
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

/** The symbol's art is not in this set; the material rounded Bluetooth glyph stands for it. */
public val Icons.MaterialSymbolsRoundedBluetooth: ImageVector
    get() = androidx.compose.material.icons.Icons.Rounded.Bluetooth
