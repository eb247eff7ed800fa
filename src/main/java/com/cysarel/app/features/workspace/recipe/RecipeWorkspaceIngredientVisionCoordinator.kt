/*
 * Recognizes ingredients in recipe-mode workspace photos by reusing or submitting vision jobs
 * through the gateway and turning each job into a recognition state. refresh walks the photos in
 * order and gives each one the canonical names resolved before it. recognize checks three kinds of
 * existing job before it submits a new one: the job for the contextual identity, the job for the
 * plain identity, then any ingredient job for the same media and language. Job status maps to
 * Analyzing, Failed or Resolved, and a success needs a non-blank ingredient name. Request
 * identities come from the lowercased media key, the normalized language and an optional hash of
 * the earlier names.
 */
package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.app.lifecycle.AuthenticatedRecipeVisionJobSubmissionOutcome
import com.cysarel.app.domain.workspace.LocalMediaReference
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.LocalRecipeVisionResult
import com.cysarel.app.domain.workspace.RecipeVisionJobSnapshot
import com.cysarel.app.domain.workspace.RecipeVisionJobStatus
import com.cysarel.app.domain.workspace.RecipeVisionSuccessfulResult
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspacePhoto
import java.util.Locale
import java.util.UUID
import com.cysarel.app.domain.workspace.RecipeVisionCapability
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import java.security.MessageDigest
import org.json.JSONArray

