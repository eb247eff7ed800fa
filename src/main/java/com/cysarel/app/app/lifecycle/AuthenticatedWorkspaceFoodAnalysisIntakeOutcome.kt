package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

/**
 * Possible outcomes of a food analysis intake for an authenticated workspace.
 */
sealed interface AuthenticatedWorkspaceFoodAnalysisIntakeOutcome {
    /**
     * Carries no job or reason; as a data object it has a single instance with a readable
     * toString.
     */
    data object SkippedNotAuthenticated : AuthenticatedWorkspaceFoodAnalysisIntakeOutcome

    /**
     * The only outcome that carries a cause instead of a job record.
     */
    data class Rejected(
        val reason: WorkspaceFoodAnalysisIntakeRejection,
    ) : AuthenticatedWorkspaceFoodAnalysisIntakeOutcome

    data class Replayed(
        val job: LocalAnalysisJobRecord,
    ) : AuthenticatedWorkspaceFoodAnalysisIntakeOutcome

    /**
     * Same shape as Replayed, so callers can tell the two apart only by their type, not by their
     * fields.
     */
    data class Conflict(
        val job: LocalAnalysisJobRecord,
    ) : AuthenticatedWorkspaceFoodAnalysisIntakeOutcome

    /** The job was executed; the analysis result and diagnostic message are optional. */
    data class Executed(
        val job: LocalAnalysisJobRecord,
        val execution: AnalysisJobExecutionOutcome,
        val foodAnalysisResult: FoodAnalysisResult? = null,
        val diagnosticMessage: String? = null,
    ) : AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
}
