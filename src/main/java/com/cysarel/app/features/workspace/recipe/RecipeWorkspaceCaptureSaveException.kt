/*
 * Wraps the underlying cause of a failed recipe capture save.
 */
package com.cysarel.app.features.workspace.recipe

internal class RecipeWorkspaceCaptureSaveException(cause: Throwable) : Exception(cause)
