/*
 * Drives one recognition attempt through remote submission, lookup-based recovery and local
 * completion, and turns each outcome into a RecognitionExecutionResult whose attempt copy carries
 * the new status and error. submit sends the request and passes the remote answer to
 * interpretRemoteResult. A thrown transport error or an analysis_pending answer yields
 * WaitingForRecovery, after which recover checks the server by the attempt's idempotencyKey.
 * Successful remote results from either path go to complete, which asks the completion
 * collaborator to finish locally and maps anything short of Completed to a retryable Failed. The
 * runner keeps no state between calls, so callers must keep the returned attempt to continue the
 * flow.
 */
package com.cysarel.app.domain.analysis

import java.util.concurrent.CancellationException

/**
 * Holds only the three collaborators; attempts are passed in and returned as modified copies
 * rather than stored.
 */
class RecognitionJobRunner(
    private val submitter: RecognitionSubmitting,
    private val lookup: RecognitionLookingUp,
    private val completion: RecognitionCompleting,
) {
    suspend fun submit(
        request: RecognitionRequest,
        attempt: RecognitionAttempt,
    ): RecognitionExecutionResult = try {
        // The status is set to Running before the remote call so that a completed result carries
        // that status into complete. The submitter itself still receives the caller's attempt.
        val runningAttempt = attempt.running()
        interpretRemoteResult(
            request = request,
            attempt = runningAttempt,
            remoteResult = submitter.submit(request, attempt),
        )
    } catch (cancellation: CancellationException) {
        // Coroutine cancellation must propagate unchanged; without this rethrow, the generic catch
        // below would turn a cancelled job into WaitingForRecovery.
        throw cancellation
    } catch (exception: Exception) {
        // Any other thrown failure, such as a network error, is treated as recoverable. The server
        // may already have received the request, so the attempt waits for recover to look it up
        // instead of failing outright.
        attempt.waitingForRecovery(
            request = request,
            error = RecognitionError.transportInterrupted(
                message = exception.message ?: "The analysis request was interrupted.",
            ),
        )
    }

    /**
     * Checks the server-side outcome of an earlier submission using only the attempt's
     * idempotencyKey, so the request itself is not sent again.
     */
    suspend fun recover(
        request: RecognitionRequest,
        attempt: RecognitionAttempt,
    ): RecognitionExecutionResult = try {
        val lookupResult = lookup.lookup(attempt.idempotencyKey)
        when (lookupResult.state) {
            // A pending analysis stays recoverable so the caller can check again later; the
            // server's message is preferred over the default text.
            FoodAnalysisLookupState.Pending -> attempt.waitingForRecovery(
                request = request,
                error = RecognitionError(
                    code = RecognitionErrorCode.AnalysisPending,
                    stage = RecognitionFailureStage.RemoteLookup,
                    message = lookupResult.errorMessage ?: "The analysis request is still processing.",
                    retryable = true,
                ),
            )

            FoodAnalysisLookupState.Succeeded -> {
                val successful = lookupResult.result
                // A Succeeded state that has no result body cannot be completed, so it is treated
                // as a temporary lookup failure and kept waiting rather than failed.
                if (successful == null) {
                    attempt.waitingForRecovery(
                        request = request,
                        error = RecognitionError(
                            code = RecognitionErrorCode.LookupTemporaryFailure,
                            stage = RecognitionFailureStage.RemoteLookup,
                            message = "The server did not include a completed analysis result.",
                            retryable = true,
                        ),
                    )
                } else {
                    // The attempt is marked Running again because it arrives here from
                    // WaitingForRecovery.
                    complete(
                        request = request,
                        attempt = attempt.running(),
                        remoteResult = successful,
                    )
                }
            }

            // The server's error code is mapped through toRecognitionError; retryable is true only
            // when the server explicitly said so.
            FoodAnalysisLookupState.Failed -> attempt.failed(
                request = request,
                error = lookupResult.toRecognitionError(),
            )

            // NotFound is final: with no saved request under this key, there is nothing further to
            // look up.
            FoodAnalysisLookupState.NotFound -> attempt.failed(
                request = request,
                error = RecognitionError(
                    code = RecognitionErrorCode.RemoteFailure,
                    stage = RecognitionFailureStage.RemoteLookup,
                    message = lookupResult.errorMessage ?: "The saved analysis request was not found.",
                    retryable = false,
                ),
            )
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (exception: Exception) {
        // Errors thrown while checking are retryable and keep the attempt waiting, unlike the
        // final NotFound case.
        attempt.waitingForRecovery(
            request = request,
            error = RecognitionError(
                code = RecognitionErrorCode.LookupTemporaryFailure,
                stage = RecognitionFailureStage.RemoteLookup,
                message = exception.message ?: "The saved analysis request could not be checked.",
                retryable = true,
            ),
        )
    }

    /**
     * Builds a Cancelled result synchronously without calling any collaborator. The given message
     * becomes both the attempt's error and the reason, and serverCacheState is left unchanged.
     */
    fun cancel(
        request: RecognitionRequest,
        attempt: RecognitionAttempt,
        message: String,
    ): RecognitionExecutionResult.Cancelled {
        val error = RecognitionError(
            code = RecognitionErrorCode.Cancelled,
            stage = RecognitionFailureStage.Cancellation,
            message = message,
            retryable = false,
        )
        return RecognitionExecutionResult.Cancelled(
            request = request,
            attempt = attempt.copy(status = RecognitionAttemptStatus.Cancelled, error = error),
            reason = error,
        )
    }

    /**
     * Only the success flag and the exact, case-sensitive errorCode analysis_pending are inspected
     * here; every other remote answer becomes Failed at the Submission stage.
     */
    private suspend fun interpretRemoteResult(
        request: RecognitionRequest,
        attempt: RecognitionAttempt,
        remoteResult: FoodAnalysisResult,
    ): RecognitionExecutionResult = when {
        remoteResult.success -> complete(request, attempt, remoteResult)
        remoteResult.errorCode == "analysis_pending" -> attempt.waitingForRecovery(
            request = request,
            error = remoteResult.toRecognitionError(RecognitionFailureStage.Submission),
        )

        else -> attempt.failed(
            request = request,
            error = remoteResult.toRecognitionError(RecognitionFailureStage.Submission),
        )
    }

    /**
     * The completion collaborator reports how far local work got, and only Completed counts as
     * success. Any other stage is stored on the attempt and returned as a retryable
     * LocalCompletionFailed, so a caller can retry locally without resubmitting remotely.
     */
    private suspend fun complete(
        request: RecognitionRequest,
        attempt: RecognitionAttempt,
        remoteResult: FoodAnalysisResult,
    ): RecognitionExecutionResult = try {
        val stage = completion.complete(request, attempt, remoteResult)
        if (stage == RecognitionLocalCompletionStage.Completed) {
            RecognitionExecutionResult.Succeeded(
                request = request,
                attempt = attempt.copy(
                    status = RecognitionAttemptStatus.Succeeded,
                    localCompletionStage = stage,
                ),
                localCompletionStage = stage,
            )
        } else {
            attempt.copy(localCompletionStage = stage).failed(
                request = request,
                error = RecognitionError(
                    code = RecognitionErrorCode.LocalCompletionFailed,
                    stage = RecognitionFailureStage.LocalCompletion,
                    message = "Remote recognition succeeded, but local completion is incomplete.",
                    retryable = true,
                ),
            )
        }
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (exception: Exception) {
        // A thrown exception yields the same retryable error, but unlike the branch above, it
        // keeps the attempt's previous localCompletionStage.
        attempt.failed(
            request = request,
            error = RecognitionError(
                code = RecognitionErrorCode.LocalCompletionFailed,
                stage = RecognitionFailureStage.LocalCompletion,
                message = exception.message ?: "Remote recognition could not be completed locally.",
                retryable = true,
            ),
        )
    }

    /**
     * Only the status changes; every other field, including updatedAt, is copied as it is.
     */
    private fun RecognitionAttempt.running(): RecognitionAttempt = copy(
        status = RecognitionAttemptStatus.Running,
        updatedAt = updatedAt,
    )

    /**
     * Both this helper and failed copy the error's serverCacheState onto the attempt, so the
     * stored attempt records whether the server answered from cache.
     */
    private fun RecognitionAttempt.waitingForRecovery(
        request: RecognitionRequest,
        error: RecognitionError,
    ): RecognitionExecutionResult.WaitingForRecovery = RecognitionExecutionResult.WaitingForRecovery(
        request = request,
        attempt = copy(
            status = RecognitionAttemptStatus.WaitingForRecovery,
            serverCacheState = error.serverCacheState,
            error = error,
        ),
        error = error,
    )

    private fun RecognitionAttempt.failed(
        request: RecognitionRequest,
        error: RecognitionError,
    ): RecognitionExecutionResult.Failed = RecognitionExecutionResult.Failed(
        request = request,
        attempt = copy(
            status = RecognitionAttemptStatus.Failed,
            serverCacheState = error.serverCacheState,
            error = error,
        ),
        error = error,
    )
}
