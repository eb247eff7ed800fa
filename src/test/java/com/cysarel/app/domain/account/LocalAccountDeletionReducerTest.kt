/*
 * Drives LocalAccountDeletionReducer by folding sequences of events over a state. It checks when a
 * submit is allowed and which events are ignored while submitting or after acceptance. It also
 * checks that a failure can be retried with the draft kept.
 */
package com.cysarel.app.domain.account

import com.cysarel.app.domain.account.AccountDeletionSubmissionState.Accepted
import com.cysarel.app.domain.account.AccountDeletionSubmissionState.Editing
import com.cysarel.app.domain.account.AccountDeletionSubmissionState.Failed
import com.cysarel.app.domain.account.AccountDeletionSubmissionState.Submitting
import com.cysarel.app.domain.account.LocalAccountDeletionEvent as Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LocalAccountDeletionReducerTest {
    /**
     * Applies events left to right, each to the state the previous one produced.
     */
    private fun reduce(state: LocalAccountDeletionState, vararg events: Event) =
        events.fold(state) { current, event -> LocalAccountDeletionReducer.reduce(current, event) }

    /**
     * Both required flags are set and the padded reason is stored trimmed.
     */
    private val confirmed = reduce(
        LocalAccountDeletionState(),
        Event.SetDeletionConfirmed(true),
        Event.SetSubscriptionNoticeAcknowledged(true),
        Event.SetReason("  too many apps  "),
    )

    @Test
    fun submitNeedsBothFlagsAndAcceptanceNeedsAPendingSubmit() {
        // Submit without the subscription notice acknowledged leaves the state Editing.
        val unconfirmed = reduce(LocalAccountDeletionState(), Event.SetDeletionConfirmed(true), Event.Submit)
        assertEquals(Editing, unconfirmed.submission)
        assertEquals("too many apps", confirmed.requestIntent?.reason)
        // While submitting, a reason change is ignored and a blank request id does not count as
        // acceptance. The draft stays as confirmed and the request intent is cleared.
        val submitting = reduce(confirmed, Event.Submit, Event.SetReason("changed"), Event.RequestAccepted(" "))
        assertEquals(Submitting, submitting.submission)
        assertEquals(confirmed.draft, submitting.draft)
        assertNull(submitting.requestIntent)
        // A late failure does not undo acceptance, and acceptance plans cleanup of every local
        // data scope.
        val accepted = reduce(submitting, Event.RequestAccepted("req-1"), Event.RequestFailed("late"))
        assertEquals(Accepted("req-1"), accepted.submission)
        assertEquals(AccountDeletionLocalDataScope.entries.toSet(), accepted.cleanupPlan?.scopes)
    }

    @Test
    fun failureAllowsRetryWithTheDraftKept() {
        val failed = reduce(confirmed, Event.Submit, Event.RequestFailed("offline"))
        assertEquals(Failed("offline"), failed.submission)
        // Retry returns to Editing, and a 600-character reason is cut to 500.
        val retried = reduce(failed, Event.Retry, Event.SetReason("x".repeat(600)))
        assertEquals(Editing, retried.submission)
        assertEquals(500, retried.draft.reason.length)
        // The kept draft can be submitted again straight after retrying.
        assertEquals(Submitting, reduce(retried, Event.Submit).submission)
    }
}
