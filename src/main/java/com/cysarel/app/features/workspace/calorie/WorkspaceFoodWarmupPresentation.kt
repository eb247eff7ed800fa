/*
 * Turns an optional weight snapshot and the warmup flags into a thumbnail label and a progress
 * flag. With no snapshot, both outputs are empty or off.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.domain.workspace.WorkspaceWeightSnapshot
import com.cysarel.app.domain.workspace.WorkspaceWeightSource
import java.util.Locale

fun workspaceFoodWarmupThumbnailPresentation(
    weightSnapshot: WorkspaceWeightSnapshot?,
    isWarmupInProgress: Boolean,
    hasCompletedWarmup: Boolean,
): WorkspaceFoodWarmupThumbnailPresentation {
    if (weightSnapshot == null) {
        return WorkspaceFoodWarmupThumbnailPresentation(
            weightLabel = null,
            showsWarmupProgress = false,
        )
    }

    // A zero or negative weight counts as unresolved and suppresses both the check mark and the
    // progress indicator.
    val hasResolvedWeight = weightSnapshot.weightGrams > 0.0
    val label = buildString {
        // Locale.US keeps the decimal point fixed, so a manual weight of 12.345 with warmup
        // completed reads "12.3 g · manual ✓".
        append(String.format(Locale.US, "%.1f g", weightSnapshot.weightGrams))
        if (weightSnapshot.source == WorkspaceWeightSource.Manual) {
            append(" · manual")
        }
        if (hasResolvedWeight && hasCompletedWarmup) {
            append(" ✓")
        }
    }
    return WorkspaceFoodWarmupThumbnailPresentation(
        weightLabel = label,
        showsWarmupProgress = hasResolvedWeight && isWarmupInProgress,
    )
}
