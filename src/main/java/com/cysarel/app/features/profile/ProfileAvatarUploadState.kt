/*
 * Models avatar upload progress: idle, preparing, uploading, or failed with a message to show.
 */
package com.cysarel.app.features.profile

sealed interface ProfileAvatarUploadState {
    data object Idle : ProfileAvatarUploadState
    data object Preparing : ProfileAvatarUploadState
    data object Uploading : ProfileAvatarUploadState
    data class Failed(val message: String) : ProfileAvatarUploadState
}
