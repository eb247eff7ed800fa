/*
 * Contract for preparing recognition assets from a stored source, identified by
 * NormalizedSourceMediaIdentity, and for deleting them.
 */
package com.cysarel.app.data.files

import com.cysarel.app.domain.analysis.NormalizedSourceMediaIdentity

interface RecognitionAssetLifecycle {
    suspend fun prepareFromStoredSource(
        identity: NormalizedSourceMediaIdentity,
    ): RecognitionPreparedAssets

    suspend fun delete(
        identity: NormalizedSourceMediaIdentity,
    ): Boolean
}
