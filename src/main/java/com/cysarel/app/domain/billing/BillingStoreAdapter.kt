/*
 * Runs one purchase or restore against the store and reports the outcome.
 */
package com.cysarel.app.domain.billing

interface BillingStoreAdapter {
    fun perform(action: BillingAction): BillingStoreAdapterResult
}
