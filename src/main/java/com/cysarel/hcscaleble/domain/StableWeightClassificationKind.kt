/*
 * The two outcomes for a firmware stable weight: recordable, or a likely unload to near zero.
 */
package com.cysarel.hcscaleble.domain

enum class StableWeightClassificationKind {
    RECORDABLE_STABLE,
    NEAR_ZERO_UNLOAD_CANDIDATE,
}
