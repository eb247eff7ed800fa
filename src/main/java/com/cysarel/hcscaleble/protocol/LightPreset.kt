/*
 * Light presets by raw value, numbered 0 to 4 in declaration order.
 */
package com.cysarel.hcscaleble.protocol

enum class LightPreset(val rawValue: Int) {
    SOLID(0),
    BREATHING(1),
    FLASHING(2),
    RAINBOW(3),
    SYNC_LOAD(4)
}
