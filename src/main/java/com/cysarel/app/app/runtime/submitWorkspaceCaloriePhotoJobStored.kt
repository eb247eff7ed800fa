/*
 * Reacts to a stored calorie photo analysis job by invoking the supplied callback.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

internal suspend fun submitWorkspaceCaloriePhotoJobStored(
    record: LocalAnalysisJobRecord,
    onJobStored: suspend () -> Unit,
) {
    onJobStored()
}
