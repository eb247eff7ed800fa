/*
 * Describes a line-chart icon as a Compose vector: the getter builds the ImageVector once, stores
 * it in a file-private field and returns that stored instance on every later read. The 24 by 24
 * viewport maps onto 24 dp, so one path unit is one dp. A single stroked path draws both axes and
 * then the rising data line.
 */
package com.cysarel.app.core.designsystem.generated.icons.coolicons.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.generated.icons.coolicons.Icons

public val Icons.CooliconsChartLine: ImageVector
    get() {
        if (cachedCooliconsChartLine != null) {
            return cachedCooliconsChartLine!!
        }
        cachedCooliconsChartLine = Builder(name = "CooliconsChartLine", defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            // Fill alpha is zero, so only the 2-unit black stroke with round caps and joins shows.
            path(fill = SolidColor(Color(0x00000000)), stroke = SolidColor(Color(0xFF000000)),
                    strokeLineWidth = 2.0f, strokeLineCap = StrokeCap.Round, strokeLineJoin = StrokeJoin.Round,
                    strokeLineMiter = 4.0f, pathFillType = PathFillType.NonZero) {
                // Lower axis: from (3,15) down to (3,16.8), a rounded corner ending at (6.2,20),
                // then right to (21,20).
                moveTo(3.0f, 15.0f)
                verticalLineToRelative(1.8f)
                curveToRelative(0.0f, 1.12f, 0.0f, 1.68f, 0.22f, 2.11f)
                arcToRelative(2.0f, 2.0f, 0.0f, false, false, 0.87f, 0.87f)
                curveToRelative(0.43f, 0.22f, 0.99f, 0.22f, 2.11f, 0.22f)
                horizontalLineTo(21.0f)
                // Jumping back to (3,15) draws the upper part of the vertical axis, up to (3,5).
                moveTo(3.0f, 15.0f)
                verticalLineTo(5.0f)
                // Moving 10 down from (3,5) returns to (3,15) without drawing; the data line
                // starts there and, after its bends, ends at the top-right point (21,7).
                moveToRelative(0.0f, 10.0f)
                lineToRelative(3.85f, -3.21f)
                lineToRelative(0.0f, -0.0f)
                curveToRelative(0.7f, -0.58f, 1.05f, -0.87f, 1.43f, -0.99f)
                arcToRelative(2.0f, 2.0f, 0.0f, false, true, 1.36f, 0.06f)
                curveToRelative(0.37f, 0.15f, 0.69f, 0.47f, 1.33f, 1.12f)
                lineToRelative(0.01f, 0.01f)
                curveToRelative(0.65f, 0.65f, 0.98f, 0.98f, 1.35f, 1.13f)
                arcToRelative(2.0f, 2.0f, 0.0f, false, false, 1.39f, 0.05f)
                curveToRelative(0.38f, -0.13f, 0.73f, -0.43f, 1.43f, -1.05f)
                lineTo(21.0f, 7.0f)
            }
        }
        .build()
        val cooliconsChartLine = cachedCooliconsChartLine
        return cooliconsChartLine!!
    }

private var cachedCooliconsChartLine: ImageVector? = null
