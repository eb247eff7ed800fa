/*
 * Holds one weight reading in grams with its timestamp in milliseconds.
 */
package com.cysarel.hcscaleble.domain

data class LiveWeightSample(
    val timestampMillis: Long,
    val weightGrams: Double
)
