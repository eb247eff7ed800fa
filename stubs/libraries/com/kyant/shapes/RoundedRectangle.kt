// Stand-in for com.kyant.shapes, the continuous-corner shapes library, which no registry here serves.
// RoundedRectangle hands on to Compose's own RoundedCornerShape: plain circular corners, not
// continuous ones.
package com.kyant.shapes

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

class RoundedRectangle(cornerRadius: Dp) : Shape by RoundedCornerShape(cornerRadius)
