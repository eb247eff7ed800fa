/*
 * Pairs raw image bytes with their MIME type; data-class equality compares the array by reference.
 */
package com.cysarel.app.domain.meals

data class FoodImageBytes(
    val bytes: ByteArray,
    val mimeType: String,
)
