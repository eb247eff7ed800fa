/*
 * Formats nutrition card numbers through formatFoodDetailRoundedNumber, held as a function value.
 */
package com.cysarel.app.features.myday

internal val nutritionCardFormatter: (Double) -> String = ::formatFoodDetailRoundedNumber
