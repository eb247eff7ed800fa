/*
 * Store outcome: completion, or failure whose reason becomes the Failed state's reason.
 */
package com.cysarel.app.domain.billing

sealed interface BillingStoreAdapterResult {
    data object Completed : BillingStoreAdapterResult
    data class Failed(val reason: String) : BillingStoreAdapterResult
}
