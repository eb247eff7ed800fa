/*
 * Names the three states a scale fixture can report.
 */
package com.cysarel.app.domain.workspace

enum class WorkspaceScaleFixtureKind {
    Connected,
    Searching,
    Unavailable,
}
