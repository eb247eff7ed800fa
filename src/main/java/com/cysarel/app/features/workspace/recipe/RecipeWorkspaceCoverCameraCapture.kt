/*
 * Pairs the source file of a cover camera capture with its Uri.
 */
package com.cysarel.app.features.workspace.recipe

import android.net.Uri
import java.io.File

data class RecipeWorkspaceCoverCameraCapture(
    val source: File,
    val uri: Uri,
)
