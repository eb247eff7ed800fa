/*
 * Enumerates the four outcomes that capturing an Apple authorization can report.
 */
package com.cysarel.app.data.remote

enum class AppleAuthorizationCaptureStatus {
    Stored,
    MissingToken,
    NotConfigured,
    Failed
}
