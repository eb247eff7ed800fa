/*
 * Lists the three workspace modes, each labelled with its own name.
 */
package com.cysarel.app.domain.workspace

enum class WorkspaceMode(val label: String) {
    Calorie("Calorie"),
    Recipe("Recipe"),
    Scale("Scale"),
}
