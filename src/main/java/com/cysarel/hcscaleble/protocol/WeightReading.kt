/*
 * Carries the current weight in grams and an optional calibrated weight.
 */
package com.cysarel.hcscaleble.protocol

data class WeightReading(
  val nowWeightGrams: Double,
  val calibratedWeightGrams: Double?,
)
