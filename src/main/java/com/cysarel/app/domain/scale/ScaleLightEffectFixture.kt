/*
 * Default values describe one light preset only as display text; this class sends no command and
 * parses nothing.
 */
package com.cysarel.app.domain.scale

data class ScaleLightEffectFixture(
    val title: String = "Green breathing double pulse local fixture",
    val presetLabel: String = "preset=flashing brightness=67 speed=222 loop=2 interval=66 rgb=20,255,20",
    val commandBoundaryLabel: String = "No scale light command sent",
)
