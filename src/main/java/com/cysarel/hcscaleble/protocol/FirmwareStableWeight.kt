/*
 * Weight in grams, plus a calibrated weight that defaults to null.
 */
package com.cysarel.hcscaleble.protocol

data class FirmwareStableWeight(
    val weightGrams: Double,
    val calibratedWeightGrams: Double? = null
)
