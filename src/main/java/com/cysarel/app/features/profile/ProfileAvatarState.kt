/*
 * Models the profile avatar display as a fallback, a loading placeholder or a loaded bitmap.
 */
package com.cysarel.app.features.profile

import android.graphics.Bitmap

sealed interface ProfileAvatarState {
    data object Fallback : ProfileAvatarState
    data object Loading : ProfileAvatarState
    data class Loaded(val bitmap: Bitmap) : ProfileAvatarState
}
