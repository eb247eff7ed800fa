package com.cysarel.app.features.workspace.recipe

import com.cysarel.app.domain.workspace.RecipeVisionCapability
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import java.security.MessageDigest
import java.util.Locale
import org.json.JSONArray

fun recipeIngredientVisionIdentity(
    mediaKey: String,
    languageCode: String?,
    previousIngredientNames: List<String>? = null
): RecipeVisionRequestIdentity {
    // Null and blank language codes both give an empty segment, and case is ignored, so "EN " and
    // "en" give the same identity.
    val normalizedLanguage = languageCode.orEmpty().trim().lowercase(Locale.US)
    val baseInput = "${mediaKey.lowercase(Locale.US)}:$normalizedLanguage"
    // Previous ingredient names are folded in as a short SHA-256 prefix so follow-up requests get a distinct identity.
    val input = previousIngredientNames?.let {
        // An empty list still hashes "[]", so it gets a different identity from null.
        val encoded = JSONArray(it).toString().toByteArray(Charsets.UTF_8)
        val hash = MessageDigest.getInstance("SHA-256").digest(encoded)
        "$baseInput:${hash.take(10).joinToString("") { byte -> "%02x".format(byte) }}"
    } ?: baseInput
    return RecipeVisionRequestIdentity.create(RecipeVisionCapability.IngredientAnalysis, input)
}

/**
 * Blank or whitespace-only text becomes null.
 */
internal fun String?.normalizedRecipeText(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
