/*
 * Defines a filled sunrise icon as a Compose ImageVector on a 24 by 24 viewport. The getter checks
 * a private nullable field and, only on first access, runs ImageVector.Builder with two black,
 * non-zero filled paths, stores the result and returns it; later reads return that same instance.
 */
package com.cysarel.app.core.designsystem.generated.icons.tabler.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.tabler.Icons

public val Icons.TablerSunriseFilled: ImageVector
    get() {
        // Non-null means the vector was already built, so the path data is not run again.
        if (_tablerSunriseFilled != null) {
            return _tablerSunriseFilled!!
        }
        _tablerSunriseFilled = ImageVector.Builder(
            name = "TablerSunriseFilled",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
        ).apply {
            // The first path holds the outlined shapes: two side capsules, the sun dome, two
            // diagonal rays, an up arrow and the ground bar.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero,
            ) {
                // Left capsule: from (4,16) a radius-1 arc ends at (4,18), a line goes to (3,18),
                // and a second arc returns to (3,16), so it spans x from 2 to 5.
                moveTo(4.0f, 16.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.0f, 2.0f)
                lineTo(3.0f, 18.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.0f, -2.0f)
                close()
                // Sun dome: a radius-5 arc from (12,12) reaches (17,17), a rounded corner ends at
                // (16,18), the flat base runs to (8,18), and two arcs climb back to (12,12).
                moveTo(12.0f, 12.0f)
                arcToRelative(5.0f, 5.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 5.0f, 5.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.0f, 1.0f)
                lineTo(8.0f, 18.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.0f, -1.0f)
                arcToRelative(5.0f, 5.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 5.0f, -5.0f)
                // A relative move from (12,12) to (21,16) starts the right capsule, which mirrors
                // the left one at x from 19 to 22.
                moveToRelative(9.0f, 4.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.0f, 2.0f)
                horizontalLineToRelative(-1.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.0f, -2.0f)
                close()
                // Left ray traced: (6.31,9.89) to (7.01,10.59), then an arc to (5.6,12.0), back to
                // (4.9,11.3), and an arc home to (6.31,9.89).
                moveTo(6.31f, 9.89f)
                lineToRelative(0.7f, 0.7f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.41f, 1.41f)
                lineToRelative(-0.7f, -0.7f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 1.41f, -1.41f)
                // From that closing point, a shift of 12.8 lands at (19.11,9.89) for the mirrored
                // right ray.
                moveToRelative(12.8f, 0.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.0f, 1.41f)
                lineToRelative(-0.7f, 0.7f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.41f, -1.41f)
                lineToRelative(0.7f, -0.7f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 1.41f, 0.0f)
                // Moves to (12.71,2.29), the arrow tip. The segments trace a head reaching
                // (15.71,5.29) and (8.3,5.3) and a shaft from y 5.42 down to 10, then end near the
                // start at (12.72,2.30).
                moveToRelative(-6.4f, -7.6f)
                lineToRelative(3.0f, 3.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = true, -1.41f, 1.41f)
                lineTo(13.0f, 5.42f)
                lineTo(13.0f, 9.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -0.88f, 0.99f)
                lineTo(12.0f, 10.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.0f, -1.0f)
                lineTo(11.0f, 5.41f)
                lineTo(9.71f, 6.71f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, -1.41f, -1.41f)
                lineToRelative(2.96f, -2.96f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.15f, -0.14f)
                lineToRelative(0.13f, -0.08f)
                lineToRelative(0.07f, -0.03f)
                lineToRelative(0.11f, -0.04f)
                lineToRelative(0.12f, -0.03f)
                curveToRelative(0.3f, -0.06f, 0.63f, 0.02f, 0.88f, 0.28f)
                // Ground bar from x 2 to 22 between y 20 and 22, with its ends rounded by the two
                // radius-1 arcs.
                moveTo(3.0f, 20.0f)
                horizontalLineToRelative(18.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.0f, 2.0f)
                lineTo(3.0f, 22.0f)
                arcToRelative(1.0f, 1.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.0f, -2.0f)
            }
            // Second path: the circle of radius 5 centred at (12,17), cut by the chord at y=19
            // from (16.58,19) to (7.42,19). It overlaps the dome and reaches below the dome's base
            // at y 18.
            path(
                fill = SolidColor(Color(0xFF000000)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero,
            ) {
                moveTo(12.0f, 12.0f)
                arcToRelative(5.0f, 5.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 4.58f, 7.0f)
                horizontalLineTo(7.42f)
                // The absolute arcTo ends exactly at the start point (12,12).
                arcTo(5.0f, 5.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 12.0f, 12.0f)
            }
        }.build()
        return _tablerSunriseFilled!!
    }

private var _tablerSunriseFilled: ImageVector? = null
