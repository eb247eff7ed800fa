/*
 * Suspending store for daily snapshots, with each snapshot kept under its owner's user id.
 */
package com.cysarel.app.domain.health

interface HealthConnectDailySnapshotCache {
    suspend fun read(ownerUserId: String): HealthConnectDailySnapshot?
    suspend fun write(ownerUserId: String, snapshot: HealthConnectDailySnapshot)
    suspend fun clear(ownerUserId: String)
}
