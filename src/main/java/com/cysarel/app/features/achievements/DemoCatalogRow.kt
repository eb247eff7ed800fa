/*
 * Pairs a display label with the DemoAction it stands for in the demo catalog.
 */
package com.cysarel.app.features.achievements

internal data class DemoCatalogRow(
    val label: String,
    val action: DemoAction
)
