package com.cysarel.app.domain.favorites

/**
 * Each result reports Applied, Idempotent or Superseded through FavoriteCanonicalMutationStatus.
 */
interface FavoriteCanonicalMutationGateway {
    /** Applies one favorite mutation identified by its operation ID. */
    suspend fun apply(request: FavoriteCanonicalMutationRequest): FavoriteCanonicalMutationResult
}
