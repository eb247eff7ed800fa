/*
 * Lookup states: the three job states plus NotFound.
 */
package com.cysarel.app.domain.workspace

enum class RecipeVisionLookupStatus {
    Pending,
    Succeeded,
    Failed,
    NotFound
}
