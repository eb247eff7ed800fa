/*
 * Immutable snapshot of install, OS, app version, hardware, locale and timezone details;
 * buildIdentifier is optional and defaults to null.
 */
package com.cysarel.app.core.device

data class DeviceInfo(
    val installId: String,
    val installIdDisplay: String,
    val platform: String,
    val osVersion: String,
    val sdkLevel: Int,
    val appVersionName: String,
    val appVersionCode: Long,
    val manufacturer: String,
    val model: String,
    val locale: String,
    val timezone: String,
    val buildIdentifier: String? = null,
)
