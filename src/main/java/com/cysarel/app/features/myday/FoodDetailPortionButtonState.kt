/*
 * Three states for a portion button, visible only inside this module.
 */
package com.cysarel.app.features.myday

internal enum class FoodDetailPortionButtonState {
    Collapsed,
    Expanded,
    Saving,
}
