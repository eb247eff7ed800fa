/*
 * Suspending source of an AppUpdateReleaseDescriptor, implemented here by
 * AppUpdateManifestGateway.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor

interface AppUpdateReleaseFetching {
    suspend fun fetch(): AppUpdateReleaseDescriptor
}
