/*
 * Saves and reads back successful Recipe Vision results in the local Room database. persist works
 * inside one transaction. It reloads the job row, checks that the row still matches the caller's
 * job, marks the job succeeded, and then inserts the result with its payload stored as JSON.
 * resultFor loads the stored row by job and owner. It rebuilds the typed result only when the
 * capability and media key still match the job. The JSON helpers write every key, using JSON null
 * for absent values, and the readers turn those nulls back into Kotlin nulls.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.RecipeVisionResultEntity
import com.cysarel.app.domain.workspace.IngredientAnalysisResult
import com.cysarel.app.domain.workspace.LocalMediaReference
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.LocalRecipeVisionResult
import com.cysarel.app.domain.workspace.NutritionPer100Grams
import com.cysarel.app.domain.workspace.RecipeNamingResult
import com.cysarel.app.domain.workspace.RecipeVisionCapability
import com.cysarel.app.domain.workspace.RecipeVisionSuccessfulResult
import java.time.Instant
import java.util.Locale
import org.json.JSONObject

class RecipeVisionResultLocalRepository(
    private val database: CalbankDatabase,
) {
    suspend fun persist(
        job: LocalRecipeVisionJob,
        result: RecipeVisionSuccessfulResult,
        now: Instant = Instant.now(),
    ): Boolean {
        // A capability mismatch throws IllegalArgumentException before any database work, whereas
        // the row mismatches below only make persist return false.
        require(job.snapshot.identity.capability == result.capability) {
            "Recipe Vision result must match the job capability."
        }
        return database.withTransaction {
            val entity = database.recipeVisionJobDao().byId(job.id) ?: return@withTransaction false
            val ownerMatches = entity.ownerUserId == job.snapshot.ownerUserId
            // The row must still be pending; lowercasing with Locale.ROOT keeps that literal the
            // same on every device locale. A job that is already succeeded, or whose owner,
            // capability, idempotency key or media key differs, makes persist return false without
            // writing anything.
            val identityMatches =
                entity.statusRaw == "Pending".lowercase(Locale.ROOT) &&
                    ownerMatches &&
                    entity.capabilityRaw == job.snapshot.identity.capability.name &&
                    entity.idempotencyKey == job.snapshot.identity.idempotencyKey &&
                    entity.mediaKey == job.snapshot.media.key
            if (!identityMatches) return@withTransaction false

            val updatedRows = database.recipeVisionJobDao().markSucceeded(
                job.id,
                job.snapshot.ownerUserId,
                now,
            )
            // Anything other than exactly one updated row, for example zero rows when the owner
            // filter finds no match, returns false before the result is inserted.
            if (updatedRows != 1) return@withTransaction false
            // The same instant is used both for the job's succeeded update and as the result's
            // completedAt.
            database.recipeVisionResultDao().insert(result.toEntity(job, now))
            true
        }
    }

    suspend fun resultFor(job: LocalRecipeVisionJob): LocalRecipeVisionResult? {
        val entity = database.recipeVisionResultDao()
            .byJobAndOwner(job.id, job.snapshot.ownerUserId)
        return entity
            ?.takeIf {
                it.capabilityRaw == job.snapshot.identity.capability.name &&
                    it.mediaKey == job.snapshot.media.key
            }
            ?.toLocalResult()
    }

    private fun RecipeVisionSuccessfulResult.toEntity(
        job: LocalRecipeVisionJob,
        completedAt: Instant,
    ): RecipeVisionResultEntity = RecipeVisionResultEntity(
        job.id,
        job.snapshot.ownerUserId,
        capability.name,
        job.snapshot.media.key,
        toJson(),
        completedAt,
    )

    private fun RecipeVisionResultEntity.toLocalResult(): LocalRecipeVisionResult =
        LocalRecipeVisionResult(
            jobId,
            ownerUserId,
            LocalMediaReference(mediaKey),
            completedAt,
            when (RecipeVisionCapability.valueOf(capabilityRaw)) {
                RecipeVisionCapability.IngredientAnalysis ->
                    RecipeVisionSuccessfulResult.IngredientAnalysis(payloadJson.toIngredientResult())
                RecipeVisionCapability.RecipeNaming ->
                    RecipeVisionSuccessfulResult.RecipeNaming(payloadJson.toNamingResult())
            },
        )

    private fun RecipeVisionSuccessfulResult.toJson(): String = when (this) {
        is RecipeVisionSuccessfulResult.IngredientAnalysis -> JSONObject().apply {
            put("isIngredient", result.isIngredient.nullableOrNull())
            put("ingredientName", result.ingredientName.nullableOrNull())
            put("translatedIngredientName", result.translatedIngredientName.nullableOrNull())
            // Nutrition is nested as its own object, or written as JSON null when the value is
            // absent.
            put("nutrition", result.nutritionPer100Grams?.toJson().nullableOrNull())
            put("errorCode", result.errorCode.nullableOrNull())
            put("retryable", result.retryable.nullableOrNull())
        }.toString()
        is RecipeVisionSuccessfulResult.RecipeNaming -> JSONObject().apply {
            put("dishName", result.dishName.nullableOrNull())
            put("translatedDishName", result.translatedDishName.nullableOrNull())
            put("description", result.description.nullableOrNull())
            put("translatedDescription", result.translatedDescription.nullableOrNull())
            put("errorCode", result.errorCode.nullableOrNull())
            put("retryable", result.retryable.nullableOrNull())
        }.toString()
    }

    /**
     * The keys drop the Grams suffix, so proteinGrams is stored as "protein"; toIngredientResult
     * reads the same four keys.
     */
    private fun NutritionPer100Grams.toJson(): JSONObject = JSONObject().apply {
        put("calories", calories)
        put("protein", proteinGrams)
        put("carbohydrates", carbohydratesGrams)
        put("fat", fatGrams)
    }

    private fun String.toIngredientResult(): IngredientAnalysisResult {
        val json = JSONObject(this)
        return IngredientAnalysisResult(
            true,
            json.nullableBoolean("isIngredient"),
            json.nullableString("ingredientName"),
            json.nullableString("translatedIngredientName"),
            json.optJSONObject("nutrition")?.let { nutrition ->
                NutritionPer100Grams(
                    nutrition.getDouble("calories"),
                    nutrition.getDouble("protein"),
                    nutrition.getDouble("carbohydrates"),
                    nutrition.getDouble("fat"),
                )
            },
            json.nullableString("errorCode"),
            json.nullableBoolean("retryable"),
        )
    }

    private fun String.toNamingResult(): RecipeNamingResult {
        val json = JSONObject(this)
        return RecipeNamingResult(
            true,
            json.nullableString("dishName"),
            json.nullableString("translatedDishName"),
            json.nullableString("description"),
            json.nullableString("translatedDescription"),
            json.nullableString("errorCode"),
            json.nullableBoolean("retryable"),
        )
    }

    private fun JSONObject.nullableString(name: String): String? =
        if (isNull(name)) null else optString(name)

    private fun JSONObject.nullableBoolean(name: String): Boolean? =
        if (isNull(name)) null else getBoolean(name)

    // Maps Kotlin null to the JSON null marker so the key is still written.
    private fun Any?.nullableOrNull(): Any = this ?: JSONObject.NULL
}
