/*
 * One page of records, plus the next page's token, if any.
 */
package com.cysarel.app.services.healthconnect

data class HealthConnectPage<T>(
    val records: List<T>,
    val nextPageToken: String?
)
