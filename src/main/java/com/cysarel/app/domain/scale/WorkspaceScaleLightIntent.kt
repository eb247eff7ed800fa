/*
 * Light effects a caller can request through the adapter's setLight command.
 */
package com.cysarel.app.domain.scale

enum class WorkspaceScaleLightIntent {
    GreenBreathingDoublePulse,
    WhiteBreathingDoublePulse,
}
