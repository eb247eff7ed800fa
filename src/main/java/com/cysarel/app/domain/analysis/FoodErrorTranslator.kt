/*
 * Maps each RecognitionErrorCode to a user-facing title, message and suggested action. The when
 * has no else branch, so it must cover every code, and a new code will not compile until a branch
 * is added here. Only the RemoteFailure/Unknown branch reads anything from the error besides its
 * code.
 */
package com.cysarel.app.domain.analysis

object FoodErrorTranslator {
    fun translate(error: RecognitionError): RecognitionErrorPresentation =
        when (error.code) {
            // Access denial and quota exhaustion both point the user to Upgrade.
            RecognitionErrorCode.AccessDenied -> RecognitionErrorPresentation(
                title = "Analysis requires an upgrade",
                message = "Your current plan does not allow this analysis. Upgrade to continue.",
                action = RecognitionUserAction.Upgrade,
            )

            RecognitionErrorCode.QuotaExceeded -> RecognitionErrorPresentation(
                title = "Analysis limit reached",
                message = "Your food-analysis limit has been reached. Upgrade your plan to continue.",
                action = RecognitionUserAction.Upgrade,
            )

            // Pending asks for Refresh rather than Retry.
            RecognitionErrorCode.AnalysisPending -> RecognitionErrorPresentation(
                title = "Analysis is still processing",
                message = "The analysis is still processing. Please try again shortly.",
                action = RecognitionUserAction.Refresh,
            )

            // Invalid input offers only Dismiss, since the message tells the user to pick another
            // photo.
            RecognitionErrorCode.InvalidInput -> RecognitionErrorPresentation(
                title = "Photo cannot be analyzed",
                message = "This meal photo is not valid for analysis. Please choose another photo.",
                action = RecognitionUserAction.Dismiss,
            )

            // Asset problems offer Retry, while the message also suggests choosing another photo.
            RecognitionErrorCode.AssetUnavailable -> RecognitionErrorPresentation(
                title = "Photo preparation failed",
                message = "The meal photo could not be prepared on this device. Try again or choose another photo.",
                action = RecognitionUserAction.Retry,
            )

            // Offers Dismiss, matching the message's instruction to remove the task and resubmit.
            RecognitionErrorCode.RequestPreparationFailed -> RecognitionErrorPresentation(
                title = "Recognition request could not be prepared",
                message = "This recognition request could not be prepared on this device. Remove the task and submit the photo again.",
                action = RecognitionUserAction.Dismiss,
            )

            // A local save failure after recognition completes offers Retry.
            RecognitionErrorCode.LocalCompletionFailed -> RecognitionErrorPresentation(
                title = "Meal could not be saved",
                message = "Recognition completed, but the meal could not be saved locally. Please retry.",
                action = RecognitionUserAction.Retry,
            )

            // This is the only branch whose action depends on the error: retryable true gives
            // Retry, and false gives Dismiss.
            RecognitionErrorCode.RemoteFailure,
            RecognitionErrorCode.Unknown,
            -> RecognitionErrorPresentation(
                title = "Food analysis failed",
                message = "Food analysis could not be completed. Please try again later.",
                action = if (error.retryable) RecognitionUserAction.Retry else RecognitionUserAction.Dismiss,
            )

            // Three transient codes share one message that promises resumption, and they offer
            // Retry regardless of error.retryable.
            RecognitionErrorCode.TransportInterrupted,
            RecognitionErrorCode.LookupTemporaryFailure,
            RecognitionErrorCode.CachedRetryableFailure,
            -> RecognitionErrorPresentation(
                title = "Recognition will resume",
                message = "The connection was interrupted. Recognition will resume when the connection is available.",
                action = RecognitionUserAction.Retry,
            )

            // Cancellation always ends in Dismiss.
            RecognitionErrorCode.Cancelled -> RecognitionErrorPresentation(
                title = "Food analysis cancelled",
                message = "Food analysis was cancelled.",
                action = RecognitionUserAction.Dismiss,
            )
        }
}
