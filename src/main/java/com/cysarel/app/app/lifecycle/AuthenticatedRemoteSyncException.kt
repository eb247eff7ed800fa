/*
 * Gathers per-capability sync failures into one exception, and its message lists the names of the
 * failed capabilities.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.data.remote.SupabaseSessionRejectedException

/** Aggregates the capabilities whose authenticated remote synchronization failed; never empty. */
class AuthenticatedRemoteSyncException(
    val failures: List<AuthenticatedRemoteSyncFailure>,
) : Exception(
    "Authenticated remote synchronization failed for: ${failures.joinToString { it.capability.name }}.",
) {
    init {
        require(failures.isNotEmpty())
    }

    /**
     * Scans the failures in list order and returns the first error that is a session rejection, or
     * null if there is none.
     */
    fun sessionRejection(): SupabaseSessionRejectedException? =
        failures.firstNotNullOfOrNull { failure ->
            failure.error as? SupabaseSessionRejectedException
        }
}
