/*
 * Provides the composition local that Compose code uses to read the app runtime, plus three
 * predicates that decide from a submission or intake outcome whether background recovery work is
 * still needed. Each predicate is a `when` expression with no `else`, so a new outcome variant
 * must be handled here before the code compiles.
 */
package com.cysarel.app.app.runtime

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

import com.cysarel.app.app.lifecycle.AuthenticatedAnalysisJobSubmissionOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionOutcome
import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.RecipeVisionJobExecutionOutcome
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.workspace.RecipeVisionJobStatus

/**
 * There is no usable default, so reading this without a providing ancestor throws
 * IllegalStateException through `error`. Because it is a static local, providing a new value
 * recomposes the whole subtree below the provider.
 */
val LocalCalbankRuntime: ProvidableCompositionLocal<CalbankAppRuntime> = staticCompositionLocalOf {
    error("CalbankAppRuntime was not provided to the Compose tree.")
}

/**
 * Returns true for an executed job that was deferred for recovery or completed, and for a replayed
 * job whose status is still Pending.
 */
fun AuthenticatedAnalysisJobSubmissionOutcome.requiresBackgroundRecovery(): Boolean {
    return when (this) {
        is AuthenticatedAnalysisJobSubmissionOutcome.Executed ->
            execution == AnalysisJobExecutionOutcome.DeferredForRecovery ||
                execution == AnalysisJobExecutionOutcome.Completed
        is AuthenticatedAnalysisJobSubmissionOutcome.Replayed ->
            job.status == AnalysisJobStatus.Pending
        // Unauthenticated, rejected and conflicting submissions return false, so no recovery
        // follows them.
        AuthenticatedAnalysisJobSubmissionOutcome.SkippedNotAuthenticated,
        is AuthenticatedAnalysisJobSubmissionOutcome.Rejected,
        is AuthenticatedAnalysisJobSubmissionOutcome.Conflict,
        -> false
    }
}

/**
 * Applies the same rule as the analysis submission check to workspace food intake, which shares
 * the analysis execution and status types.
 */
fun AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.requiresBackgroundRecovery(): Boolean {
    return when (this) {
        is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Executed ->
            execution == AnalysisJobExecutionOutcome.DeferredForRecovery ||
                execution == AnalysisJobExecutionOutcome.Completed
        is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Replayed ->
            job.status == AnalysisJobStatus.Pending
        AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated,
        is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Rejected,
        is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Conflict,
        -> false
    }
}

/**
 * Among executed outcomes only DeferredForRecovery counts, so every other execution outcome
 * returns false; a replayed job counts only while it is Pending.
 */
fun AuthenticatedRecipeVisionJobSubmissionOutcome.requiresBackgroundRecovery(): Boolean {
    return when (this) {
        is AuthenticatedRecipeVisionJobSubmissionOutcome.Executed ->
            execution == RecipeVisionJobExecutionOutcome.DeferredForRecovery
        is AuthenticatedRecipeVisionJobSubmissionOutcome.Replayed ->
            job.status == RecipeVisionJobStatus.Pending
        AuthenticatedRecipeVisionJobSubmissionOutcome.SkippedNotAuthenticated,
        is AuthenticatedRecipeVisionJobSubmissionOutcome.Rejected,
        is AuthenticatedRecipeVisionJobSubmissionOutcome.Conflict,
        -> false
    }
}
