/*
 * Maps the access runtime state to a plan tier and a display label. The label calls the tier
 * function, which reads the last known snapshot, so a Resolving state that carries an earlier
 * snapshot keeps showing its plan.
 */
package com.cysarel.app.domain.access

fun AccessSnapshotRuntimeState?.lastKnownSnapshot(): ServerAccessSnapshot? {
    return when (this) {
        is AccessSnapshotRuntimeState.Ready -> snapshot
        is AccessSnapshotRuntimeState.Resolving -> lastKnown
        AccessSnapshotRuntimeState.SignedOut, null -> null
    }
}

fun AccessSnapshotRuntimeState?.membershipPlanTier(): MembershipPlanTier {
    // Normalizes the raw tier, for example " Pro-Max " becomes "pro_max". No snapshot or no tier
    // gives null, which falls to Unavailable.
    val tier = lastKnownSnapshot()?.tier
        ?.trim()
        ?.replace('-', '_')
        ?.lowercase()

    return when (tier) {
        "free" -> MembershipPlanTier.Free
        "pro" -> MembershipPlanTier.Pro
        "promax", "pro_max" -> MembershipPlanTier.ProMax
        else -> MembershipPlanTier.Unavailable
    }
}

fun AccessSnapshotRuntimeState?.membershipPlanLabel(): String {
    return when (membershipPlanTier()) {
        MembershipPlanTier.Free -> "Free"
        MembershipPlanTier.Pro -> "Pro"
        MembershipPlanTier.ProMax -> "Pro Max"
        // Shows Loading only while resolving and no tier is recognized.
        MembershipPlanTier.Unavailable -> if (this is AccessSnapshotRuntimeState.Resolving) "Loading" else "Unavailable"
    }
}
