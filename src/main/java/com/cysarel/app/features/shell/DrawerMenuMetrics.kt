package com.cysarel.app.features.shell

/** Symbol names (see CalbankSymbol) of the tab bar's centre action while the Workspace is shown. */
internal object DrawerMenuMetrics {
    /** Shown while the camera is collapsed: expands the food log. */
    const val ExpandFoodLogSymbolName = "chevron.up"
    const val CameraSymbolName = "camera.fill"
}
