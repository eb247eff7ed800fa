/*
 * Shows a circular, clickable avatar for a local profile. A supplied preview bitmap takes
 * priority. Otherwise the trimmed avatar URL is loaded through the loader as a 300x300 request.
 * Initials built from the profile name fill the circle while loading and whenever no image is
 * available. The remembered state and the launched effect share the same three keys, so both reset
 * together when the URL, loader or preview changes.
 */
package com.cysarel.app.features.profile

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.domain.profile.LocalProfile
import java.util.Locale
import java.util.concurrent.CancellationException

@Composable
fun ProfileAvatar(
    profile: LocalProfile,
    imageLoader: AvatarImageLoader?,
    previewBitmap: Bitmap? = null,
    modifier: Modifier = Modifier,
    size: Dp = 100.dp,
    onClick: () -> Unit = {}
) {
    // Trimming turns a null or whitespace-only URL into an empty string, which sends the avatar
    // straight to the initials fallback.
    val avatarUrl = profile.avatarUrl?.trim().orEmpty()
    // The initial value repeats the effect's first two branches, so the first frame already shows
    // the preview or the initials rather than waiting for the effect to run.
    val state = remember(avatarUrl, imageLoader, previewBitmap) {
        mutableStateOf(
            when {
                previewBitmap != null -> ProfileAvatarState.Loaded(previewBitmap)
                avatarUrl.isEmpty() || imageLoader == null -> ProfileAvatarState.Fallback
                else -> ProfileAvatarState.Loading
            }
        )
    }

    LaunchedEffect(avatarUrl, imageLoader, previewBitmap) {
        if (previewBitmap != null) {
            state.value = ProfileAvatarState.Loaded(previewBitmap)
            return@LaunchedEffect
        }
        if (avatarUrl.isEmpty() || imageLoader == null) {
            state.value = ProfileAvatarState.Fallback
            return@LaunchedEffect
        }

        state.value = ProfileAvatarState.Loading
        // A null bitmap from the loader also falls back to initials, as does any non-cancellation
        // failure.
        state.value = try {
            imageLoader.load(avatarUrl, 300, 300)
                ?.let { ProfileAvatarState.Loaded(it) }
                ?: ProfileAvatarState.Fallback
        } catch (cause: CancellationException) {
            // Cancellation is rethrown so that leaving composition, or a key change, stops the
            // load instead of writing Fallback into state.
            throw cause
        } catch (_: Throwable) {
            ProfileAvatarState.Fallback
        }
    }

    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primaryContainer)
            .clickable(onClick = onClick)
            .semantics { contentDescription = "Profile avatar" },
        contentAlignment = Alignment.Center
    ) {
        when (val current = state.value) {
            ProfileAvatarState.Fallback -> ProfileAvatarInitials(profile.name)
            // Loading renders the same initials as Fallback, so there is no separate progress
            // indicator.
            ProfileAvatarState.Loading -> ProfileAvatarInitials(profile.name)
            is ProfileAvatarState.Loaded -> Image(
                bitmap = current.bitmap.asImageBitmap(),
                contentDescription = "Profile avatar image",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

@Composable
private fun ProfileAvatarInitials(name: String) {
    Text(
        text = profileInitials(name),
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        fontWeight = FontWeight.Bold,
        style = CalbankTypeScale.title2.style
    )
}

fun profileInitials(name: String): String {
    // Filtering drops the single empty string that splitting a blank name produces, so a blank
    // name reaches the "U" branch.
    val parts = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    // Examples: " ada  lovelace " gives "AL", "cher" gives "CH", "x" gives "X", and a blank name
    // gives "U". Uppercasing with Locale.ROOT keeps the result the same on every device locale.
    return when {
        parts.isEmpty() -> "U"
        parts.size == 1 -> parts.first().take(2)
        else -> "${parts.first().first()}${parts.last().first()}"
    }.uppercase(Locale.ROOT)
}
