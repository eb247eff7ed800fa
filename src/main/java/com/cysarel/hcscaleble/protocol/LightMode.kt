/*
 * Light modes by raw value; EXIT sits at 0xFF, apart from 0–3.
 */
package com.cysarel.hcscaleble.protocol

enum class LightMode(val rawValue: Int) {
    OFF(0),
    ON(1),
    PRESET(2),
    CUSTOM_RGB(3),
    EXIT(0xFF)
}
