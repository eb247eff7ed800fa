/*
 * Three-way state of a recipe naming lookup; only Final carries a result.
 */
package com.cysarel.app.domain.workspace

sealed interface RecipeNamingLookupState {
    data object NotFound : RecipeNamingLookupState
    data object Pending : RecipeNamingLookupState
    data class Final(val result: RecipeNamingResult) : RecipeNamingLookupState
}
