/*
 * Lazily builds and caches a 24 by 24 vector icon of an identity card, read through an extension
 * property on Icons. The first read assembles one black filled path with ImageVector.Builder and
 * stores it in a file-private variable, and every later read returns that same instance. The path
 * traces a rounded card outline and four inner shapes that end up as holes: two text bars on the
 * right and a head and shoulders on the left.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons

public val Icons.MaterialSymbolsRoundedIdCard: ImageVector
    get() {
        // Cache hit: once built, the vector is handed back as is, so repeated reads share one
        // object.
        if (_materialSymbolsRoundedIdCard != null) {
            return _materialSymbolsRoundedIdCard!!
        }
        // The viewport equals the default size, so one path unit maps to one dp at 24dp.
        _materialSymbolsRoundedIdCard = Builder(name = "MaterialSymbolsRoundedIdCard", defaultWidth =
                24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            // With NonZero filling, direction matters: the card outline winds clockwise on screen
            // while each inner shape winds the other way, so the inner shapes cancel out to holes.
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // Lower text bar, spanning x 14 to 19 and y 11 to 13 with rounded ends.
                moveTo(18.0f, 13.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, -0.29f)
                quadTo(19.0f, 12.43f, 19.0f, 12.0f)
                // A reflective quad mirrors the previous control point through the current point:
                // after control (19, 12.43) ending at (19, 12), the new control is (19, 11.57) and
                // the relative end is (18.71, 11.29).
                reflectiveQuadToRelative(-0.29f, -0.71f)
                reflectiveQuadTo(18.0f, 11.0f)
                lineTo(15.0f, 11.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                reflectiveQuadTo(14.0f, 12.0f)
                reflectiveQuadToRelative(0.29f, 0.71f)
                reflectiveQuadTo(15.0f, 13.0f)
                horizontalLineToRelative(3.0f)
                close()
                moveTo(18.0f, 10.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, -0.29f)
                reflectiveQuadTo(19.0f, 9.0f)
                quadToRelative(0.0f, -0.43f, -0.29f, -0.71f)
                reflectiveQuadTo(18.0f, 8.0f)
                lineTo(15.0f, 8.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, 0.29f)
                reflectiveQuadTo(14.0f, 9.0f)
                quadToRelative(0.0f, 0.42f, 0.29f, 0.71f)
                reflectiveQuadTo(15.0f, 10.0f)
                horizontalLineToRelative(3.0f)
                close()
                // Shoulders, a rounded lump from y 13 down to a flat base at y 16.
                moveTo(9.0f, 13.0f)
                quadToRelative(-0.9f, 0.0f, -1.63f, 0.16f)
                reflectiveQuadTo(6.1f, 13.68f)
                quadTo(5.58f, 14.0f, 5.3f, 14.41f)
                reflectiveQuadTo(5.03f, 15.3f)
                quadToRelative(0.0f, 0.3f, 0.22f, 0.5f)
                reflectiveQuadTo(5.8f, 16.0f)
                horizontalLineToRelative(6.4f)
                quadToRelative(0.32f, 0.0f, 0.55f, -0.21f)
                reflectiveQuadToRelative(0.23f, -0.54f)
                quadToRelative(0.0f, -0.43f, -0.28f, -0.83f)
                reflectiveQuadToRelative(-0.8f, -0.75f)
                quadToRelative(-0.55f, -0.35f, -1.28f, -0.51f)
                reflectiveQuadTo(9.0f, 13.0f)
                close()
                // Head, close to a circle of radius 2 around (9, 10).
                moveTo(10.41f, 11.41f)
                quadTo(11.0f, 10.83f, 11.0f, 10.0f)
                quadToRelative(0.0f, -0.83f, -0.59f, -1.41f)
                reflectiveQuadTo(9.0f, 8.0f)
                quadTo(8.18f, 8.0f, 7.59f, 8.59f)
                reflectiveQuadTo(7.0f, 10.0f)
                reflectiveQuadToRelative(0.59f, 1.41f)
                reflectiveQuadTo(9.0f, 12.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, -0.59f)
                close()
                // Outer card, a rectangle from (2, 4) to (22, 20) with corners of radius 2,
                // enclosing every shape above.
                moveTo(4.0f, 20.0f)
                quadToRelative(-0.82f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(2.0f, 18.0f)
                lineTo(2.0f, 6.0f)
                quadTo(2.0f, 5.18f, 2.59f, 4.59f)
                reflectiveQuadTo(4.0f, 4.0f)
                lineTo(20.0f, 4.0f)
                quadToRelative(0.83f, 0.0f, 1.41f, 0.59f)
                quadTo(22.0f, 5.18f, 22.0f, 6.0f)
                lineTo(22.0f, 18.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(20.0f, 20.0f)
                lineTo(4.0f, 20.0f)
                close()
            }
        }
        .build()
        return _materialSymbolsRoundedIdCard!!
    }

/**
 * Cache for the getter, null until the first read; being private to the file, only that getter
 * assigns it.
 */
private var _materialSymbolsRoundedIdCard: ImageVector? = null
