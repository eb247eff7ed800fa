/*
 * Builds Inter typefaces from one copy of the bundled font kept in the app cache directory, and
 * applies each font's weight as a variation setting. Only the blocking path works.
 */
package com.cysarel.app.core.designsystem

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.AndroidFont
import com.cysarel.app.R
import java.io.File
import java.io.FileOutputStream

internal object InterVariableTypefaceLoader : AndroidFont.TypefaceLoader {
    private const val CachedFontFileName = "calbank_inter_variable.ttf"

    override suspend fun awaitLoad(context: Context, font: AndroidFont): Typeface? {
        error("Inter is bundled locally and must be loaded synchronously")
    }

    override fun loadBlocking(context: Context, font: AndroidFont): Typeface {
        require(font is InterVariableFont) { "Unsupported font type: $font" }
        // For example, a weight of 700 gives the setting 'wght' 700.
        return Typeface.Builder(context.interVariableFontFile())
            .setFontVariationSettings("'wght' ${font.weight.weight}")
            .build()
    }

    // Copies the bundled font into the cache directory once and reuses that file afterwards.
    private fun Context.interVariableFontFile(): File {
        val published = File(cacheDir, CachedFontFileName)
        // File.length is 0 for a missing file, so only a written copy skips the lock. The second
        // check stops waiting threads from copying again.
        if (published.length() > 0L) return published

        synchronized(this@InterVariableTypefaceLoader) {
            if (published.length() > 0L) return published

            // The font is written to a temporary file in the same directory, so a partial copy
            // never appears under the published name.
            val temporary = File.createTempFile("calbank-inter-", ".ttf", cacheDir)
            try {
                resources.openRawResource(R.font.calbank_inter_variable).use { input ->
                    FileOutputStream(temporary).use { output -> input.copyTo(output) }
                }
                check(temporary.renameTo(published)) { "Unable to publish the bundled Inter font cache" }
            } finally {
                // After a successful rename there is nothing left to delete. After a failure this
                // removes the partial copy.
                temporary.delete()
            }
        }
        return published
    }
}
