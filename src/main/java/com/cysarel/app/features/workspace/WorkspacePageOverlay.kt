/*
 * Closed set of the two overlays this page can show.
 */
package com.cysarel.app.features.workspace

sealed interface WorkspacePageOverlay {
    data object RecipeCoverSource : WorkspacePageOverlay

    data object Debug : WorkspacePageOverlay
}
