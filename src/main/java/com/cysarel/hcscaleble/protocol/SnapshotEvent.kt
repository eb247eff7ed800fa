/*
 * Pairs a snapshot stage and sequence with the raw stage number, kept even when the stage is
 * UNKNOWN.
 */
package com.cysarel.hcscaleble.protocol

data class SnapshotEvent(
    val stageRawValue: Int,
    val stage: SnapshotStage,
    val sequence: Int,
)
