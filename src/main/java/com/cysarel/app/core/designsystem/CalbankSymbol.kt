package com.cysarel.app.core.designsystem

import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/** An icon of the app's icon set, tinted like material3's Icon. */
@Composable
fun CalbankIcon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) {
    androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)
}

/** Glyphs called by a symbol name; each draws one of [CalbankIcons]. */
enum class CalbankSymbol(val symbolName: String, private val vector: () -> ImageVector) {
    image("photo", { CalbankIcons.Framework7.photo }),
    edit("pencil", { CalbankIcons.Default.edit }),
    chevronUp("chevron.up", { CalbankIcons.Rounded.keyboardArrowUp }),
    camera("camera.fill", { CalbankIcons.Outlined.cameraAlt }),
    ;

    val imageVector: ImageVector get() = vector()

    companion object {
        /** Throws for a name that no symbol has. */
        fun named(symbolName: String): CalbankSymbol =
            entries.firstOrNull { it.symbolName == symbolName } ?: error("Unknown symbol: $symbolName")
    }
}

@Composable
fun Icon(
    symbol: CalbankSymbol,
    contentDescription: String? = null,
    tint: Color = LocalContentColor.current,
    size: DpSize = DpSize(24.dp, 24.dp),
    modifier: Modifier = Modifier,
) {
    CalbankIcon(symbol.imageVector, contentDescription, modifier.size(size), tint)
}

/** Draws the symbol called [symbolName] (see [CalbankSymbol]) in [color], filling [modifier]'s size. */
@Composable
fun CalbankSymbolImage(
    symbolName: String,
    modifier: Modifier = Modifier,
    color: Color = LocalContentColor.current,
) {
    CalbankIcon(CalbankSymbol.named(symbolName).imageVector, null, modifier, color)
}
