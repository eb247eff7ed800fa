/*
 * Writes the given group key, or null to collapse all groups, straight into the shared
 * expanded-group state.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState

internal class ExpandedMealGroupKeySetter(
    private val state: MutableState<String?>,
) : (String?) -> Unit {
    override fun invoke(key: String?) {
        state.value = key
    }
}
