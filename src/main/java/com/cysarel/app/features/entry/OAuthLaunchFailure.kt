package com.cysarel.app.features.entry

import com.cysarel.app.domain.auth.OAuthProvider
import java.time.Instant

/**
 * Structured diagnostics captured on the device when the social provider's
 * authorization endpoint cannot be opened.
 */
data class OAuthLaunchFailure(
    /** Provider whose sign-in could not be launched. */
    val provider: OAuthProvider,
    /**
     * Plain-text report: a header, the time, the provider id, the exception chain
     * joined with " -> ", and the full stack trace.
     */
    val details: String
) {
    companion object {
        /**
         * Builds a report from the throwable that stopped the launch before the
         * browser was opened.
         */
        fun from(provider: OAuthProvider, error: Throwable): OAuthLaunchFailure {
            // Follows each cause until one is null, so the chain lists the outermost exception
            // first.
            val chain = generateSequence(error) { it.cause }.joinToString(" -> ") { cause ->
                val message = cause.message?.takeIf { it.isNotBlank() }?.let { ": $it" }.orEmpty()
                // Anonymous or local exception classes have no qualified name, so only the message
                // (if any) is shown for them.
                cause::class.qualifiedName.orEmpty() + message
            }
            val details = buildString {
                appendLine("Calbank OAuth launch failure")
                appendLine("occurred_at=${Instant.now()}")
                appendLine("provider=${provider.id}")
                appendLine("stage=before-browser")
                appendLine("exception_chain=$chain")
                appendLine("stack_trace:")
                // The full trace, including any caused-by sections, follows the single-line
                // summary above.
                append(error.stackTraceToString())
            }
            return OAuthLaunchFailure(provider = provider, details = details)
        }
    }
}
