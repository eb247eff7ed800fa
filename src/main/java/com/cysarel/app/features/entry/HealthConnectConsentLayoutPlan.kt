/*
 * Bundles body and action offsets, total height, and whether content scrolls.
 */
package com.cysarel.app.features.entry

internal data class HealthConnectConsentLayoutPlan(
    val bodyY: Int,
    val actionsY: Int,
    val layoutHeight: Int,
    val isScrollable: Boolean,
)
