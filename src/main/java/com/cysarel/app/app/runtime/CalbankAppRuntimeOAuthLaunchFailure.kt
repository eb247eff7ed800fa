/*
 * Reports an OAuth launch that failed before the browser opened, logging an error event with the
 * provider's details and id, then refreshing the store's recent events.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.features.entry.OAuthLaunchFailure

internal class CalbankAppRuntimeOAuthLaunchFailure(
    private val logger: AppLogger,
    private val failure: OAuthLaunchFailure,
    private val runtime: CalbankAppRuntime,
) {

    operator fun invoke() {
        // Exceptions from logging or the store update are caught here, so failures while reporting
        // do not reach the caller.
        runCatching {
            logger.event(
                AppLogCategory.Supabase,
                AppLogLevel.error,
                "oauth",
                "authorization-launch",
                "failed-before-browser",
                errorDetails = failure.details,
                statusMessage = "${failure.provider.displayName} sign-in failed before the browser opened.",
                metadata = mapOf("provider" to failure.provider.id),
            )
            runtime.stateStore.setRecentLogEvents(logger.recent())
        }
    }
}
