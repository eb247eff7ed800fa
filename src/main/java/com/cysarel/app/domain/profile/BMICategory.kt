/*
 * Four BMI bands in ascending ordinal order, each with a display label.
 */
package com.cysarel.app.domain.profile

enum class BMICategory(
    val displayName: String,
) {
    Underweight("Underweight"),
    Normal("Normal"),
    Overweight("Overweight"),
    Obese("Obese"),
}
