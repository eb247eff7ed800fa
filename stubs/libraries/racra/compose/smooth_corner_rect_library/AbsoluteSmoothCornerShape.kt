// Stand-in for racra's smooth_corner_rect_library, which no registry here serves.
// AbsoluteSmoothCornerShape hands on to Compose's AbsoluteRoundedCornerShape: each corner gets its
// radius, and the smoothness percentages are taken but not drawn.
package racra.compose.smooth_corner_rect_library

import androidx.compose.foundation.shape.AbsoluteRoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

class AbsoluteSmoothCornerShape(
    cornerRadiusTL: Dp,
    smoothnessAsPercentBR: Int,
    cornerRadiusTR: Dp,
    smoothnessAsPercentBL: Int,
    cornerRadiusBR: Dp,
    smoothnessAsPercentTL: Int,
    cornerRadiusBL: Dp,
    smoothnessAsPercentTR: Int,
) : Shape by AbsoluteRoundedCornerShape(
    topLeft = cornerRadiusTL,
    topRight = cornerRadiusTR,
    bottomRight = cornerRadiusBR,
    bottomLeft = cornerRadiusBL,
)
