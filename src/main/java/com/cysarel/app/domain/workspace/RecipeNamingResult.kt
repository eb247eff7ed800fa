/*
 * Carries a recipe naming outcome; every field but success is nullable and nothing is validated.
 */
package com.cysarel.app.domain.workspace

data class RecipeNamingResult(
    val success: Boolean,
    val dishName: String?,
    val translatedDishName: String?,
    val description: String?,
    val translatedDescription: String?,
    val errorCode: String?,
    val retryable: Boolean?,
)
