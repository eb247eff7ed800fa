/*
 * Membership usage as value text, an optional progress value and separate accessibility text.
 */
package com.cysarel.app.features.billing

internal data class MembershipUsagePresentation(
    val value: String,
    val progress: Float?,
    val accessibilityValue: String,
)
