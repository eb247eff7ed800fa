package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons

/**
 * Padding comes before size, so the 24dp icon needs a 216dp square (24 + 2×96); the null
 * description keeps it out of accessibility.
 */
@Composable
private fun photoPlaceholderIcon() {
    Icon(
        imageVector = CalbankIcons.Achievements.photoPlaceholder,
        contentDescription = null,
        modifier = Modifier
            .padding(96.dp)
            .size(24.dp),
        tint = MaterialTheme.colorScheme.onSecondaryContainer
    )
}
