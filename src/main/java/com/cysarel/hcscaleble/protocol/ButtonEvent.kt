/*
 * Describes one button event: the raw code, its decoded type or null, a sequence number and an
 * optional click count.
 */
package com.cysarel.hcscaleble.protocol

data class ButtonEvent(
    val eventCode: Int,
    val event: ButtonEventCode?,
    val sequence: Long,
    val clicks: Int?,
)
