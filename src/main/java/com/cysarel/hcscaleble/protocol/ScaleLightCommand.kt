/*
 * Holds every field the LGT light frame can carry, with companion factories that give each mode's
 * unused fields fixed values. Nothing is range-checked here; ScaleCommandEncoder checks all fields
 * when it encodes.
 */
package com.cysarel.hcscaleble.protocol

data class ScaleLightCommand(
    val mode: LightMode,
    val zoneId: Int,
    val powerSaveTimeout: Int,
    val transitionTime: Int,
    val presetId: LightPreset,
    val red: Int,
    val green: Int,
    val blue: Int,
    val brightness: Int,
    val speed: Int,
    val loopCount: Int,
    val interval: Int,
) {
    companion object {
        /**
         * The mode is used as given; for ON or OFF only the colour is encoded, so the zeroed
         * brightness, speed, loopCount and interval are not sent.
         */
        fun switchState(
            mode: LightMode,
            zoneId: Int = 0,
            powerSaveTimeout: Int = 0,
            transitionTime: Int = 0,
            red: Int = 255,
            green: Int = 255,
            blue: Int = 255,
        ): ScaleLightCommand = ScaleLightCommand(
            mode,
            zoneId,
            powerSaveTimeout,
            transitionTime,
            LightPreset.SOLID,
            red,
            green,
            blue,
            0,
            0,
            0,
            0
        )

        /**
         * The defaults are full brightness, speed 128 and white, all inside the encoder's 0..255
         * checks.
         */
        fun preset(
            presetId: LightPreset,
            zoneId: Int = 0,
            powerSaveTimeout: Int = 0,
            transitionTime: Int = 0,
            brightness: Int = 255,
            speed: Int = 128,
            loopCount: Int = 0,
            interval: Int = 0,
            red: Int = 255,
            green: Int = 255,
            blue: Int = 255,
        ): ScaleLightCommand = ScaleLightCommand(
            LightMode.PRESET,
            zoneId,
            powerSaveTimeout,
            transitionTime,
            presetId,
            red,
            green,
            blue,
            brightness,
            speed,
            loopCount,
            interval
        )

        /**
         * speed is fixed at 0 because the custom RGB frame does not include it.
         */
        fun rgb(
            red: Int,
            green: Int,
            blue: Int,
            zoneId: Int = 0,
            powerSaveTimeout: Int = 0,
            transitionTime: Int = 0,
            brightness: Int = 255,
            loopCount: Int = 0,
            interval: Int = 0,
        ): ScaleLightCommand = ScaleLightCommand(
            LightMode.CUSTOM_RGB,
            zoneId,
            powerSaveTimeout,
            transitionTime,
            LightPreset.SOLID,
            red,
            green,
            blue,
            brightness,
            0,
            loopCount,
            interval
        )

        /**
         * All fields are zero, which passes every check, and the encoder then sends only the
         * header and 0xFF.
         */
        fun exit(): ScaleLightCommand = ScaleLightCommand(
            LightMode.EXIT,
            0,
            0,
            0,
            LightPreset.SOLID,
            0,
            0,
            0,
            0,
            0,
            0,
            0
        )
    }
}
