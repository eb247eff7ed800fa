/*
 * Fetches a full meal snapshot or a page of changes after a cursor.
 */
package com.cysarel.app.data.remote

import java.util.UUID

internal interface MealCanonicalDownloadGateway {
    suspend fun snapshot(owner: UUID): MealCanonicalSnapshot
    suspend fun changes(owner: UUID, after: Long, limit: Int): MealCanonicalPage
}
