/*
 * Carries one verification progress report, with scores, pass counts and timing, and decodes
 * single bits of its flags field.
 */
package com.cysarel.hcscaleble.protocol

data class OtaVerifyEvent(
    val version: Int,
    val eventCode: Int,
    val event: OtaVerifyEventCode?,
    val score: Int,
    val bestScore: Int,
    val consecutivePass: Int,
    val requiredConsecutivePass: Int,
    val failMask: Int,
    val flags: Int,
    val elapsedMillis: Int,
    val remainingMillis: Int,
    val targetScore: Int
) {
    /**
     * Infix `and` binds tighter than `!=`, so this reads as (flags and 0x01) != 0.
     */
    val startupSelfCheckPassed: Boolean get() = flags and 0x01 != 0
    val localVerifyPassed: Boolean get() = flags and 0x02 != 0
    /**
     * For example, flags 0x05 sets this and startupSelfCheckPassed, while localVerifyPassed stays
     * false.
     */
    val hostConfirmSent: Boolean get() = flags and 0x04 != 0
}
