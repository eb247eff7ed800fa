/*
 * Commands form a closed set: parameterless ones are singleton data objects and ones with
 * arguments are data classes, so a `when` over ScaleCommand can be exhaustive without an else
 * branch.
 */
package com.cysarel.hcscaleble.protocol

sealed interface ScaleCommand {
    data object Tare : ScaleCommand
    data object ReadDeviceIdentity : ScaleCommand
    data class SetLight(val command: ScaleLightCommand) : ScaleCommand
    data class Calibrate(val step: Int) : ScaleCommand
    data object ReadButtonConfig : ScaleCommand
    data class UpdateButtonConfig(
        val enabled: Boolean,
        val singleAction: ButtonAction,
        val doubleAction: ButtonAction,
        val longAction: ButtonAction,
        val multiClickAction: ButtonAction,
        val multiClicksMin: Int? = null,
    ) : ScaleCommand
    data object RestoreButtonConfigDefaults : ScaleCommand
    data object ReadStandbyConfig : ScaleCommand
    data class UpdateStandbyConfig(
        val timeoutSeconds: Int,
        val powerOffStableWeightRangeGrams: Double? = null,
    ) : ScaleCommand
    data object PowerOff : ScaleCommand
    /**
     * The generated equals and hashCode compare this ByteArray by identity, not content, so two
     * StartOta values holding equal bytes are unequal.
     */
    data class StartOta(val data: ByteArray) : ScaleCommand
}
