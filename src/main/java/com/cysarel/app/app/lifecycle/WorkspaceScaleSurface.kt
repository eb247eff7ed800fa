/*
 * Two-value enum distinguishing the Portrait and PseudoLandscape surfaces.
 */
package com.cysarel.app.app.lifecycle

enum class WorkspaceScaleSurface {
    Portrait,
    PseudoLandscape,
}
