/*
 * Holds a standby reply, where status code zero counts as success.
 */
package com.cysarel.hcscaleble.protocol

data class StandbyConfig(
  val statusCode: Int,
  val timeoutSeconds: Int,
  val powerOffStableWeightRangeGrams: Double?,
) {
  val isSuccess: Boolean
    get() = statusCode == 0
}
