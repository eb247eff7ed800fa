/*
 * Advances the billing sync state machine by one event as a pure function. Start moves Idle or
 * Failed to Processing, a store result turns Processing into awaiting refresh or Failed, and a
 * newer snapshot enabling the expected capability confirms entitlement. An event that does not fit
 * the current state returns that state unchanged, so late or repeated events have no effect.
 */
package com.cysarel.app.domain.billing

object BillingSyncReducer {
    fun reduce(
        state: BillingSyncState,
        event: BillingSyncEvent,
    ): BillingSyncState {
        return when (event) {
            is BillingSyncEvent.Start -> {
                // A Start during Processing, AwaitingAccessRefresh or EntitlementConfirmed is
                // ignored, so a running or confirmed sync is not restarted.
                when (state) {
                    is BillingSyncState.Idle,
                    is BillingSyncState.Failed,
                    -> BillingSyncState.Processing(
                        action = event.action,
                        expectation = event.expectation,
                    )
                    else -> state
                }
            }
            is BillingSyncEvent.StoreResult -> {
                when (state) {
                    is BillingSyncState.Processing -> when (val result = event.result) {
                        BillingStoreAdapterResult.Completed ->
                            BillingSyncState.AwaitingAccessRefresh(
                                action = state.action,
                                expectation = state.expectation,
                                storeCompletedAt = event.completedAt,
                            )
                        is BillingStoreAdapterResult.Failed ->
                            BillingSyncState.Failed(
                                action = state.action,
                                reason = result.reason,
                            )
                    }
                    else -> state
                }
            }
            is BillingSyncEvent.AccessSnapshotRefreshed -> {
                when (state) {
                    is BillingSyncState.AwaitingAccessRefresh -> {
                        // Strict comparison: a snapshot resolved at the same instant as store
                        // completion still counts as stale.
                        val snapshotIsFreshEnough = event.snapshot.resolvedAt.isAfter(state.storeCompletedAt)
                        // A missing key gives null, which is not true, so absence means not
                        // enabled.
                        val capabilityEnabled = event.snapshot.capabilities[state.expectation.capabilityKey] == true
                        if (snapshotIsFreshEnough && capabilityEnabled) {
                            BillingSyncState.EntitlementConfirmed(
                                action = state.action,
                                expectation = state.expectation,
                            )
                        } else {
                            // Keep waiting; only a later qualifying snapshot moves this state on.
                            state
                        }
                    }
                    else -> state
                }
            }
        }
    }
}
