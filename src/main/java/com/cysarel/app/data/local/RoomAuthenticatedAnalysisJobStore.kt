/*
 * Validates an authenticated request to queue an analysis job and then stores it through the local
 * job repository, all inside one Room transaction. submit runs validate first, and any rejection
 * returns early without writing. Otherwise jobs.submit stores the job, and the snapshot conflict
 * it can raise becomes a Conflict result carrying the job the repository reports. validate checks,
 * in order, the snapshot's owner, the kind-specific input shape, and the meal's existence and
 * owner. For FoodEditReanalysis it also checks the target food's existence, its owner and that it
 * belongs to the same meal. The ownership reads and the insert share the transaction.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobStoreResult
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobStoring
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionCommand
import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionRejection
import com.cysarel.app.domain.analysis.AnalysisJobKind
import java.util.UUID

class RoomAuthenticatedAnalysisJobStore(
    private val database: CalbankDatabase,
    private val jobs: AnalysisJobLocalRepository,
) : AuthenticatedAnalysisJobStoring {

    override suspend fun submit(
        ownerUserId: UUID,
        command: AuthenticatedAnalysisJobSubmissionCommand,
    ): AuthenticatedAnalysisJobStoreResult = database.withTransaction {
        // Returning from the transaction lambda yields the rejection as the block's result, so no
        // job is written.
        validate(ownerUserId = ownerUserId, command = command)?.let { rejection ->
            return@withTransaction AuthenticatedAnalysisJobStoreResult.Rejected(rejection)
        }

        try {
            AuthenticatedAnalysisJobStoreResult.Submitted(
                jobs.submit(
                    kind = command.kind,
                    idempotencyKey = command.idempotencyKey,
                    inputSnapshot = command.inputSnapshot,
                ),
            )
        } catch (error: AnalysisJobSnapshotConflictException) {
            AuthenticatedAnalysisJobStoreResult.Conflict(error.existingJob)
        }
    }

    private suspend fun validate(
        ownerUserId: UUID,
        command: AuthenticatedAnalysisJobSubmissionCommand,
    ): AuthenticatedAnalysisJobSubmissionRejection? {
        val snapshot = command.inputSnapshot
        // The first failing check decides the rejection: a snapshot owned by another user that
        // also has bad kind input is reported as SnapshotOwnerMismatch.
        if (snapshot.ownerUserId != ownerUserId) {
            return AuthenticatedAnalysisJobSubmissionRejection.SnapshotOwnerMismatch
        }

        if (!command.hasValidKindInput()) {
            return AuthenticatedAnalysisJobSubmissionRejection.InvalidKindInput
        }

        // The meal lookup happens for every kind, so even a plain FoodAnalysis is rejected with
        // MealMissing when the snapshot names no stored meal.
        val dao = database.myDayDao()
        val meal = dao.mealById(snapshot.mealId)
            ?: return AuthenticatedAnalysisJobSubmissionRejection.MealMissing
        if (meal.ownerUserId != ownerUserId) {
            return AuthenticatedAnalysisJobSubmissionRejection.MealOwnerMismatch
        }

        if (command.kind != AnalysisJobKind.FoodEditReanalysis) {
            return null
        }

        // This cannot throw here, because hasValidKindInput already required a non-null
        // targetFoodId for FoodEditReanalysis.
        val targetFoodId = requireNotNull(snapshot.targetFoodId)
        val targetFood = dao.foodById(targetFoodId)
            ?: return AuthenticatedAnalysisJobSubmissionRejection.TargetFoodMissing
        if (targetFood.ownerUserId != ownerUserId) {
            return AuthenticatedAnalysisJobSubmissionRejection.TargetFoodOwnerMismatch
        }
        if (targetFood.mealId != snapshot.mealId) {
            return AuthenticatedAnalysisJobSubmissionRejection.TargetFoodMealMismatch
        }

        return null
    }

    /**
     * Plain analysis kinds must carry none of the edit fields. A reanalysis needs a target id, a
     * non-blank edited name and at least one edited ingredient, while its additionalPrompt may be
     * anything including null.
     */
    private fun AuthenticatedAnalysisJobSubmissionCommand.hasValidKindInput(): Boolean =
        when (kind) {
            AnalysisJobKind.FoodAnalysis,
            AnalysisJobKind.DeferredInstantPair,
            -> inputSnapshot.targetFoodId == null &&
                inputSnapshot.editedFoodName == null &&
                inputSnapshot.editedIngredients == null &&
                inputSnapshot.additionalPrompt == null

            AnalysisJobKind.FoodEditReanalysis ->
                inputSnapshot.targetFoodId != null &&
                    !inputSnapshot.editedFoodName.isNullOrBlank() &&
                    !inputSnapshot.editedIngredients.isNullOrEmpty()
        }
}
