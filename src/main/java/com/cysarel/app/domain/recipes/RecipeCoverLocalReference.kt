/*
 * Turns a stored path into a cover key and format, accepting only strings ending in
 * recipe_covers/<key>.avif or .jpg; the private constructor leaves parseOrNull as the only way to
 * build one.
 */
package com.cysarel.app.domain.recipes

class RecipeCoverLocalReference private constructor(
    val key: String,
    val format: RecipeCoverImageFormat,
) {
    companion object {
        /**
         * recipe_covers must open the string or follow a slash, and the key allows only lowercase
         * letters, digits, underscore and hyphen, so C:\x\recipe_covers\a1.jpg yields key a1 while
         * myrecipe_covers/a1.jpg and recipe_covers/A1.jpg return null.
         */
        private val RECIPE_COVER_PATH = Regex("(?:^|/)recipe_covers/([a-z0-9_-]+)\\.(avif|jpg)$")

        fun parseOrNull(value: String): RecipeCoverLocalReference? {
            // Backslashes are treated as path separators before matching the trailing recipe_covers/<key>.<ext>.
            val normalized = value.trim().replace('\\', '/')
            val match = RECIPE_COVER_PATH.find(normalized) ?: return null
            val format = when (match.groupValues[2]) {
                RecipeCoverImageFormat.Avif.extension -> RecipeCoverImageFormat.Avif
                RecipeCoverImageFormat.LegacyJpeg.extension -> RecipeCoverImageFormat.LegacyJpeg
                else -> return null
            }
            return RecipeCoverLocalReference(match.groupValues[1], format)
        }
    }
}
