/*
 * Device activity events, each with the raw string sent as p_event_type.
 */
package com.cysarel.app.domain.device

enum class DeviceActivityEventType(val rawValue: String) {
    Login("login"),

    Foreground("foreground"),

    Logout("logout"),

    PushTokenUpdate("push_token_update"),
}
