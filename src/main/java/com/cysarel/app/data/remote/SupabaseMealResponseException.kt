/*
 * Single exception type reported for any meal response that fails decoding.
 */
package com.cysarel.app.data.remote

internal class SupabaseMealResponseException(message: String) : Exception(message)
