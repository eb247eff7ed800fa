/*
 * Entry points for barcode analysis requests, each with a lowercase label.
 */
package com.cysarel.app.domain.workspace

enum class WorkspaceBarcodeEntrySurface(val label: String) {
    Barcode(label = "barcode"),
}
