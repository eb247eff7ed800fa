/*
 * Names the two heights a shelf snaps to.
 */
package com.cysarel.app.shared.ui.shelf

enum class DetentedShelfDetent {
    Compact,
    Regular,
}
