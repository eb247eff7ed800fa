/*
 * Stores Recipe Vision job requests through the DAO, one row per owner, capability and idempotency
 * key, and rebuilds domain jobs from those rows. `submit` inserts a new pending row, reads the row
 * back by identity, and reports whether the call replayed an earlier request. The lookup methods
 * map rows back into jobs, and `markFailed` finalizes a job by id and owner. Naming ingredients
 * and previous ingredient names are kept as JSON text, so `encodeIngredients` and
 * `decodeIngredients` must agree on keys and null handling.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.dao.RecipeVisionJobDao
import com.cysarel.app.data.local.entities.RecipeVisionJobEntity
import com.cysarel.app.domain.workspace.LocalMediaReference
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.NutritionPer100Grams
import com.cysarel.app.domain.workspace.RecipeNamingIngredient
import com.cysarel.app.domain.workspace.RecipeVisionCapability
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot
import com.cysarel.app.domain.workspace.RecipeVisionJobStatus
import com.cysarel.app.domain.workspace.RecipeVisionJobSubmission
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import java.time.Instant
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class RecipeVisionJobLocalRepository(
    private val dao: RecipeVisionJobDao,
) {
    suspend fun submit(
        snapshot: RecipeVisionJobSnapshot,
        now: Instant = Instant.now(),
    ): RecipeVisionJobSubmission {
        val entity = snapshot.toEntity(now)
        // A result of -1 is read as "a row with this identity already exists", which turns the
        // call into a replay.
        val inserted = dao.insertIfAbsent(entity) != -1L
        // The row is read back in both cases, so a replay returns the stored id and timestamps,
        // not the entity built above; a missing row throws IllegalArgumentException.
        val existing = requireNotNull(
            dao.byIdentity(
                ownerUserId = snapshot.ownerUserId,
                capabilityRaw = snapshot.identity.capability.name,
                idempotencyKey = snapshot.identity.idempotencyKey,
            )
        )
        val storedJob = existing.toLocalJob()

        // An existing job under the same identity must carry the same request.
        if (!inserted && storedJob.snapshot != snapshot) {
            throw RecipeVisionJobSnapshotConflictException(storedJob)
        }

        return RecipeVisionJobSubmission(
            job = storedJob,
            isReplay = !inserted,
        )
    }

    suspend fun jobFor(
        ownerUserId: UUID,
        identity: RecipeVisionRequestIdentity,
    ): LocalRecipeVisionJob? = dao
        .byIdentity(
            ownerUserId = ownerUserId,
            capabilityRaw = identity.capability.name,
            idempotencyKey = identity.idempotencyKey,
        )
        ?.toLocalJob()

    suspend fun ingredientJobsForMedia(
        ownerUserId: UUID,
        mediaKey: String,
    ): List<LocalRecipeVisionJob> = dao
        .ingredientJobsForMedia(ownerUserId, mediaKey)
        .map { it.toLocalJob() }

    suspend fun pendingJobs(): List<LocalRecipeVisionJob> = dao
        .pendingJobs()
        .map { it.toLocalJob() }

    suspend fun pendingJobsForOwner(ownerUserId: UUID): List<LocalRecipeVisionJob> = dao
        .pendingJobsForOwner(ownerUserId)
        .map { it.toLocalJob() }

    /**
     * Returns true only when the DAO reports exactly one row changed; the status is written
     * lowercase, giving "failed" just as `toEntity` writes "pending".
     */
    suspend fun markFailed(
        job: LocalRecipeVisionJob,
        failureMessage: String,
        now: Instant = Instant.now(),
    ): Boolean = dao.finalize(
        id = job.id,
        ownerUserId = job.snapshot.ownerUserId,
        statusRaw = RecipeVisionJobStatus.Failed.name.lowercase(Locale.ROOT),
        failureMessage = failureMessage,
        updatedAt = now,
    ) == 1

    /**
     * Each call draws a new random id and sets both timestamps to `now`; on a replay this entity
     * is never returned.
     */
    private fun RecipeVisionJobSnapshot.toEntity(now: Instant): RecipeVisionJobEntity =
        RecipeVisionJobEntity(
            id = UUID.randomUUID(),
            ownerUserId = ownerUserId,
            capabilityRaw = identity.capability.name,
            idempotencyKey = identity.idempotencyKey,
            mediaKey = media.key,
            includeNutrition = includeNutrition,
            languageCode = languageCode,
            namingIngredientsJson = namingIngredients?.let { encodeIngredients(it) },
            previousIngredientNamesJson = previousIngredientNames?.let { JSONArray(it).toString() },
            statusRaw = "pending",
            failureMessage = null,
            createdAt = now,
            updatedAt = now,
        )

    /**
     * Rows without an owner throw here, and an unknown capability name makes `valueOf` throw.
     */
    private fun RecipeVisionJobEntity.toLocalJob(): LocalRecipeVisionJob = LocalRecipeVisionJob(
        id = id,
        snapshot = RecipeVisionJobSnapshot(
            ownerUserId = requireNotNull(ownerUserId) {
                "Only owner-scoped Recipe Vision jobs can be restored."
            },
            identity = RecipeVisionRequestIdentity(
                capability = RecipeVisionCapability.valueOf(capabilityRaw),
                idempotencyKey = idempotencyKey,
            ),
            media = LocalMediaReference(mediaKey),
            includeNutrition = includeNutrition,
            languageCode = languageCode,
            namingIngredients = namingIngredientsJson?.let(::decodeIngredients),
            previousIngredientNames = previousIngredientNamesJson?.let { raw ->
                JSONArray(raw).let { array -> List(array.length()) { array.getString(it) } }
            },
        ),
        createdAt = createdAt,
        updatedAt = updatedAt,
        status = RecipeVisionJobStatus.entries.first {
            // The case-insensitive match lets the lowercase stored text, for example "failed",
            // resolve to `Failed`; text that matches no entry makes `first` throw
            // NoSuchElementException.
            it.name.equals(statusRaw, ignoreCase = true)
        },
        failureMessage = failureMessage,
    )

    /**
     * A missing translation or missing nutrition is written as JSON null, so every object carries
     * all three keys and list order is kept; the short nutrition keys must match those read in
     * `decodeIngredients`.
     */
    private fun encodeIngredients(values: List<RecipeNamingIngredient>): String =
        JSONArray().also { array ->
            values.forEach { ingredient ->
                array.put(
                    JSONObject()
                        .put("name", ingredient.name)
                        .put("translated", ingredient.translatedName ?: JSONObject.NULL)
                        .put("nutrition", ingredient.nutritionPer100Grams?.let { nutrition ->
                            JSONObject()
                                .put("calories", nutrition.calories)
                                .put("protein", nutrition.proteinGrams)
                                .put("carbs", nutrition.carbohydratesGrams)
                                .put("fat", nutrition.fatGrams)
                        } ?: JSONObject.NULL),
                )
            }
        }.toString()

    private fun decodeIngredients(value: String): List<RecipeNamingIngredient> {
        val array = JSONArray(value)
        return List(array.length()) { index ->
            val item = array.getJSONObject(index)
            RecipeNamingIngredient(
                name = item.getString("name"),
                translatedName = item.optString("translated").takeUnless { item.isNull("translated") },
                nutritionPer100Grams = item.optJSONObject("nutrition")?.let { nutrition ->
                    NutritionPer100Grams(
                        calories = nutrition.getDouble("calories"),
                        proteinGrams = nutrition.getDouble("protein"),
                        carbohydratesGrams = nutrition.getDouble("carbs"),
                        fatGrams = nutrition.getDouble("fat"),
                    )
                },
            )
        }
    }
}
