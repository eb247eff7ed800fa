/*
 * Reacts to a stored calorie pair analysis job by invoking the supplied callback.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

internal suspend fun submitWorkspaceCaloriePairJobStored(
    record: LocalAnalysisJobRecord,
    onJobStored: suspend () -> Unit,
) {
    onJobStored()
}
