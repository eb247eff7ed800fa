/*
 * Builds an icon of four rounded corner brackets framing an empty square, once, then hands back
 * the cached ImageVector from a file-private field on later reads. Its 512-unit viewport is drawn
 * at 24 dp, so each unit is 24/512 = 0.046875 dp.
 */
package com.cysarel.app.core.designsystem.generated.icons.famicons.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.famicons.Icons

public val Icons.FamiconsScanOutline: ImageVector
    get() {
        if (cachedFamiconsScanOutline != null) {
            return cachedFamiconsScanOutline!!
        }
        cachedFamiconsScanOutline = Builder(name = "FamiconsScanOutline", defaultWidth =
                24.0.dp, defaultHeight = 24.0.dp, viewportWidth = 512.0f, viewportHeight =
                512.0f).apply {
            // The transparent fill leaves only the stroke; 32 units at that scale is 32 × 0.046875
            // = 1.5 dp wide, with round caps.
            path(fill = SolidColor(Color(0x00000000)), stroke = SolidColor(Color(0xFF000000)),
                    strokeLineWidth = 32.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round,
                    strokeLineMiter = 4.0f, pathFillType = PathFillType.NonZero) {
                // Bottom-right bracket: (336,448) right to (392,448), a radius-56 arc to
                // (448,392), then up to (448,336).
                moveTo(336.0f, 448.0f)
                horizontalLineToRelative(56.0f)
                arcToRelative(56.0f, 56.0f, 0.0f, false, false, 56.0f, -56.0f)
                verticalLineToRelative(-56.0f)
                // A relative move skips 160 units of the right edge, leaving the gap, before the
                // top-right bracket runs up and round to end at (336,64).
                moveToRelative(0.0f, -160.0f)
                verticalLineToRelative(-56.0f)
                arcToRelative(56.0f, 56.0f, 0.0f, false, false, -56.0f, -56.0f)
                horizontalLineToRelative(-56.0f)
                // The left brackets mirror the right ones about x = 256 (336 ↔ 176, 448 ↔ 64), so
                // their arcs use the opposite sweep flag to bend outward the same way.
                moveTo(176.0f, 448.0f)
                horizontalLineToRelative(-56.0f)
                arcToRelative(56.0f, 56.0f, 0.0f, false, true, -56.0f, -56.0f)
                verticalLineToRelative(-56.0f)
                moveToRelative(0.0f, -160.0f)
                verticalLineToRelative(-56.0f)
                arcToRelative(56.0f, 56.0f, 0.0f, false, true, 56.0f, -56.0f)
                horizontalLineToRelative(56.0f)
            }
        }
        .build()
        val famiconsScanOutline = cachedFamiconsScanOutline
        return famiconsScanOutline!!
    }

private var cachedFamiconsScanOutline: ImageVector? = null
