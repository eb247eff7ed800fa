/*
 * Suspending operations on the stored recipe cover; replace takes a source file and returns a
 * path.
 */
package com.cysarel.app.features.workspace.recipe

import java.io.File

interface RecipeWorkspaceCoverStore {
    suspend fun currentPath(): String?

    suspend fun replace(source: File): String

    suspend fun detachCurrentPath(expectedPath: String): Boolean

    suspend fun clear()
}
