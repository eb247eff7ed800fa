/*
 * Pulls one user's meals from the remote gateway in pages ordered by a cursor of update time and
 * id, and stores them in the local Room database. refresh starts from the stored cursor row, or
 * MealSyncCursor.Initial if none exists, and fetches a page. It applies that page and saves the
 * advanced cursor in one transaction, so stored meals and cursor always change together. Paging
 * stops on an empty page or a page shorter than batchSize. The private extensions turn remote
 * records into the rule type and into Room entities.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.dao.MealSyncDao
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealSyncCursorEntity
import com.cysarel.app.domain.meals.MealSyncCursor
import com.cysarel.app.domain.meals.MealSyncRecord
import com.cysarel.app.domain.meals.MealSyncRules
import com.cysarel.app.domain.meals.RemoteFoodSyncRecord
import com.cysarel.app.domain.meals.RemoteMealSyncGateway
import com.cysarel.app.domain.meals.RemoteMealSyncRecord
import java.time.format.DateTimeFormatter
import java.util.UUID

class MealSyncRepository(
    private val database: CalbankDatabase,
    private val dao: MealSyncDao,
    private val remote: RemoteMealSyncGateway,
) {
    /**
     * Returns the number of meals written and the last cursor reached. Each page commits on its
     * own, so a failure midway keeps the pages already committed.
     */
    suspend fun refresh(ownerUserId: UUID, batchSize: Int = 100): MealSyncRefreshResult {
        require(batchSize > 0) { "batchSize must be positive." }
        var cursor =
            dao.cursorFor(ownerUserId)?.let {
                MealSyncCursor(
                    updatedAt = it.lastUpdatedAt,
                    id = it.lastId,
                    updatedAtRaw =
                        it.lastUpdatedAtRaw.ifBlank {
                            DateTimeFormatter.ISO_INSTANT.format(it.lastUpdatedAt)
                        },
                )
            } ?: MealSyncCursor.Initial
        var applied = 0

        while (true) {
            val batch = remote.fetch(ownerUserId, cursor, batchSize)
            if (batch.isEmpty()) {
                // A first sync that finds nothing still stores the cursor. That records the owner
                // as synced, and an existing row is not touched.
                if (dao.cursorFor(ownerUserId) == null) {
                    dao.upsertCursor(
                        MealSyncCursorEntity(
                            ownerUserId = ownerUserId,
                            lastUpdatedAt = cursor.updatedAt,
                            lastId = cursor.id,
                            lastUpdatedAtRaw = cursor.updatedAtRaw,
                        )
                    )
                }
                break
            }

            cursor = database.withTransaction {
                // The page is applied in ascending (updatedAt, id-as-text) order, so when the same
                // meal appears twice, the later copy wins.
                batch.sortedWith(compareBy<RemoteMealSyncRecord>({ it.updatedAt }, { it.id.toString() }))
                    .forEach { record ->
                        val existing = dao.mealForUser(record.id, ownerUserId)
                        // A remote copy is applied when there is no local copy or the local one is
                        // not newer. For example, local 10:00 and remote 10:00 is applied again,
                        // but local 10:05 and remote 10:00 is skipped. The cursor still moves past
                        // skipped records.
                        if (existing == null || !existing.updatedAt.isAfter(record.updatedAt)) {
                            dao.upsertMeal(record.toEntity(ownerUserId))
                            /**
                             * Foods are replaced as a whole. The old rows are deleted, then only
                             * remote foods without deletedAt are inserted, so deleted foods
                             * disappear locally.
                             */
                            dao.deleteFoodsForMeal(ownerUserId, record.id)
                            dao.upsertFoods(
                                record.foods
                                    .filter { it.deletedAt == null }
                                    .map { it.toEntity(ownerUserId, record.id) }
                            )
                            /**
                             * This counts written meals, not the page size.
                             */
                            applied += 1
                        }
                    }
                val nextCursor = MealSyncRules.cursorAfterPersistedBatch(batch.map { it.syncRecord() })
                // Throwing here rolls back the whole page, so the cursor is never saved at or
                // before its old position. The next fetch would otherwise start from the same
                // place.
                check(MealSyncRules.isAfter(nextCursor, cursor)) {
                    "Meal sync cursor did not advance for owner $ownerUserId."
                }
                if (dao.cursorFor(ownerUserId) == null) {
                    dao.upsertCursor(
                        MealSyncCursorEntity(
                            ownerUserId = ownerUserId,
                            lastUpdatedAt = nextCursor.updatedAt,
                            lastId = nextCursor.id,
                            lastUpdatedAtRaw = nextCursor.updatedAtRaw,
                        )
                    )
                } else {
                    // An existing row only has its cursor fields updated.
                    dao.updateLegacyCursor(ownerUserId, nextCursor.updatedAt, nextCursor.updatedAtRaw, nextCursor.id)
                }
                nextCursor
            }
            // A short page is treated as the last one, which saves a final empty fetch.
            if (batch.size < batchSize) {
                break
            }
        }

        return MealSyncRefreshResult(appliedCount = applied, cursor = cursor)
    }

    /**
     * The raw timestamp text is kept so the cursor built from these records can carry it.
     */
    private fun RemoteMealSyncRecord.syncRecord(): MealSyncRecord<RemoteMealSyncRecord> =
        MealSyncRecord(id = id, updatedAt = updatedAt, deletedAt = deletedAt, payload = this, updatedAtRaw = updatedAtRaw)

    private fun RemoteMealSyncRecord.toEntity(ownerUserId: UUID): MealEntity =
        MealEntity(
            id = id,
            ownerUserId = ownerUserId,
            typeRaw = typeRaw,
            date = date,
            notes = notes,
            createdAt = createdAt,
            updatedAt = updatedAt,
            deletedAt = deletedAt,
        )

    /**
     * The remote name, description and ingredients fill both the base fields and the user-facing
     * fields.
     */
    private fun RemoteFoodSyncRecord.toEntity(ownerUserId: UUID, mealId: UUID): FoodEntity =
        FoodEntity(
            id = id,
            ownerUserId = ownerUserId,
            mealId = mealId,
            name = name,
            displayName = name,
            description = description,
            userDescription = description,
            ingredients = ingredients,
            userIngredients = ingredients,
            calories = calories,
            protein = protein,
            carbs = carbs,
            fat = fat,
            fiber = fiber,
            sugar = sugar,
            sodium = sodium,
            weight = weight,
            pictureUrls = pictureUrls,
            captureLocation = captureLocation,
            captureSource = captureSource,
            dateTime = dateTime,
            createdAt = createdAt,
            portionCoefficient = portionCoefficient,
            portionLabel = portionLabel,
            weightSource = weightSource,
            updatedAt = updatedAt,
            deletedAt = deletedAt,
        )
}
