/*
 * One device activity report, turned into named RPC parameters by rpcParameters.
 */
package com.cysarel.app.domain.device

data class DeviceActivityPayload(
    val installId: String,
    val platform: String,
    val eventType: DeviceActivityEventType,
    val osVersion: String,
    val appVersion: String,
    val appBuild: String,
    val deviceModel: String,
    val locale: String,
    val timezone: String,
    val pushToken: String? = null,
) {

    /**
     * Every key is always present, with eventType sent as its rawValue; when pushToken is null the
     * map holds a null value under p_push_token instead of leaving the key out.
     */
    fun rpcParameters(): Map<String, String?> {
        return mapOf(
            "p_install_id" to installId,
            "p_platform" to platform,
            "p_event_type" to eventType.rawValue,
            "p_os_version" to osVersion,
            "p_app_version" to appVersion,
            "p_app_build" to appBuild,
            "p_device_model" to deviceModel,
            "p_locale" to locale,
            "p_timezone" to timezone,
            "p_push_token" to pushToken,
        )
    }
}
