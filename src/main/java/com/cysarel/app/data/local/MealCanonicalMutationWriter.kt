package com.cysarel.app.data.local

import androidx.room.withTransaction

import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import com.cysarel.app.domain.meals.MealLwwStamp
import com.cysarel.app.domain.meals.MealMutationOperation
import com.cysarel.app.domain.meals.MealMutationRequest

import java.time.Instant
import java.util.UUID

import org.json.JSONObject

/**
 * Local mutation writer for the canonical Meal model.
 *
 * The caller supplies the existing owner-scoped Meal row update, but this
 * writer owns the durable LWW stamp, the new mutation id, and the Meal outbox
 * row. All rows commit inside one Room transaction.
 */
class MealCanonicalMutationWriter(private val database: CalbankDatabase) {

    /**
     * @param write supplies a new mutation id and LWW stamp to an
     * existing owner-scoped Meal local write. The same mutation id and stamp
     * are then registered in the outbox row.
     */
    suspend fun write(
        ownerUserId: UUID,
        mealId: UUID,
        operation: MealMutationOperation,
        foodId: UUID? = null,
        payloadJson: String,
        now: Instant,
        write: suspend (UUID, MealLwwStamp) -> Unit,
    ): MealMutationRequest = database.withTransaction {
        // Parsing rejects malformed JSON before any row is written, and the re-serialized string
        // is the one both the request and the outbox row carry.
        val payload = JSONObject(payloadJson).toString()
        val syncDao = database.mealSyncDao()
        val existingMeal = syncDao.mealById(mealId)
        // A missing row means the meal is new; a row held by another owner aborts the transaction.
        require(existingMeal == null || existingMeal.ownerUserId == ownerUserId) {
            "Meal belongs to another owner."
        }

        val stamp = MealMutationWriterRepository(database).allocate(now)
        val mutationId = UUID.randomUUID()
        // The server revision is only a valid base when no other mutation for this meal is still pending.
        val baseRevision =
            existingMeal?.serverRevision.takeIf { syncDao.pendingForMeal(ownerUserId, mealId).isEmpty() }
        val request = MealMutationRequest(
            operationId = mutationId,
            operation = operation,
            mealId = mealId,
            foodId = foodId,
            baseRevision = baseRevision,
            payloadJson = payload,
            stamp = stamp,
        )
        // Runs after the id and stamp exist but before the outbox row, so the lookup below can
        // confirm the Meal really was persisted; a throw here rolls back the whole transaction.
        write(mutationId, stamp)
        val persistedMeal = syncDao.mealForUser(mealId, ownerUserId)
        requireNotNull(persistedMeal) {
            "Meal mutation must persist the owner-scoped Meal before its outbox entry."
        }
        require(persistedMeal.ownerUserId == ownerUserId)
        // The entry id embeds the fresh mutation id, so each mutation gets its own outbox entry.
        syncDao.upsertOutboxEntry(
            MealSyncOutboxEntity(
                "meal-mutation:$mutationId",
                ownerUserId,
                mealId,
                operation.wireValue,
                0,
                now,
                null,
                now,
                now,
                mutationId,
                foodId,
                payload,
                request.baseRevision,
                stamp.counter,
                stamp.writerId,
                "canonical",
                localUpdatedAt = now,
            )
        )
        request
    }
}
