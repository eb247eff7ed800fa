/*
 * Declares suspending operations on workspace draft photo entities: upsert, listing all rows,
 * lookup by UUID id or by a source identity string, a next order index, targeted updates of a
 * weight reading or an ingredient name override, and deletion by id, source identity or mode
 * value.
 */
package com.cysarel.app.data.local.dao

import com.cysarel.app.data.local.entities.WorkspaceDraftPhotoEntity

import java.time.Instant
import java.util.UUID

interface WorkspaceDraftPhotoDao {

    suspend fun upsert(entity: WorkspaceDraftPhotoEntity)

    suspend fun all(): List<WorkspaceDraftPhotoEntity>

    suspend fun findById(id: UUID): WorkspaceDraftPhotoEntity?

    suspend fun findBySourceIdentity(sourceIdentity: String): WorkspaceDraftPhotoEntity?

    suspend fun nextOrderIndex(): Int

    /**
     * The weight, its raw source value, the capture time and the stable flag are all passed
     * together for one source identity.
     */
    suspend fun updateWeight(
        sourceIdentity: String,
        weight: Double,
        sourceRawValue: String,
        capturedAt: Instant,
        stable: Boolean
    ): Int

    suspend fun updateIngredientNameOverride(
        sourceIdentity: String,
        ingredientNameOverride: String?
    ): Int

    suspend fun deleteBySourceIdentity(sourceIdentity: String): Int

    suspend fun delete(id: UUID): Int

    suspend fun deleteByModeRawValue(modeRawValue: String): Int
}
