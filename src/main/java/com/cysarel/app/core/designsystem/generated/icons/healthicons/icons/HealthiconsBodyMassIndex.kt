/*
 * Builds the HealthiconsBodyMassIndex vector icon on first access and caches it in a file-private
 * field for later reads. It draws three opaque black paths in a 48 by 48 viewport: a rounded
 * square with three shapes cut out of it, and two small lobes painted back inside the leftmost
 * cutout.
 */
package com.cysarel.app.core.designsystem.generated.icons.healthicons.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.healthicons.Icons

/**
 * Null until the getter below first runs, and nothing else assigns it.
 */
private var _healthiconsBodyMassIndex: ImageVector? = null

public val Icons.HealthiconsBodyMassIndex: ImageVector
    get() {
        if (_healthiconsBodyMassIndex != null) {
            return _healthiconsBodyMassIndex!!
        }
        // The viewport equals the 48dp default size, so one path unit is one dp at default size;
        // drawn at 24dp, every coordinate halves.
        _healthiconsBodyMassIndex = Builder(
            name = "HealthiconsBodyMassIndex",
            defaultWidth = 48.0.dp,
            defaultHeight = 48.0.dp,
            viewportWidth = 48.0f,
            viewportHeight = 48.0f,
        ).apply {
            // With stroke set to null no outline is painted, so the stroke width, cap, join and
            // miter values have no visible effect.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                // Lobe over x 13 to 16 and y 21 to 22.5, with a flat left edge and a rounded right
                // edge through (16, 21.75); it sits inside the leftmost cutout of the third path
                // and stays visible there.
                moveTo(16.0f, 21.75f)
                curveTo(16.0f, 22.1f, 15.67f, 22.5f, 15.13f, 22.5f)
                horizontalLineTo(13.0f)
                verticalLineTo(21.0f)
                horizontalLineTo(15.13f)
                curveTo(15.67f, 21.0f, 16.0f, 21.4f, 16.0f, 21.75f)
                close()
            }
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero,
            ) {
                // Same lobe two units lower, at y 24.5 to 26, also inside the leftmost cutout.
                moveTo(15.13f, 24.5f)
                horizontalLineTo(13.0f)
                verticalLineTo(26.0f)
                horizontalLineTo(15.13f)
                curveTo(15.67f, 26.0f, 16.0f, 25.6f, 16.0f, 25.25f)
                curveTo(16.0f, 24.9f, 15.67f, 24.5f, 15.13f, 24.5f)
                close()
            }
            // EvenOdd turns each subpath nested in the outer square into a hole whatever its
            // winding; under NonZero, each inner shape would need to wind opposite to the outline
            // to stay transparent.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = EvenOdd,
            ) {
                // The outer square spans 6 to 42 on both axes with radius-3 corners; the 1.66
                // control offsets are about 0.553 of the radius, the usual cubic approximation of
                // a quarter circle.
                moveTo(9.0f, 6.0f)
                curveTo(7.34f, 6.0f, 6.0f, 7.34f, 6.0f, 9.0f)
                verticalLineTo(39.0f)
                curveTo(6.0f, 40.66f, 7.34f, 42.0f, 9.0f, 42.0f)
                horizontalLineTo(39.0f)
                curveTo(40.66f, 42.0f, 42.0f, 40.66f, 42.0f, 39.0f)
                verticalLineTo(9.0f)
                curveTo(42.0f, 7.34f, 40.66f, 6.0f, 39.0f, 6.0f)
                horizontalLineTo(9.0f)
                close()
                // First cutout, x 11 to 18 and y 19 to 28, with two rounded bulges on the right
                // that meet at a notch near (17.35, 23.5).
                moveTo(12.0f, 19.0f)
                curveTo(11.45f, 19.0f, 11.0f, 19.45f, 11.0f, 20.0f)
                verticalLineTo(27.0f)
                curveTo(11.0f, 27.27f, 11.11f, 27.52f, 11.29f, 27.71f)
                curveTo(11.48f, 27.9f, 11.74f, 28.0f, 12.0f, 28.0f)
                horizontalLineTo(15.13f)
                curveTo(16.65f, 28.0f, 18.0f, 26.83f, 18.0f, 25.25f)
                curveTo(18.0f, 24.57f, 17.75f, 23.97f, 17.35f, 23.5f)
                curveTo(17.75f, 23.03f, 18.0f, 22.43f, 18.0f, 21.75f)
                curveTo(18.0f, 20.17f, 16.65f, 19.0f, 15.13f, 19.0f)
                horizontalLineTo(12.0f)
                close()
                // Second cutout, x 30 to 37: rounded bars at top and bottom joined by a stem from
                // x 32.5 to 34.5.
                moveTo(30.0f, 20.0f)
                curveTo(30.0f, 19.45f, 30.45f, 19.0f, 31.0f, 19.0f)
                horizontalLineTo(36.0f)
                curveTo(36.55f, 19.0f, 37.0f, 19.45f, 37.0f, 20.0f)
                curveTo(37.0f, 20.55f, 36.55f, 21.0f, 36.0f, 21.0f)
                horizontalLineTo(34.5f)
                verticalLineTo(26.0f)
                horizontalLineTo(36.0f)
                curveTo(36.55f, 26.0f, 37.0f, 26.45f, 37.0f, 27.0f)
                curveTo(37.0f, 27.55f, 36.55f, 28.0f, 36.0f, 28.0f)
                horizontalLineTo(31.0f)
                curveTo(30.45f, 28.0f, 30.0f, 27.55f, 30.0f, 27.0f)
                curveTo(30.0f, 26.45f, 30.45f, 26.0f, 31.0f, 26.0f)
                horizontalLineTo(32.5f)
                verticalLineTo(21.0f)
                horizontalLineTo(31.0f)
                curveTo(30.45f, 21.0f, 30.0f, 20.55f, 30.0f, 20.0f)
                close()
                // Third cutout, x 20 to 28: two 2-unit posts joined by diagonals that dip to (24,
                // 21.96) on the outer edge and (24, 24.5) on the inner.
                moveTo(22.0f, 27.0f)
                verticalLineTo(22.7f)
                lineTo(23.24f, 24.15f)
                curveTo(23.43f, 24.37f, 23.71f, 24.5f, 24.0f, 24.5f)
                curveTo(24.29f, 24.5f, 24.57f, 24.37f, 24.76f, 24.15f)
                lineTo(26.0f, 22.7f)
                verticalLineTo(27.0f)
                curveTo(26.0f, 27.55f, 26.45f, 28.0f, 27.0f, 28.0f)
                curveTo(27.55f, 28.0f, 28.0f, 27.55f, 28.0f, 27.0f)
                verticalLineTo(20.0f)
                curveTo(28.0f, 19.58f, 27.74f, 19.21f, 27.35f, 19.06f)
                curveTo(26.96f, 18.92f, 26.51f, 19.03f, 26.24f, 19.35f)
                lineTo(24.0f, 21.96f)
                lineTo(21.76f, 19.35f)
                curveTo(21.49f, 19.03f, 21.05f, 18.92f, 20.65f, 19.06f)
                curveTo(20.26f, 19.21f, 20.0f, 19.58f, 20.0f, 20.0f)
                verticalLineTo(27.0f)
                curveTo(20.0f, 27.55f, 20.45f, 28.0f, 21.0f, 28.0f)
                curveTo(21.55f, 28.0f, 22.0f, 27.55f, 22.0f, 27.0f)
                close()
            }
        }
        .build()
        // The field was set just above, so this assertion cannot fail here.
        return _healthiconsBodyMassIndex!!
    }
