package com.cysarel.app.features.profile

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.files.ProfileAvatarImageProcessor

import java.io.File
import java.util.concurrent.CancellationException

/**
 * Processes the cropped file, uploads it for the signed-in owner, caches the uploaded bytes
 * and saves the avatar URL. Cancellation is rethrown without reporting a failure; the source
 * and cropped files are deleted in every case.
 */
@Suppress("LongParameterList")
internal suspend fun uploadCroppedAvatar(
    output: File,
    runtime: CalbankAppRuntime,
    store: AuthenticatedProfileStore,
    source: File,
    avatarPreview: MutableState<Bitmap?>,
    avatarUploadState: MutableState<ProfileAvatarUploadState>,
) {
    try {
        val avatar = ProfileAvatarImageProcessor().process(output)
        val owner = runtime.authSessionRuntime?.persistedOwnerUserId
            ?: error("The authenticated owner is unavailable.")
        val gateway = checkNotNull(runtime.avatarUploadGateway) { "Avatar upload is unavailable." }
        val avatarUrl = gateway.upload(owner, avatar)
        // With no cache writer, caching is skipped and the upload still completes.
        runtime.avatarImageCacheWriter?.cacheUploadedAvatar(
            avatarUrl,
            avatar.bytes,
            avatar.mimeType,
        )
        // A rejected local save is reported as a failure even after the upload succeeded.
        if (!store.saveAvatarUrl(avatarUrl)) error("The local Profile could not save the avatar.")
        avatarPreview.value = null
        avatarUploadState.value = ProfileAvatarUploadState.Idle
    } catch (failure: CancellationException) {
        // Rethrown so cancellation propagates without showing a failure message.
        throw failure
    } catch (failure: Throwable) {
        avatarPreview.value = null
        avatarUploadState.value = ProfileAvatarUploadState.Failed(
            failure.message ?: "Avatar upload failed. Please try again.",
        )
    } finally {
        // Runs on success, failure and cancellation alike.
        ProfileAvatarInput.deleteOwned(source, output)
    }
}
