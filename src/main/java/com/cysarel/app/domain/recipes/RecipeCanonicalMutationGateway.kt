/*
 * Applies one recipe mutation request and returns its resolved status and revision.
 */
package com.cysarel.app.domain.recipes

interface RecipeCanonicalMutationGateway {
    suspend fun apply(request: RecipeCanonicalMutationRequest): RecipeCanonicalMutationResult
}
