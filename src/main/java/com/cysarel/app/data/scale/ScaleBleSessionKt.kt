/*
 * Maps the scale library's log levels one-to-one onto the app's workspace log levels.
 */
@file:JvmName("ScaleBleSessionKt")

package com.cysarel.app.data.scale

import com.cysarel.app.domain.scale.WorkspaceScaleLogLevel
import com.cysarel.hcscaleble.api.ScaleLogLevel

/**
 * Because the when is used as an expression, it must cover every ScaleLogLevel, so adding a level
 * forces this mapping to change.
 */
internal fun ScaleLogLevel.toWorkspaceLevel(): WorkspaceScaleLogLevel =
    when (this) {
        ScaleLogLevel.INFO -> WorkspaceScaleLogLevel.Info
        ScaleLogLevel.WARNING -> WorkspaceScaleLogLevel.Warning
        ScaleLogLevel.ERROR -> WorkspaceScaleLogLevel.Error
    }
