/*
 * Throws a session-rejected exception for HTTP 401 or 403; any other status returns normally.
 */
package com.cysarel.app.data.remote

internal fun throwIfSupabaseSessionRejected(statusCode: Int, message: String) {
    if (statusCode == 401 || statusCode == 403) {
        throw SupabaseSessionRejectedException(statusCode, message)
    }
}
