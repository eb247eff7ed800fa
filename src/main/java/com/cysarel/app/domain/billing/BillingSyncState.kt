/*
 * States of one billing sync, running from Idle through Processing and AwaitingAccessRefresh to
 * EntitlementConfirmed, with Failed reachable from Processing and able to start again.
 */
package com.cysarel.app.domain.billing

import java.time.Instant

sealed interface BillingSyncState {
    data object Idle : BillingSyncState

    data class Processing(
        val action: BillingAction,
        val expectation: BillingAccessExpectation,
    ) : BillingSyncState

    /**
     * Store finished; storeCompletedAt is the instant a snapshot must be strictly after to
     * confirm.
     */
    data class AwaitingAccessRefresh(
        val action: BillingAction,
        val expectation: BillingAccessExpectation,
        val storeCompletedAt: Instant,
    ) : BillingSyncState

    data class EntitlementConfirmed(
        val action: BillingAction,
        val expectation: BillingAccessExpectation,
    ) : BillingSyncState

    data class Failed(
        val action: BillingAction,
        val reason: String,
    ) : BillingSyncState
}