internal class RecipeWorkspaceIngredientVisionCoordinator(
    private val gateway: RecipeWorkspaceIngredientVisionGateway
) {
    /**
     * Only Recipe-mode photos get an entry in the returned map, keyed by photo id. For example, if
     * photo A resolves to "egg" and photo B is pending, B was recognized with previous names
     * ["egg"], and photo C is marked Analyzing without any gateway call.
     */
    suspend fun refresh(
        ownerUserId: UUID?,
        photos: List<WorkspacePhoto>,
        languageCode: String?
    ): Map<String, RecipeWorkspaceIngredientRecognition> {
        val states = mutableMapOf<String, RecipeWorkspaceIngredientRecognition>()
        // Only Resolved results add a name here, so a Failed photo neither contributes context nor
        // blocks the photos after it.
        val resolvedNames = mutableListOf<String>()
        var blockedByPendingIdentity = false
        photos
            .filter { it.mode == WorkspaceMode.Recipe }
            .forEach { photo ->
                // Later photos depend on the names resolved before them, so they wait while one is pending.
                if (blockedByPendingIdentity) {
                    states[photo.id] = RecipeWorkspaceIngredientRecognition.Analyzing
                    return@forEach
                }
                val state = recognize(
                    ownerUserId = ownerUserId,
                    mediaKey = photo.id,
                    languageCode = languageCode,
                    previousNames = resolvedNames.toList()
                )
                states[photo.id] = state
                when (state) {
                    is RecipeWorkspaceIngredientRecognition.Resolved ->
                        resolvedNames += state.canonicalName
                    RecipeWorkspaceIngredientRecognition.Analyzing ->
                        blockedByPendingIdentity = true
                    is RecipeWorkspaceIngredientRecognition.Failed -> Unit
                }
            }
        return states
    }

    private suspend fun recognize(
        ownerUserId: UUID?,
        mediaKey: String,
        languageCode: String?,
        previousNames: List<String>
    ): RecipeWorkspaceIngredientRecognition {
        // If LocalMediaReference throws for this key, the photo reports AnalysisUnavailable
        // instead of propagating the exception.
        val mediaReference = runCatching { LocalMediaReference(mediaKey) }.getOrNull()
            ?: return RecipeWorkspaceIngredientRecognition.Failed(
                RecipeWorkspaceIngredientFailureReason.AnalysisUnavailable
            )
        // The key is checked first, so an invalid key with no user reports AnalysisUnavailable,
        // not AuthenticationRequired.
        val ownerId = ownerUserId
            ?: return RecipeWorkspaceIngredientRecognition.Failed(
                RecipeWorkspaceIngredientFailureReason.AuthenticationRequired
            )
        val contextualIdentity = recipeIngredientVisionIdentity(
            mediaKey = mediaReference.key,
            languageCode = languageCode,
            previousIngredientNames = previousNames
        )
        gateway.jobFor(ownerId, contextualIdentity)?.let { return it.stateFor() }
        // This second lookup uses the identity with no names hash, so a job created without
        // earlier context can be reused.
        gateway.jobFor(
            ownerId,
            recipeIngredientVisionIdentity(mediaReference.key, languageCode)
        )?.let { return it.stateFor() }
        // This last lookup takes the first job for this media whose language matches after
        // trimming and lowercasing; a null or blank language on either side matches as empty.
        val requestedLanguage = languageCode.orEmpty().trim().lowercase(Locale.US)
        gateway.ingredientJobsForMedia(ownerId, mediaReference.key)
            .firstOrNull {
                it.snapshot.languageCode.orEmpty().trim().lowercase(Locale.US) ==
                    requestedLanguage
            }
            ?.let { return it.stateFor() }

        // A blank language is sent as null, and the earlier names travel in the snapshot along
        // with the contextual identity.
        val outcome = gateway.submit(
            RecipeVisionJobSnapshot(
                ownerId,
                contextualIdentity,
                mediaReference,
                true,
                languageCode?.trim()?.takeIf(String::isNotEmpty),
                null,
                previousNames
            )
        ) ?: return RecipeWorkspaceIngredientRecognition.Failed(
            RecipeWorkspaceIngredientFailureReason.AnalysisUnavailable
        )
        // Rejected is reported as AccountChanged, while Conflict and Replayed reuse the job
        // returned with the outcome.
        return when (outcome) {
            AuthenticatedRecipeVisionJobSubmissionOutcome.SkippedNotAuthenticated ->
                RecipeWorkspaceIngredientRecognition.Failed(
                    RecipeWorkspaceIngredientFailureReason.AuthenticationRequired
                )
            is AuthenticatedRecipeVisionJobSubmissionOutcome.Rejected ->
                RecipeWorkspaceIngredientRecognition.Failed(
                    RecipeWorkspaceIngredientFailureReason.AccountChanged
                )
            is AuthenticatedRecipeVisionJobSubmissionOutcome.Conflict ->
                outcome.job.stateFor()
            is AuthenticatedRecipeVisionJobSubmissionOutcome.Replayed ->
                outcome.job.stateFor()
            is AuthenticatedRecipeVisionJobSubmissionOutcome.Executed ->
                gateway.jobFor(ownerId, contextualIdentity)?.stateFor()
                    ?: outcome.job.stateFor()
        }
    }

    /**
     * This needs to suspend because a Succeeded job reads its stored result through the gateway.
     */
    private suspend fun LocalRecipeVisionJob.stateFor(): RecipeWorkspaceIngredientRecognition =
        when (status) {
            RecipeVisionJobStatus.Pending -> RecipeWorkspaceIngredientRecognition.Analyzing
            RecipeVisionJobStatus.Failed ->
                RecipeWorkspaceIngredientRecognition.Failed(
                    RecipeWorkspaceIngredientFailureReason.RemoteFailure
                )
            RecipeVisionJobStatus.Succeeded ->
                gateway.resultFor(this).successfulState()
        }

    /**
     * A null receiver, a result that isn't IngredientAnalysis, or a missing inner result all give
     * MissingResult. The translated name may still end up null.
     */
    private fun LocalRecipeVisionResult?.successfulState():
        RecipeWorkspaceIngredientRecognition {
        val result = (this?.result as? RecipeVisionSuccessfulResult.IngredientAnalysis)
            ?.result
            ?: return RecipeWorkspaceIngredientRecognition.Failed(
                RecipeWorkspaceIngredientFailureReason.MissingResult
            )
        val canonicalName = result.ingredientName.normalizedRecipeText()
            ?: return RecipeWorkspaceIngredientRecognition.Failed(
                RecipeWorkspaceIngredientFailureReason.InvalidIngredientName
            )
        return RecipeWorkspaceIngredientRecognition.Resolved(
            canonicalName = canonicalName,
            translatedName = result.translatedIngredientName.normalizedRecipeText(),
            result = result
        )
    }
}

/**
 * For example, mediaKey "ABC" with language " EN " gives input "abc:en". With previous names, a
 * colon and 20 hex characters from the first 10 hash bytes are appended. An empty list still
 * hashes "[]", so null and an empty list produce different identities.
 */
fun recipeIngredientVisionIdentity(
    mediaKey: String,
    languageCode: String?,
    previousIngredientNames: List<String>? = null
): RecipeVisionRequestIdentity {
    val normalizedLanguage = languageCode.orEmpty().trim().lowercase(Locale.US)
    val baseInput = "${mediaKey.lowercase(Locale.US)}:$normalizedLanguage"
    // Previous ingredient names are folded in as a short SHA-256 prefix so follow-up requests get a distinct identity.
    val input = previousIngredientNames?.let {
        val encoded = JSONArray(it).toString().toByteArray(Charsets.UTF_8)
        val hash = MessageDigest.getInstance("SHA-256").digest(encoded)
        "$baseInput:${hash.take(10).joinToString("") { byte -> "%02x".format(byte) }}"
    } ?: baseInput
    return RecipeVisionRequestIdentity.create(RecipeVisionCapability.IngredientAnalysis, input)
}

/**
 * Returns the trimmed text, or null for null, empty or whitespace-only input.
 */
internal fun String?.normalizedRecipeText(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
