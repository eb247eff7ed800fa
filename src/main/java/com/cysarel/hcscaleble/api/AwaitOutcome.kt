/*
 * Suspends until a pending command's deferred is completed; send wraps this call in a timeout.
 */
package com.cysarel.hcscaleble.api

import kotlinx.coroutines.CompletableDeferred

internal suspend fun awaitOutcome(
    deferred: CompletableDeferred<ScaleBleClient.CommandCompletion>
): ScaleBleClient.CommandCompletion = deferred.await()
