/*
 * Turns a stored recipe vision job into a request that can be executed. It reads the job's draft
 * image from app-private storage and pairs it with a domain request chosen by the snapshot's
 * capability. The snapshot supplies the identity, media, language and capability-specific fields.
 * The image bytes become a capability-specific payload with the same bytes, MIME type and file
 * name.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.files.AppPrivateImageBytes
import com.cysarel.app.data.files.AppPrivateImageCollection
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.data.remote.IngredientAnalysisImagePayload
import com.cysarel.app.data.remote.RecipeNamingImagePayload
import com.cysarel.app.domain.workspace.IngredientAnalysisRequest
import com.cysarel.app.domain.workspace.LocalRecipeVisionJob
import com.cysarel.app.domain.workspace.RecipeNamingRequest
import com.cysarel.app.domain.workspace.RecipeVisionCapability

internal class RecipeVisionJobRequestBuilder(
    private val imageReader: AppPrivateImageReader
) : RecipeVisionJobRequestBuilding {
    override suspend fun build(job: LocalRecipeVisionJob): RecipeVisionExecutableRequest {
        val snapshot = job.snapshot
        // The image is read once, before branching, so both capabilities use the same draft image,
        // looked up by the snapshot's media key.
        val image = imageReader.read(
            collection = AppPrivateImageCollection.WorkspaceDrafts,
            key = snapshot.media.key
        )
        // Because this when is used as an expression, it must cover every capability, so adding
        // one requires a new branch here.
        return when (snapshot.identity.capability) {
            // requireNotNull throws IllegalArgumentException when the snapshot has no
            // includeNutrition, and the naming branch does the same for namingIngredients.
            RecipeVisionCapability.IngredientAnalysis -> RecipeVisionExecutableRequest.IngredientAnalysis(
                request = IngredientAnalysisRequest(
                    identity = snapshot.identity,
                    image = snapshot.media,
                    includeNutrition = requireNotNull(snapshot.includeNutrition),
                    languageCode = snapshot.languageCode,
                    previousIngredientNames = snapshot.previousIngredientNames
                ),
                image = image.toIngredientPayload()
            )
            RecipeVisionCapability.RecipeNaming -> RecipeVisionExecutableRequest.RecipeNaming(
                request = RecipeNamingRequest(
                    identity = snapshot.identity,
                    finalImage = snapshot.media,
                    ingredients = requireNotNull(snapshot.namingIngredients),
                    languageCode = snapshot.languageCode
                ),
                image = image.toNamingPayload()
            )
        }
    }

    private fun AppPrivateImageBytes.toIngredientPayload(): IngredientAnalysisImagePayload =
        IngredientAnalysisImagePayload(bytes = bytes, mimeType = mimeType, fileName = fileName)

    private fun AppPrivateImageBytes.toNamingPayload(): RecipeNamingImagePayload =
        RecipeNamingImagePayload(bytes = bytes, mimeType = mimeType, fileName = fileName)
}
