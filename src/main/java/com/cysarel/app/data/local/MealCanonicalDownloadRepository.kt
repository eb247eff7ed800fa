/*
 * Applies server-sent canonical meal data to the local Room database, either as a full snapshot or
 * as an incremental page of changes, each inside a single database transaction. Both paths pass
 * every meal aggregate through applyAggregate, which writes the meal row and then its foods,
 * localizations and relations through applyChildren, while holding back the parts that local
 * outbox entries still want to change. The per-owner sync cursor is the shared state: a snapshot
 * sets it to Valid at the snapshot checkpoint, and applyPage refuses to run until that has
 * happened. Any failed require throws, which rolls back everything written in that transaction.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.FoodLocalizationEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealSyncCursorEntity
import com.cysarel.app.data.remote.MealCanonicalAggregate
import com.cysarel.app.data.remote.MealCanonicalLocalization
import com.cysarel.app.data.remote.MealCanonicalPage
import com.cysarel.app.data.remote.MealCanonicalRelation
import com.cysarel.app.data.remote.MealCanonicalSnapshot
import com.cysarel.app.domain.meals.MealCanonicalCursorState
import com.cysarel.app.domain.meals.MealMutationOperation
import com.cysarel.app.domain.meals.MealSyncCursor
import java.time.Instant
import java.util.UUID

class MealCanonicalDownloadRepository(private val database: CalbankDatabase) {
    /**
     * The DAO is fetched from the database on every access rather than cached.
     */
    private val dao get() = database.mealSyncDao()

    /**
     * Returns the number of meals in the snapshot.
     */
    suspend fun applySnapshot(owner: UUID, snapshot: MealCanonicalSnapshot): Int =
        database.withTransaction {
            applySnapshotInTransaction(snapshot, owner)
        }

    /**
     * Returns the number of changes applied; the cursor must already be Valid, on protocol version
     * 1, with a changeId, which in practice means a snapshot was applied first.
     */
    suspend fun applyPage(owner: UUID, page: MealCanonicalPage) = database.withTransaction {
        val cursor = dao.cursorFor(owner)
        require(cursor != null && cursor.stateRaw == MealCanonicalCursorState.Valid.storageValue && cursor.protocolVersion == 1 && cursor.changeId != null) { "A verified snapshot is required before applying Meal changes." }
        val expected = requireNotNull(cursor.changeId)
        // A page carries changes exactly when it carries a nextCursor, so an empty page must have
        // a null nextCursor.
        require(page.changes.isEmpty() == (page.nextCursor == null))
        // An empty page may not claim there is more to fetch.
        require(page.changes.isNotEmpty() || !page.hasMore)
        var last = expected
        page.changes.forEach { change ->
            require(change.changeId > last && change.aggregate.meal.changeId == change.changeId && change.aggregate.meal.revision == change.revision && change.aggregate.meal.id == change.mealId)
            applyAggregate(owner, change.aggregate, change.operationId)
            last = change.changeId
        }
        // nextCursor must equal the last applied change id, so changes 11 and 14 require a
        // nextCursor of 14.
        require(page.nextCursor == page.changes.takeIf { it.isNotEmpty() }?.let { last })
        // The cursor is only rewritten when at least one change was applied.
        if (last != expected) dao.upsertCursor(cursor.copy(changeId = last))
        page.changes.size
    }

    private suspend fun applySnapshotInTransaction(
        snapshot: MealCanonicalSnapshot,
        owner: UUID,
    ): Int {
        // Every meal's changeId must lie in 0..checkpoint, and duplicate meal ids reject the whole
        // snapshot.
        require(snapshot.checkpoint >= 0)
        require(snapshot.meals.all { it.meal.changeId in 0..snapshot.checkpoint })
        require(snapshot.meals.map { it.meal.id }.distinct().size == snapshot.meals.size)
        snapshot.meals.forEach { aggregate ->
            applyAggregate(
                owner,
                aggregate,
                aggregate.meal.operationId,
            )
        }
        val remoteIds = snapshot.meals.map { it.meal.id }.toSet()
        // Local meals absent from the snapshot and without pending changes are marked deleted.
        dao.mealsForOwner(owner).filter { it.id !in remoteIds }.forEach { local ->
            if (dao.pendingForMeal(owner, local.id).isEmpty()) {
                // An existing deletion time is kept; otherwise updatedAt becomes the deletion
                // time.
                dao.upsertMeal(local.copy(deletedAt = local.deletedAt ?: local.updatedAt))
            }
        }
        // With no stored cursor, one is seeded from MealSyncCursor.initial before being marked
        // Valid.
        val existing = dao.cursorFor(owner) ?: MealSyncCursor.initial.let { initial ->
            MealSyncCursorEntity(owner, initial.updatedAt, initial.id, initial.updatedAtRaw)
        }
        // Setting changeId to the checkpoint and the state to Valid is what later lets applyPage
        // accept pages starting after that checkpoint.
        val cursor = existing.copy(
            protocolVersion = 1,
            changeId = snapshot.checkpoint,
            stateRaw = MealCanonicalCursorState.Valid.storageValue,
            lastError = null,
        )
        dao.upsertCursor(cursor)
        return snapshot.meals.size
    }

    /**
     * The operationId is the one the server attached to this aggregate; snapshots pass the meal's
     * own operationId.
     */
    private suspend fun applyAggregate(owner: UUID, aggregate: MealCanonicalAggregate, operationId: UUID?) {
        val meal = aggregate.meal
        // Every food and relation must belong to this owner and this meal, and each relation must
        // point at a food present in the aggregate.
        require(meal.owner == owner && aggregate.foods.all { it.owner == owner } && aggregate.relations.all { it.owner == owner && it.mealId == meal.id && aggregate.foods.any { food -> food.id == it.foodId } })
        val currentMeal = dao.mealById(meal.id)
        // Ids already stored locally under another owner are rejected rather than overwritten.
        currentMeal?.let { if (it.ownerUserId != owner) throw IllegalArgumentException("Meal ID belongs to another owner.") }
        aggregate.foods.forEach { food -> dao.foodById(food.id)?.let { if (it.ownerUserId != owner) throw IllegalArgumentException("Food ID belongs to another owner.") } }
        (sequenceOf(meal.counter) + aggregate.relations.asSequence().map(MealCanonicalRelation::counter) + aggregate.foods.asSequence().flatMap { sequenceOf(it.counter) + it.localizations.asSequence().map(MealCanonicalLocalization::counter) }).filterNotNull().maxOrNull()?.let { MealMutationWriterRepository(database).observe(it) }
        val pendingBeforeDelete = dao.pendingForMeal(owner, meal.id)
        // Outbox entries carrying the same operationId as the incoming aggregate are deleted;
        // entries with a null operationId never match.
        pendingBeforeDelete.filter { it.operationId != null && it.operationId == operationId }.forEach { dao.deleteOutboxEntry(it.taskKey, owner) }
        // Pending entries are read again so the deletions above are reflected.
        val pending = dao.pendingForMeal(owner, meal.id)
        // With nothing pending, the server copy overwrites the meal and all its children.
        if (pending.isEmpty()) {
            dao.upsertMeal(
                MealEntity(
                    id = meal.id,
                    typeRaw = meal.type,
                    date = meal.date,
                    notes = meal.notes,
                    createdAt = meal.createdAt,
                    updatedAt = meal.updatedAt,
                    // A meal without any live food relation is stored as deleted.
                    deletedAt = meal.deletedAt ?: meal.updatedAt.takeUnless { aggregate.relations.any { relation -> relation.deletedAt == null && aggregate.foods.any { food -> food.id == relation.foodId && food.deletedAt == null } } },
                    ownerUserId = owner,
                    serverRevision = meal.revision,
                    syncChangeId = meal.changeId,
                    lwwCounter = meal.counter,
                    lwwWriterId = meal.writerId,
                    lastOperationId = meal.operationId
                )
            )
            // Empty pending sets mean no food or relation is held back.
            applyChildren(owner, aggregate, emptySet())
            return
        }
        // Pending entries require an existing local meal row to merge into.
        if (currentMeal == null) throw IllegalArgumentException("Pending Meal mutation has no local parent.")
        // Local fields are kept, but server deletion, revision, change id and LWW metadata are
        // taken; a null server deletedAt leaves the local one in place.
        dao.upsertMeal(currentMeal.copy(deletedAt = meal.deletedAt ?: currentMeal.deletedAt, serverRevision = meal.revision, syncChangeId = meal.changeId, lwwCounter = meal.counter, lwwWriterId = meal.writerId, lastOperationId = meal.operationId))
        // Only entries marked canonical_conflict are reconsidered here.
        pending.filter { it.migrationStatusRaw == "canonical_conflict" }.forEach { outbox ->
            val op = MealMutationOperation.fromWireValue(outbox.operationRaw)
            // Decides whether the local operation still applies to the server state; for example
            // AttachFood needs a live food with no live relation yet.
            val needsAllocation = when (op) {
                MealMutationOperation.CreateMeal -> false
                // CreateFood is re-queued only if the food is absent from the aggregate and stored
                // locally for this owner; a null foodId throws.
                MealMutationOperation.CreateFood -> meal.deletedAt == null && aggregate.foods.none { it.id == outbox.foodId } && dao.foodById(requireNotNull(outbox.foodId))?.ownerUserId == owner
                MealMutationOperation.UpdateMeal, MealMutationOperation.DeleteMeal -> meal.deletedAt == null
                MealMutationOperation.UpdateFood, MealMutationOperation.DeleteFood, MealMutationOperation.DetachFood -> meal.deletedAt == null && aggregate.foods.any { it.id == outbox.foodId && it.deletedAt == null } && aggregate.relations.any { it.foodId == outbox.foodId && it.deletedAt == null }
                MealMutationOperation.AttachFood -> meal.deletedAt == null && aggregate.foods.any { it.id == outbox.foodId && it.deletedAt == null } && aggregate.relations.none { it.foodId == outbox.foodId && it.deletedAt == null }
                // An unrecognised operation wire value is left untouched.
                null -> false
            }
            if (!needsAllocation) return@forEach
            val allocated = MealMutationWriterRepository(database).allocate(Instant.now())
            // The entry is re-queued against the server revision with a fresh operationId, a newly
            // allocated LWW counter, reset retries and canonical status.
            dao.upsertOutboxEntry(outbox.copy(attemptCount = 0, nextAttemptAt = Instant.EPOCH, lastError = null, operationId = UUID.randomUUID(), baseRevision = meal.revision, lwwCounter = allocated.counter, lwwWriterId = allocated.writerId, migrationStatusRaw = "canonical"))
        }
        // Any pending meal-level operation leaves all children as they are locally.
        if (pending.any { it.operationRaw in setOf(MealMutationOperation.CreateMeal.wireValue, MealMutationOperation.UpdateMeal.wireValue, MealMutationOperation.DeleteMeal.wireValue) }) return
        // Foods with pending create, update or delete entries are not overwritten.
        val localFoodKeys = pending.filter { it.operationRaw in setOf(MealMutationOperation.CreateFood.wireValue, MealMutationOperation.UpdateFood.wireValue, MealMutationOperation.DeleteFood.wireValue) }.mapNotNull { it.foodId }.toSet()
        // Relations with pending create, delete, attach or detach entries are neither overwritten
        // nor removed.
        val localRelationKeys = pending.filter { it.operationRaw in setOf(MealMutationOperation.CreateFood.wireValue, MealMutationOperation.DeleteFood.wireValue, MealMutationOperation.AttachFood.wireValue, MealMutationOperation.DetachFood.wireValue) }.mapNotNull { it.foodId }.toSet()
        applyChildren(owner, aggregate, localFoodKeys, localRelationKeys)
    }

    /**
     * Foods and relations whose ids are in the given sets are skipped.
     */
    private suspend fun applyChildren(owner: UUID, aggregate: MealCanonicalAggregate, pendingFoodIds: Set<UUID>, pendingRelationIds: Set<UUID> = emptySet()) {
        val meal = aggregate.meal
        aggregate.foods.filter { it.id !in pendingFoodIds }.forEach { food ->
            val local = dao.foodById(food.id)
            // A food already stored keeps its local parent meal; a new food is attached to this
            // meal.
            val parentId = local?.mealId ?: meal.id
            dao.upsertFoods(
                listOf(FoodEntity(food.id, parentId, food.name, food.name, food.description, food.description, food.ingredients, food.ingredients, food.calories, food.protein, food.carbs, food.fat, food.fiber, food.sugar, food.sodium, food.weight, food.pictureUrls, food.captureLocation, food.captureSource, food.dateTime, food.createdAt, food.portionCoefficient, food.portionLabel, food.weightSource, owner, food.updatedAt, food.deletedAt, food.updatedAt, food.counter, food.writerId, food.operationId))
            )
            // Existing localizations are deleted first, so ones the server no longer sends
            // disappear.
            dao.deleteLocalizationsForFood(owner, food.id)
            dao.upsertLocalizations(food.localizations.map { loc ->
                FoodLocalizationEntity(loc.id, food.id, owner, loc.langCode, loc.name, loc.description, loc.ingredients, loc.source, loc.createdAt, loc.updatedAt, loc.deletedAt, loc.counter, loc.writerId, loc.operationId)
            })
        }
        val remote = aggregate.relations.map { it.foodId }.toSet()
        // Local relations the server no longer lists are hard-deleted unless pending; relations
        // sent with a deletedAt stay as soft-deleted rows.
        dao.relationsForMeal(owner, meal.id).filter { it.foodId !in remote && it.foodId !in pendingRelationIds }.forEach { dao.deleteRelation(owner, meal.id, it.foodId) }
        // Server relations are upserted, including soft-deleted ones, except those with pending
        // local changes.
        dao.upsertRelations(aggregate.relations.filter { it.foodId !in pendingRelationIds }.map { MealFoodRelationEntity(meal.id, it.foodId, owner, it.createdAt, it.updatedAt, it.deletedAt, it.counter, it.writerId, it.operationId) })
    }
}
