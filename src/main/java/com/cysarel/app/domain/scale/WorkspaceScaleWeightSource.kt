/*
 * Selects which status field the weight policy reads: live or display.
 */
package com.cysarel.app.domain.scale

enum class WorkspaceScaleWeightSource {
    Live,
    Display,
}
