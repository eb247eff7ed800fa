package com.cysarel.app.domain.access

/**
 * Membership tiers, with an Unavailable value kept apart from the three plans.
 */
enum class MembershipPlanTier {
    Free,
    Pro,
    ProMax,
    Unavailable,
}
