/*
 * Inputs to the billing sync reducer, normally arriving as a start request, then the store
 * outcome, then a refreshed access snapshot.
 */
package com.cysarel.app.domain.billing

import com.cysarel.app.domain.access.ServerAccessSnapshot
import java.time.Instant

sealed interface BillingSyncEvent {
    data class Start(
        val action: BillingAction,
        val expectation: BillingAccessExpectation,
    ) : BillingSyncEvent

    /**
     * completedAt becomes the instant a later snapshot must be strictly after.
     */
    data class StoreResult(
        val result: BillingStoreAdapterResult,
        val completedAt: Instant,
    ) : BillingSyncEvent

    data class AccessSnapshotRefreshed(
        val snapshot: ServerAccessSnapshot,
    ) : BillingSyncEvent
}
