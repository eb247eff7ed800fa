/*
 * Wraps a caller's Recipe change so that it and its sync outbox entry commit together. The stamp
 * and operation id are created first and handed to the caller's write. The Recipe is then read
 * back, validated and encoded into the outbox row. Any exception, including one from the caller's
 * write, rolls back the whole transaction.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.RecipeMutationOutboxEntity
import com.cysarel.app.domain.recipes.RecipeCoverLocalReference
import com.cysarel.app.domain.recipes.RecipeCoverRemoteReference
import com.cysarel.app.domain.recipes.RecipeLwwStamp
import java.time.Instant
import java.util.UUID

/**
 * Local mutation writer for canonical Recipes, in the pattern of MealCanonicalMutationWriter: the
 * caller's Recipe write, the LWW stamp and the outbox row commit in one transaction.
 */
class RecipeCanonicalMutationWriter(private val database: CalbankDatabase) {
    suspend fun write(
        owner: UUID,
        recipeId: UUID,
        now: Instant,
        localWrite: suspend (UUID, RecipeLwwStamp) -> Unit,
    ): RecipeLwwStamp = database.withTransaction {
        val allocated = MealMutationWriterRepository(database).allocate(now)
        val stamp = RecipeLwwStamp(allocated.counter, allocated.writerId)
        val operationId = UUID.randomUUID()
        // The caller's write runs inside this transaction before the read-back, so it must store
        // the Recipe under recipeId or the requireNotNull below fails.
        localWrite(operationId, stamp)
        val aggregate = requireNotNull(database.recipeDao().recipeById(recipeId)) {
            "Recipe mutation must persist the Recipe before its outbox entry."
        }
        RecipeCanonicalCodec.validateAggregate(owner, aggregate)
        // A local cover without a remote URL is uploaded first; the payload already names the
        // Storage object that the upload will create.
        val localCover = aggregate.recipe.coverImageLocalPath?.let(RecipeCoverLocalReference::parseOrNull)
            ?.takeIf { aggregate.recipe.coverImageRemoteUrl == null }
        // The request payload gets the Storage URL the upload will create, while the local
        // projection keeps the Recipe as stored, without a remote URL.
        val requestRecipe = localCover?.let {
            aggregate.recipe.copy(coverImageRemoteUrl = RecipeCoverRemoteReference(owner, recipeId, it.format).url)
        } ?: aggregate.recipe
        // localCoverPath is set only when an upload is required. A cover that already has a remote
        // URL, or a local path that does not parse, queues no upload.
        database.recipeCanonicalSyncDao().upsertOutbox(
            RecipeMutationOutboxEntity(
                operationId = operationId,
                ownerUserId = owner,
                recipeId = recipeId,
                lwwCounter = stamp.counter,
                lwwWriterId = stamp.writerId,
                requestPayloadJson = RecipeCanonicalCodec.requestPayload(requestRecipe, aggregate.ingredients),
                localProjectionJson = RecipeCanonicalCodec.localProjection(aggregate.recipe, aggregate.ingredients),
                localCoverPath = aggregate.recipe.coverImageLocalPath.takeIf { localCover != null },
                requiresCoverUpload = localCover != null,
                payloadPreparedAt = null,
                localUpdatedAt = aggregate.recipe.updatedAt,
                attemptCount = 0,
                nextAttemptAt = now,
                lastAttemptAt = null,
                lastError = null,
                completedAt = null,
                completionStatus = null,
                serverRevision = null,
                serverChangeId = null,
                serverLwwCounter = null,
                serverLwwWriterId = null,
                createdAt = now,
                updatedAt = now,
            ),
        )
        // The stamp is returned from inside the transaction block, so it is durable only once
        // withTransaction commits.
        stamp
    }
}
