/*
 * Checks three workspace rules in plain JVM tests with no Android runtime. The undo controller
 * runs on the test scheduler's virtual time, and the photo drop rules are checked for pairs,
 * self-drops, trash and cancel. The last test checks how calorie feedback turns into presentation
 * events with their user-facing text and actions.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity
import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieFailureReason
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieFeedback
import com.cysarel.app.features.workspace.feedback.WorkspacePresentationEvent
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.features.workspace.feedback.label
import com.cysarel.app.features.workspace.feedback.toPresentationEvents
import com.cysarel.app.features.workspace.feedback.userCopy
import java.time.Instant
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class WorkspaceRulesTest {
    @Test
    fun undoReversesOnlyTheLastActionAndCommitsTheOneItReplaced() = runTest {
        val log = mutableListOf<String>()
        // The controller reads the scheduler's virtual clock and launches on the test scope, so
        // advanceTimeBy decides when a request expires.
        val controller = WorkspaceUndoController(this, nowMillis = { testScheduler.currentTime })
        fun request(name: String) = WorkspaceUndoRequest(
            duration = WorkspaceUndoDuration.DirectDeletion,
            onUndo = { log += "undo $name" },
            onExpire = { log += "commit $name" },
        )
        // The second schedule replaces the first, and the log shows the replaced request committed
        // before the second is undone.
        controller.schedule(request("first"))
        controller.schedule(request("second"))
        controller.undo()
        // Undo and commit callbacks run in coroutines on this scope, so runCurrent is needed
        // before reading the log.
        runCurrent()
        assertEquals(listOf("commit first", "undo second"), log)
        assertNull(controller.pendingRequest)

        controller.schedule(request("third"))
        // 100 ms past the DirectDeletion duration, the pending request has expired and committed,
        // and nothing is left pending.
        advanceTimeBy(WorkspaceUndoDuration.DirectDeletion.durationMillis + 100)
        assertEquals("commit third", log.last())
        assertNull(controller.pendingRequest)
    }

    @Test
    fun anUndoTappedWhileTheExpiredActionCommitsLeavesTheCommitWhole() = runTest {
        val log = mutableListOf<String>()
        val controller = WorkspaceUndoController(this, nowMillis = { testScheduler.currentTime })
        // onExpire suspends 100 ms before logging, so the commit is still running for a while
        // after the request expires.
        controller.schedule(
            WorkspaceUndoRequest(
                duration = WorkspaceUndoDuration.DirectDeletion,
                onUndo = { log += "undo" },
                onExpire = { delay(100); log += "commit" },
            ),
        )
        // At 50 ms past expiry the commit is halfway through its 100 ms delay when undo is tapped.
        // The log must then hold only the commit.
        advanceTimeBy(WorkspaceUndoDuration.DirectDeletion.durationMillis + 50)
        controller.undo()
        advanceUntilIdle()
        assertEquals(listOf("commit"), log)
    }

    @Test
    fun pairDropsNeedTwoWeighedPhotosWithTheLighterOneAfter() {
        val before = photo("a", grams = 300.0)
        val after = photo("b", grams = 120.0)
        val unweighed = photo("c", grams = null)
        val photos = listOf(before, after, unweighed)

        // Dropping the 300 g photo on the 120 g one forms the pair with the id for ("a", "b").
        val prepared = workspacePhotoDropResult(before, "b", photos) as WorkspacePhotoDropResult.PairPrepared
        assertEquals(workspacePhotoPairId("a", "b"), prepared.pair.id)
        // Reversed, the 300 g target would be the after photo and heavier than the 120 g before,
        // so the pair is refused.
        assertEquals(
            WorkspacePhotoDropResult.PairRejected(WorkspacePairDropRejection.AfterWeightGreaterThanBefore),
            workspacePhotoDropResult(after, "a", photos),
        )
        // Photo c has no weight snapshot, so it cannot be the target of a pair.
        assertEquals(
            WorkspacePhotoDropResult.PairRejected(WorkspacePairDropRejection.TargetNotWeighted),
            workspacePhotoDropResult(before, "c", photos),
        )
        assertEquals(WorkspacePhotoDropResult.SelfPairRejected, workspacePhotoDropResult(before, "a", photos))
        // Dropping on the trash target names the dragged photo; a null target counts as a
        // cancelled drag.
        assertEquals(WorkspacePhotoDropResult.Trash("a"), workspacePhotoDropResult(before, WORKSPACE_TRASH_DROP_TARGET_ID, photos))
        assertEquals(WorkspacePhotoDropResult.Cancelled, workspacePhotoDropResult(before, null, photos))
    }

    @Test
    fun calorieFeedbackReachesTheUserAsTheCodeWordsIt() {
        // Calories and grams travel as ready-formatted strings and appear unchanged in the notice
        // text.
        val recognized = WorkspaceCalorieFeedback.Recognized(calories = "250", grams = "180").toPresentationEvents().single()
        assertEquals("Food recognized. Saved 250 kcal for 180 g.", (recognized as WorkspacePresentationEvent.UserNotice).notice.userCopy())

        // An intake failure becomes a Snackbar with a retry-import action labelled "Retry". A
        // recognition failure carries only its text.
        val failedIntake = WorkspaceCalorieFeedback.Failed(WorkspaceCalorieFailureReason.Intake).toPresentationEvents().single()
        val notice = (failedIntake as WorkspacePresentationEvent.UserNotice).notice as WorkspaceUserNotice.Snackbar
        assertEquals("The selected photo could not be imported. Please choose another photo.", notice.userCopy())
        assertEquals(WorkspaceUserAction.RetryImport, notice.action)
        assertEquals("Retry", notice.action?.label())

        val failedRecognition = WorkspaceCalorieFeedback.Failed(WorkspaceCalorieFailureReason.Recognition).toPresentationEvents().single()
        assertEquals("Food recognition failed. Please try again.", (failedRecognition as WorkspacePresentationEvent.UserNotice).userCopy())
    }

    /**
     * With grams null the photo gets no weight snapshot at all, which is how the tests build an
     * unweighed photo.
     */
    private fun photo(id: String, grams: Double?) = WorkspacePhoto(
        id = id,
        displayPath = "/tmp/$id.jpg",
        weightSnapshot = grams?.let {
            WorkspaceWeightSnapshot(
                sourceIdentity = NormalizedSourceMediaIdentity("src-v1-" + "0".repeat(64)),
                weightGrams = it,
                source = WorkspaceWeightSource.Scale,
                capturedAt = Instant.EPOCH,
                stable = true,
            )
        },
    )
}
