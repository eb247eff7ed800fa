/*
 * Data-layer contract for suspending retrieval of a ServerAccessSnapshot, extending the domain
 * fetching contract.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.access.AccessSnapshotFetching
import com.cysarel.app.domain.access.ServerAccessSnapshot

interface AccessSnapshotGateway : AccessSnapshotFetching {
    override suspend fun fetch(): ServerAccessSnapshot
}
