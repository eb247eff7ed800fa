/*
 * Renders the Health Connect logo on a white, square, rounded tile with a soft shadow, sized by
 * the size parameter, 48 dp by default.
 */
package com.cysarel.app.shared.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.cysarel.app.R
import com.cysarel.app.core.designsystem.CalbankShapes

/** Health Connect logo tile. */
@Composable
fun HealthConnectAppIcon(
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
) {
    // One shape feeds both the shadow and the surface, so the shadow's outline follows the tile's
    // rounded corners.
    val shape = CalbankShapes.continuousRoundedRectangle(14.dp)
    // The size is applied before the shadow in the chain, so the shadow is drawn around the sized
    // tile, after any caller modifiers.
    Surface(
        modifier =
            modifier
                .size(size)
                .shadow(
                    elevation = 4.dp,
                    shape = shape,
                    ambientColor = Color.Black.copy(alpha = 0.06f),
                    spotColor = Color.Black.copy(alpha = 0.10f),
                ),
        shape = shape,
        color = Color.White,
    ) {
        // The 8 dp padding insets the logo from the tile edge, and the null contentDescription
        // marks it as decorative for accessibility.
        Image(
            painter = painterResource(R.drawable.health_connect_logo),
            contentDescription = null,
            modifier = Modifier.padding(8.dp),
        )
    }
}
