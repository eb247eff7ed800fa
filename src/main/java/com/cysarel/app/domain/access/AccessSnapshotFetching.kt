/*
 * Suspending source whose fetch returns a non-null ServerAccessSnapshot.
 */
package com.cysarel.app.domain.access

interface AccessSnapshotFetching {
    suspend fun fetch(): ServerAccessSnapshot
}
