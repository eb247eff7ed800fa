/*
 * Every operation here suspends except beginIntake and prepareRemoval, which return directly. Undo
 * works through tokens: a WorkspaceCalorieMutation may carry an undoToken and undoDuration, and
 * restore or discardUndo later take that token.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspaceUndoDuration

import java.time.Instant

/**
 * Coordinates Calorie workflows on a Workspace collection, including undoable removals.
 */
interface WorkspaceCalorieOrchestration {
    /**
     * Does not suspend; its WorkspaceCalorieIntakeStart result holds a collection and a temporary
     * photo id.
     */
    fun beginIntake(
        collection: WorkspaceCalorieCollection,
        request: WorkspaceCalorieIntakeRequest,
        temporaryPhotoId: String
    ): WorkspaceCalorieIntakeStart
    suspend fun intake(request: WorkspaceCalorieIntakeRequest): WorkspaceCalorieIntakeResult
    suspend fun recognizeDrop(
        collection: WorkspaceCalorieCollection,
        sourceId: String,
        targetId: String?,
        languageCode: String
    ): WorkspaceCalorieRecognitionResult
    /**
     * Receives the weight as unconverted text along with the instant it was captured.
     */
    suspend fun updateWeight(
        collection: WorkspaceCalorieCollection,
        photoId: String,
        input: String,
        capturedAt: Instant
    ): WorkspaceCalorieWeightResult
    suspend fun delete(
        collection: WorkspaceCalorieCollection,
        photoId: String
    ): WorkspaceCalorieMutation
    /**
     * Takes the same inputs as recognizeDrop, including a nullable targetId, but yields a mutation
     * rather than a recognition result.
     */
    suspend fun handleDrop(
        collection: WorkspaceCalorieCollection,
        sourceId: String,
        targetId: String?,
        languageCode: String
    ): WorkspaceCalorieMutation
    suspend fun queueForUndo(
        collection: WorkspaceCalorieCollection,
        photoIds: List<String>,
        feedback: WorkspaceCalorieFeedback
    ): WorkspaceCalorieMutation
    /**
     * Unlike queueForUndo, the caller supplies the undo duration here.
     */
    fun prepareRemoval(
        collection: WorkspaceCalorieCollection,
        photoIds: List<String>,
        feedback: WorkspaceCalorieFeedback,
        undoDuration: WorkspaceUndoDuration
    ): WorkspaceCalorieRemovalPreparation
    suspend fun persistRemoval(pending: WorkspaceCaloriePendingRemoval): WorkspaceCalorieRemovalPersistence
    suspend fun restore(
        collection: WorkspaceCalorieCollection,
        token: WorkspaceCalorieUndoToken
    ): WorkspaceCalorieMutation
    suspend fun discardUndo(token: WorkspaceCalorieUndoToken)
}
