/*
 * Severity levels attached to scale diagnostic log entries.
 */
package com.cysarel.app.domain.scale

enum class WorkspaceScaleLogLevel {
    Info,
    Warning,
    Error,
}
