/*
 * Before, after or unassigned photo roles, each with a display label.
 */
package com.cysarel.app.domain.workspace

enum class WorkspaceFixturePhotoRole(val label: String) {
    Before("Before photo"),
    After("After photo"),
    Unassigned("Unassigned photo"),
}
