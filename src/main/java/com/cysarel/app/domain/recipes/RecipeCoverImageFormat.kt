/*
 * Names the two cover image formats and the file extension each uses.
 */
package com.cysarel.app.domain.recipes

enum class RecipeCoverImageFormat(val extension: String) {
    Avif("avif"),
    LegacyJpeg("jpg"),
}
