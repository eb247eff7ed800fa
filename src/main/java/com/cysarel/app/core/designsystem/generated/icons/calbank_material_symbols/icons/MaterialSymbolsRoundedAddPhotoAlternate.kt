/*
 * Defines an extension property on Icons that lazily builds and caches a 24 by 24 vector of a
 * picture frame holding a mountain scene, with a small plus sign beside its upper right corner.
 * The getter returns the stored ImageVector when one exists. Otherwise it builds one path of three
 * closed subpaths, stores the result in the file-private field and returns it. The frame's top
 * right corner is cut away by a curve so the plus sits in the gap. The mountain outline winds the
 * opposite way to the frame, so the NonZero fill leaves it as a hole.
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

public val Icons.MaterialSymbolsRoundedAddPhotoAlternate: ImageVector
    get() {
        if (_materialSymbolsRoundedAddPhotoAlternate != null) {
            return _materialSymbolsRoundedAddPhotoAlternate!!
        }
        _materialSymbolsRoundedAddPhotoAlternate = Builder(name =
                "MaterialSymbolsRoundedAddPhotoAlternate", defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // The first subpath is the frame from (3, 3) to (21, 21) with rounded corners. Its
                // top edge stops at x 12.45 and curves down past (13, 6) and around (18, 11) to
                // meet the right edge at y 11.55.
                moveTo(5.0f, 21.0f)
                quadToRelative(-0.83f, 0.0f, -1.41f, -0.59f)
                reflectiveQuadTo(3.0f, 19.0f)
                lineTo(3.0f, 5.0f)
                quadTo(3.0f, 4.17f, 3.59f, 3.59f)
                reflectiveQuadTo(5.0f, 3.0f)
                horizontalLineToRelative(7.45f)
                quadToRelative(0.5f, 0.0f, 0.76f, 0.44f)
                reflectiveQuadToRelative(0.06f, 0.94f)
                quadToRelative(-0.13f, 0.4f, -0.2f, 0.8f)
                quadTo(13.0f, 5.57f, 13.0f, 6.0f)
                quadToRelative(0.0f, 2.07f, 1.46f, 3.54f)
                reflectiveQuadTo(18.0f, 11.0f)
                quadToRelative(0.43f, 0.0f, 0.82f, -0.08f)
                quadToRelative(0.4f, -0.07f, 0.8f, -0.2f)
                quadToRelative(0.5f, -0.18f, 0.94f, 0.07f)
                reflectiveQuadTo(21.0f, 11.55f)
                lineTo(21.0f, 19.0f)
                quadToRelative(0.0f, 0.82f, -0.59f, 1.41f)
                reflectiveQuadTo(19.0f, 21.0f)
                // This closes the frame along the bottom edge back to (5, 21), so the frame runs
                // clockwise on screen, while the mountain outline below runs counterclockwise.
                lineTo(5.0f, 21.0f)
                close()
                // From (18, 17) the relative step (-3.75, -5) reaches the taller peak at (14.25,
                // 12). The step (-3, 4) then drops to the valley at (11.25, 16), before the path
                // climbs to the smaller peak at (9, 13) and returns to (6, 17).
                moveTo(6.0f, 17.0f)
                lineTo(18.0f, 17.0f)
                lineToRelative(-3.75f, -5.0f)
                lineToRelative(-3.0f, 4.0f)
                lineTo(9.0f, 13.0f)
                lineTo(6.0f, 17.0f)
                close()
                // The third subpath is a plus centred on (18, 6), with arms 2 units wide reaching
                // x 15 to 21 and y 3 to 9. It lies inside the cut-away notch, so it fills as a
                // separate shape rather than overlapping the frame.
                moveTo(17.29f, 8.71f)
                quadTo(17.0f, 8.42f, 17.0f, 8.0f)
                lineTo(17.0f, 7.0f)
                lineTo(16.0f, 7.0f)
                quadToRelative(-0.42f, 0.0f, -0.71f, -0.29f)
                quadTo(15.0f, 6.43f, 15.0f, 6.0f)
                reflectiveQuadToRelative(0.29f, -0.71f)
                reflectiveQuadTo(16.0f, 5.0f)
                horizontalLineToRelative(1.0f)
                lineTo(17.0f, 4.0f)
                quadToRelative(0.0f, -0.43f, 0.29f, -0.71f)
                reflectiveQuadTo(18.0f, 3.0f)
                reflectiveQuadToRelative(0.71f, 0.29f)
                reflectiveQuadTo(19.0f, 4.0f)
                lineTo(19.0f, 5.0f)
                horizontalLineToRelative(1.0f)
                quadToRelative(0.43f, 0.0f, 0.71f, 0.29f)
                reflectiveQuadTo(21.0f, 6.0f)
                reflectiveQuadTo(20.71f, 6.71f)
                reflectiveQuadTo(20.0f, 7.0f)
                lineTo(19.0f, 7.0f)
                lineTo(19.0f, 8.0f)
                quadToRelative(0.0f, 0.42f, -0.29f, 0.71f)
                reflectiveQuadTo(18.0f, 9.0f)
                reflectiveQuadTo(17.29f, 8.71f)
                close()
            }
        }
        .build()
        return _materialSymbolsRoundedAddPhotoAlternate!!
    }

private var _materialSymbolsRoundedAddPhotoAlternate: ImageVector? = null
