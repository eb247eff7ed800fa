package com.cysarel.app.core.designsystem

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.kyant.shapes.RoundedRectangle

/** The app's rounded shapes; "continuous" names the corner style the design asks for. */
object CalbankShapes {
    /** Fully rounded ends: the radius is half the shorter side. */
    val continuousCapsule: Shape = RoundedCornerShape(percent = 50)

    /** Top corners of a modal bottom sheet; the bottom edge stays square against the screen. */
    val continuousModalSheet: Shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)

    fun continuousRoundedRectangle(radius: Dp): RoundedRectangle = RoundedRectangle(radius)

    /** Both top corners take [top], both bottom corners [bottom]. */
    fun continuousUnevenRoundedRectangle(top: Dp, bottom: Dp): Shape =
        RoundedCornerShape(topStart = top, topEnd = top, bottomEnd = bottom, bottomStart = bottom)
}
