/*
 * Applies server-side canonical recipe data to the local Room database for one owner, either as a
 * full snapshot or as incremental pages of changes. Both paths run in a database transaction and
 * send each recipe through applyChange, which validates metadata, stores the server aggregate,
 * settles pending outbox mutations by last-writer-wins stamp, and then overwrites the local recipe
 * and its ingredients. A per-owner cursor holds the last applied change id. applyPage accepts
 * pages only after applySnapshot has initialized that cursor, and requireRebuild blocks pages
 * again until a fresh snapshot is applied.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.RecipeCanonicalCursorEntity
import com.cysarel.app.data.local.entities.RecipeCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.RecipeEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity
import com.cysarel.app.domain.recipes.RecipeCanonicalAggregate
import com.cysarel.app.domain.recipes.RecipeCanonicalChange
import com.cysarel.app.domain.recipes.RecipeCanonicalPage
import com.cysarel.app.domain.recipes.RecipeCanonicalSnapshot
import com.cysarel.app.domain.recipes.RecipeLwwStamp
import java.util.UUID

class RecipeCanonicalDownloadRepository(private val database: CalbankDatabase) {
    /**
     * Returns the stored cursor, or an unsaved default at change 0 with no snapshot initialized;
     * this default is not written to the database.
     */
    suspend fun cursor(owner: UUID): RecipeCanonicalCursorEntity =
        database.recipeCanonicalSyncDao().cursor(owner)
            ?: RecipeCanonicalCursorEntity(
                ownerUserId = owner,
                protocolVersion = RecipeCanonicalDownloadRepository.ProtocolVersion,
                changeId = 0L,
                snapshotInitialized = false,
                rebuildRequired = false,
                lastError = null
            )

    /**
     * Sets rebuildRequired on the current or default cursor, so later applyPage calls fail their
     * require until applySnapshot replaces the cursor; the reason is cut to 160 characters.
     */
    suspend fun requireRebuild(owner: UUID, reason: String): Unit = database.withTransaction {
        val cursor = cursor(owner)
        database.recipeCanonicalSyncDao().upsertCursor(
            cursor.copy(
                rebuildRequired = true,
                lastError = reason.take(160)
            )
        )
    }

    suspend fun applyPage(owner: UUID, page: RecipeCanonicalPage): Int = database.withTransaction {
        val dao = database.recipeCanonicalSyncDao()
        // Unlike cursor(), a missing row is an error here, because pages may only follow a
        // snapshot.
        val initialCursor = dao.cursor(owner)
            ?: throw IllegalArgumentException("A Recipe snapshot is required before applying changes.")
        require(
            initialCursor.protocolVersion == RecipeCanonicalDownloadRepository.ProtocolVersion &&
                initialCursor.snapshotInitialized && !initialCursor.rebuildRequired
        ) { "Recipe cursor requires a snapshot rebuild." }
        // A page carries a next cursor exactly when it has changes, and an empty page may not
        // claim more pages.
        require(page.changes.isEmpty() == (page.nextCursor == null))
        require(!page.changes.isEmpty() || !page.hasMore)
        // Change ids must rise strictly from the stored cursor: with cursor 5, changes 6 and 9
        // pass and leave previous at 9, while a repeated 5 fails and the whole transaction rolls
        // back.
        var previous = initialCursor.changeId
        page.changes.forEach { change ->
            require(change.changeId > previous)
            applyChange(owner, change)
            previous = change.changeId
        }
        // The announced next cursor must equal the last applied change id.
        require(page.nextCursor == if (page.changes.isEmpty()) null else previous)
        // The cursor row is written only when it advanced, which also clears lastError.
        if (previous != initialCursor.changeId) {
            dao.upsertCursor(initialCursor.copy(changeId = previous, lastError = null))
        }
        page.changes.size
    }

    suspend fun applySnapshot(owner: UUID, snapshot: RecipeCanonicalSnapshot): Int = database.withTransaction {
        // The checkpoint is non-negative, no recipe's change lies beyond it, and each recipe id
        // appears once.
        require(snapshot.checkpoint >= 0L)
        snapshot.recipes.forEach { change -> require(change.changeId <= snapshot.checkpoint) }
        require(snapshot.recipes.map { it.recipeId }.distinct().size == snapshot.recipes.size)
        snapshot.recipes.forEach { applyChange(owner, it) }
        // Ids present in the snapshot; local recipes outside this set are candidates for deletion
        // below.
        val authoritativeIds = snapshot.recipes.map { it.recipeId }.toSet()
        val recipeDao = database.recipeDao()
        val syncDao = database.recipeCanonicalSyncDao()
        // Local recipes missing from the snapshot and without pending mutations are marked deleted.
        recipeDao.recipesForOwner(owner)
            .filter { it.recipe.id !in authoritativeIds }
            .forEach { local ->
                if (syncDao.pendingForRecipe(owner, local.recipe.id).isEmpty()) {
                    // This is a soft delete that keeps an existing deletedAt and otherwise uses
                    // the recipe's updatedAt.
                    recipeDao.upsertRecipe(
                        local.recipe.copy(
                            pendingSync = false,
                            deletedAt = local.recipe.deletedAt ?: local.recipe.updatedAt
                        )
                    )
                }
            }
        // Replaces the cursor outright at the checkpoint and clears the rebuild flag, so
        // incremental pages resume after the checkpoint.
        syncDao.upsertCursor(
            RecipeCanonicalCursorEntity(
                ownerUserId = owner,
                protocolVersion = RecipeCanonicalDownloadRepository.ProtocolVersion,
                changeId = snapshot.checkpoint,
                snapshotInitialized = true,
                rebuildRequired = false,
                lastError = null
            )
        )
        snapshot.recipes.size
    }

    private suspend fun applyChange(owner: UUID, change: RecipeCanonicalChange) {
        val aggregate = change.aggregate
        // The aggregate's own id, change id, revision and stamp must equal the change envelope,
        // and every ingredient must belong to this owner and recipe.
        val ownerMatches = aggregate.recipe.ownerUserId == owner &&
            aggregate.recipe.id == change.recipeId &&
            aggregate.changeId == change.changeId &&
            aggregate.revision == change.revision &&
            aggregate.stamp == change.stamp &&
            aggregate.recipe.ingredients.all { it.ownerUserId == owner && it.recipeId == change.recipeId }
        require(ownerMatches) { "Recipe canonical change does not match its owner or metadata." }
        // Passes the incoming LWW counter to MealMutationWriterRepository.observe before any local
        // write.
        MealMutationWriterRepository(database).observe(change.stamp.counter)
        val dao = database.recipeCanonicalSyncDao()
        val recipeDao = database.recipeDao()
        val local = recipeDao.recipeById(change.recipeId)?.recipe
        // A recipe not yet stored, or stored without an owner, is accepted; a local row owned by
        // someone else aborts the transaction.
        require(local?.ownerUserId == null || local.ownerUserId == owner) { "Recipe ID belongs to another owner." }
        // The server aggregate is recorded before the LWW check, so it is kept even when a newer
        // local mutation wins below.
        dao.upsertSnapshot(
            RecipeCanonicalSnapshotEntity(
                snapshotKey = RecipeCanonicalSnapshotEntity.key(owner, change.recipeId),
                ownerUserId = owner,
                recipeId = change.recipeId,
                changeId = change.changeId,
                serverRevision = change.revision,
                lwwCounter = change.stamp.counter,
                lwwWriterId = change.stamp.writerId,
                aggregateJson = RecipeCanonicalCodec.serverAggregate(aggregate),
                updatedAt = aggregate.recipe.updatedAt
            )
        )
        val pending = dao.pendingForRecipe(owner, change.recipeId)
        // Pending mutations are ordered by RecipeLwwStamp, the counter paired with the writer id.
        val newestLocal = pending.maxByOrNull { RecipeLwwStamp(it.lwwCounter, it.lwwWriterId) }
        // A newer pending local mutation wins over the incoming change.
        if (newestLocal?.let { RecipeLwwStamp(it.lwwCounter, it.lwwWriterId) }?.let { it > change.stamp } == true) {
            // Returning here leaves both the outbox and the local recipe untouched, and the
            // pending change keeps its place.
            return
        }
        // Past the early return, no pending stamp is newer than the change, so all of them are
        // settled. An equal stamp is marked "observed" and an older one "superseded"; an existing
        // completedAt is kept.
        pending.forEach { mutation ->
            val stamp = RecipeLwwStamp(mutation.lwwCounter, mutation.lwwWriterId)
            if (stamp <= change.stamp) {
                dao.upsertOutbox(
                    mutation.copy(
                        completionStatus = if (stamp == change.stamp) "observed" else "superseded",
                        serverRevision = change.revision,
                        serverChangeId = change.changeId,
                        serverLwwCounter = change.stamp.counter,
                        serverLwwWriterId = change.stamp.writerId,
                        lastError = null,
                        updatedAt = aggregate.recipe.updatedAt,
                        completedAt = mutation.completedAt ?: aggregate.recipe.updatedAt
                    )
                )
            }
        }
        // The prior local row is passed along so its cached cover image path can survive.
        applyAggregate(owner, aggregate, local)
    }

    private suspend fun applyAggregate(owner: UUID, aggregate: RecipeCanonicalAggregate, local: RecipeEntity?) {
        val recipe = aggregate.recipe
        val dao = database.recipeDao()
        // The local cover path is kept only when the remote URL is unchanged, and pendingSync is
        // cleared because the row now matches the server.
        dao.upsertRecipe(
            RecipeEntity(
                id = recipe.id,
                visibleTitle = recipe.visibleTitle,
                canonicalTitle = recipe.canonicalTitle,
                description = recipe.description,
                coverImageLocalPath = if (local?.coverImageRemoteUrl == recipe.coverImageRemoteUrl) local?.coverImageLocalPath else null,
                coverImageRemoteUrl = recipe.coverImageRemoteUrl,
                servings = recipe.servings,
                totalWeightGrams = recipe.totalWeightGrams,
                sourceRaw = recipe.sourceRaw,
                ownerUserId = owner,
                pendingSync = false,
                createdAt = recipe.createdAt,
                updatedAt = recipe.updatedAt,
                deletedAt = recipe.deletedAt
            )
        )
        // Deleting before inserting replaces the ingredient set, so ingredients dropped on the
        // server also disappear locally.
        dao.deleteIngredientsForRecipe(recipe.id)
        dao.upsertRecipeIngredients(
            recipe.ingredients.map { ingredient ->
                RecipeIngredientEntity(
                    id = ingredient.id,
                    recipeId = recipe.id,
                    orderIndex = ingredient.orderIndex,
                    displayName = ingredient.displayName,
                    canonicalName = ingredient.canonicalName,
                    amount = ingredient.amount,
                    unitRaw = ingredient.unitRaw,
                    caloriesPer100g = ingredient.caloriesPer100g,
                    proteinPer100g = ingredient.proteinPer100g,
                    carbsPer100g = ingredient.carbsPer100g,
                    fatPer100g = ingredient.fatPer100g,
                    createdAt = ingredient.createdAt,
                    updatedAt = ingredient.updatedAt
                )
            }
        )
    }

    companion object {
        /**
         * Cursors stored with another version are rejected by applyPage, which forces a snapshot
         * rebuild.
         */
        const val ProtocolVersion = 1
    }
}
