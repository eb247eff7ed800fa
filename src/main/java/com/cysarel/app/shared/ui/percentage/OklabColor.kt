/*
 * Converts a Compose Color to Oklab coordinates and back. from linearizes each channel with
 * srgbToLinear, mixes the channels into three cone responses, and mixes their cube roots into
 * lightness, a and b. toColor reverses each step, cubing where from takes roots and ending in
 * linearToSrgb. Alpha passes through and is clamped only on the way back.
 */
package com.cysarel.app.shared.ui.percentage

import androidx.compose.ui.graphics.Color

internal data class OklabColor(
    val lightness: Float,
    val a: Float,
    val b: Float,
    val alpha: Float,
) {
    /**
     * Lightness 1 with a and b at 0 makes every root and cone 1, so red is 4.0767417 - 3.3077116 +
     * 0.23096994 ≈ 1 and white maps back to white.
     */
    fun toColor(): Color {
        val longRoot = 0.39633778f * a + lightness + 0.21580376f * b
        val longCone = longRoot * longRoot * longRoot
        val mediumRoot = lightness - 0.105561346f * a - 0.06385417f * b
        val mediumCone = mediumRoot * mediumRoot * mediumRoot
        val shortRoot = lightness - 0.08948418f * a - 1.2914855f * b
        val shortCone = shortRoot * shortRoot * shortRoot
        // Channels that land outside 0..1, as colors beyond the sRGB gamut do, are clipped one at
        // a time, which can shift the hue.
        return Color(
            red = linearToSrgb(
                4.0767417f * longCone -
                    3.3077116f * mediumCone +
                    0.23096994f * shortCone,
            ).coerceIn(0f, 1f),
            green = linearToSrgb(
                -1.268438f * longCone +
                    2.6097574f * mediumCone -
                    0.34131938f * shortCone,
            ).coerceIn(0f, 1f),
            blue = linearToSrgb(
                -0.0041960864f * longCone -
                    0.7034186f * mediumCone +
                    1.7076147f * shortCone,
            ).coerceIn(0f, 1f),
            alpha = alpha.coerceIn(0f, 1f),
        )
    }

    companion object {
        fun from(color: Color): OklabColor {
            val red = srgbToLinear(color.red)
            val green = srgbToLinear(color.green)
            val blue = srgbToLinear(color.blue)
            // Each mix is raised to at least 0 before the cube root, so a negative linear channel
            // cannot give a negative cone root.
            val longCube = cbrt(
                (0.41222146f * red + 0.53633255f * green + 0.051445995f * blue)
                    .coerceAtLeast(0f),
            )
            val mediumCube = cbrt(
                (0.2119035f * red + 0.6806995f * green + 0.10739696f * blue)
                    .coerceAtLeast(0f),
            )
            val shortCube = cbrt(
                (0.08830246f * red + 0.28171885f * green + 0.6299787f * blue)
                    .coerceAtLeast(0f),
            )
            // If all three linear channels are 1, each cone sum is about 1. That gives lightness
            // about 1 and a and b about 0.
            return OklabColor(
                lightness = 0.21045426f * longCube + 0.7936178f * mediumCube -
                    0.004072047f * shortCube,
                a = 1.9779985f * longCube - 2.4285922f * mediumCube +
                    0.4505937f * shortCube,
                b = 0.025904037f * longCube + 0.78277177f * mediumCube -
                    0.80867577f * shortCube,
                alpha = color.alpha,
            )
        }
    }
}
