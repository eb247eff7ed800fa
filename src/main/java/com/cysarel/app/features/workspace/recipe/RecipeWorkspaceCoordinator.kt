/*
 * Wraps cover-store operations and the injected save call so the workspace receives result objects
 * instead of exceptions. Any exception other than cancellation becomes a Failed feedback whose
 * diagnostic names the operation and carries the exception message. Submission runs in a fixed
 * order: save, check that the outcome clears the draft, then detach the submitted cover path from
 * the store. It reports Saved only when all three steps pass.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.app.runtime.WorkspaceRecipeSaveOutcome
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveRequest
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Coordinates cover changes, submission, and cover cleanup for workspace recipes.
 */
class RecipeWorkspaceCoordinator(
    private val coverStore: RecipeWorkspaceCoverStore,
    private val saveRecipe: suspend (RecipeWorkspaceSaveRequest) -> WorkspaceRecipeSaveOutcome,
) {
    suspend fun currentCoverPath(): String? = coverStore.currentPath()
    
    /**
     * The caller hands over the source file. The finally block deletes it after success, failure
     * or cancellation, so it must not be reused afterwards.
     */
    suspend fun replaceCover(source: File): RecipeWorkspaceCoverResult =
        try {
            RecipeWorkspaceCoverResult.Succeeded(coverStore.replace(source))
        } catch (cause: CancellationException) {
            // This catch must come before the general Exception catch. CancellationException is an
            // Exception subclass, so swapping the order would swallow coroutine cancellation as
            // Failed feedback.
            throw cause
        } catch (cause: Exception) {
            RecipeWorkspaceCoverResult.Failed(
                RecipeWorkspaceFeedback.Failed(
                    reason = RecipeWorkspaceFailureReason.CoverInput,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Recipe,
                        operation = "replace_cover",
                        detail = cause.message,
                    ),
                ),
            )
        } finally {
            source.delete()
        }
    
    suspend fun clearCover(): RecipeWorkspaceCoverResult =
        try {
            coverStore.clear()
            // A null path in the success result means the recipe now has no cover.
            RecipeWorkspaceCoverResult.Succeeded(null)
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            RecipeWorkspaceCoverResult.Failed(
                RecipeWorkspaceFeedback.Failed(
                    reason = RecipeWorkspaceFailureReason.CoverCleanup,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Recipe,
                        operation = "clear_cover",
                        detail = cause.message,
                    ),
                ),
            )
        }
    
    suspend fun submit(
        request: RecipeWorkspaceSaveRequest,
        coverPath: String?,
    ): RecipeWorkspaceSubmitResult {
        val feedback =
            try {
                // Exceptions thrown while mapping the outcome to feedback are also caught here and
                // reported with reason Save.
                recipeWorkspaceSaveFeedback(saveRecipe(request))
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                return RecipeWorkspaceSubmitResult.Failed(
                    RecipeWorkspaceFeedback.Failed(
                        reason = RecipeWorkspaceFailureReason.Save,
                        diagnostic = WorkspaceDiagnostic(
                            source = WorkspaceDiagnosticSource.Recipe,
                            operation = "submit",
                            detail = cause.message,
                        ),
                    ),
                )
            }
        // A save that leaves the draft in place counts as a failure. When the feedback carries no
        // failure reason, Save is used.
        if (!feedback.clearsWorkspaceDraft) {
            return RecipeWorkspaceSubmitResult.Failed(
                RecipeWorkspaceFeedback.Failed(
                    reason = feedback.failureReason ?: RecipeWorkspaceFailureReason.Save,
                    diagnostic = feedback.diagnostic,
                ),
            )
        }
        
        val detached =
            try {
                // A null coverPath has nothing to detach and counts as success. If the store
                // throws, the result is treated as not detached.
                coverPath == null || coverStore.detachCurrentPath(coverPath)
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Exception) {
                false
            }
        if (!detached) {
            return RecipeWorkspaceSubmitResult.Failed(
                RecipeWorkspaceFeedback.Failed(
                    reason = RecipeWorkspaceFailureReason.CoverCleanup,
                    diagnostic = WorkspaceDiagnostic(
                        source = WorkspaceDiagnosticSource.Recipe,
                        operation = "detach_cover_after_submit",
                        detail = "The saved recipe cover could not be detached.",
                    ),
                ),
            )
        }
        // This assumes that feedback which clears the draft always has a status. A null status
        // throws IllegalArgumentException here.
        return RecipeWorkspaceSubmitResult.Succeeded(requireNotNull(feedback.status).let(RecipeWorkspaceFeedback::Saved))
    }
}
