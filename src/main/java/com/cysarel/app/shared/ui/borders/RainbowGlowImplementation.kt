package com.cysarel.app.shared.ui.borders

/**
 * Selects how the rainbow glow border is blurred: by the platform blur or by
 * [BitmapGaussianBlur].
 */
enum class RainbowGlowImplementation {
    PlatformBlur,
    /**
     * This option's blur radius is capped at 25.
     */
    BitmapGaussian,
}
