package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.workspace.WorkspaceMode

/**
 * Keeps only Calorie photos with positive weight, in input order; null weight counts as 0.0 and is
 * dropped.
 */
internal fun List<WorkspaceDraftPhotoRecord>.foodWarmupCandidates(): List<WorkspaceFoodPhoto> =
    asSequence()
        .filter { it.mode == WorkspaceMode.Calorie }
        .filter { (it.weightGrams ?: 0.0) > 0.0 }
        .map {
            // weightGrams is always positive here because of the filter above.
            WorkspaceFoodPhoto(
                sourceIdentity = it.sourceIdentity,
                weightGrams = it.weightGrams,
                occurredAt = it.occurredAt,
                captureSource = it.captureSource,
            )
        }
        .toList()
