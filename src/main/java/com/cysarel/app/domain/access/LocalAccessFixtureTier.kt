/*
 * Local fixture tiers, ordered by rank and checked against protected action requirements.
 */
package com.cysarel.app.domain.access

enum class LocalAccessFixtureTier(
    val label: String,
    val rank: Int
) {
    Free(label = "Access fixture: Free", rank = 0),
    Pro(label = "Access fixture: Pro", rank = 1),
    ProMax(label = "Access fixture: Pro Max", rank = 2);

    /**
     * Compares ranks, so ProMax (rank 2) satisfies Pro since 2 >= 1, while Free (rank 0) fails
     * both. SignedIn passes for every tier.
     */
    fun satisfies(requirement: LocalProtectedActionRequirement): Boolean =
        when (requirement) {
            LocalProtectedActionRequirement.SignedIn -> true
            LocalProtectedActionRequirement.Pro -> rank >= Pro.rank
            LocalProtectedActionRequirement.ProMax -> rank >= ProMax.rank
        }
}
