/*
 * Pairs a job's id with the outcome its recovery produced.
 */
package com.cysarel.app.data.local

import java.util.UUID

data class RecipeVisionJobRecoveryRun(
    val jobId: UUID,
    val outcome: RecipeVisionRecoveryOutcome,
)
