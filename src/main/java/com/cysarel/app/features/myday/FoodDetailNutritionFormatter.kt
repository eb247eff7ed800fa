package com.cysarel.app.features.myday

/**
 * Nutrition card values use the rounded-number formatter.
 */
private val nutritionCardFormatter: (Double) -> String = ::formatFoodDetailRoundedNumber
