/*
 * Names the capability the access snapshot must report true to confirm entitlement.
 */
package com.cysarel.app.domain.billing

data class BillingAccessExpectation(
    val capabilityKey: String,
)
