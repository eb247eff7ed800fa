/*
 * Implements the cover store by passing each call straight to the cover repository, unchanged.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.data.local.RecipeWorkspaceCoverRepository
import java.io.File

/**
 * Cover persistence decorator over [RecipeWorkspaceCoverRepository].
 */
internal class RepositoryRecipeWorkspaceCoverStore(
    private val repository: RecipeWorkspaceCoverRepository,
) : RecipeWorkspaceCoverStore {
    override suspend fun currentPath(): String? =
        repository.currentPath()

    /**
     * Returns whatever path string the repository produces for the replaced cover.
     */
    override suspend fun replace(source: File): String =
        repository.replace(source)

    override suspend fun clear() {
        repository.clear()
    }

    /**
     * The expected path is passed through as given, and the Boolean comes from the repository.
     */
    override suspend fun detachCurrentPath(expectedPath: String): Boolean =
        repository.detachCurrentPath(expectedPath)
}
