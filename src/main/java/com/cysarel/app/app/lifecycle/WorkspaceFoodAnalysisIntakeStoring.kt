/*
 * Defines the store that submits an intake command for a given owner user and reports the outcome
 * as a store result.
 */
package com.cysarel.app.app.lifecycle

import java.util.UUID

interface WorkspaceFoodAnalysisIntakeStoring {
    suspend fun submit(
        ownerUserId: UUID,
        command: WorkspaceFoodAnalysisIntakeCommand,
    ): WorkspaceFoodAnalysisIntakeStoreResult
}
