/*
 * Binds one analysis job to an upgrade callback, so the pair can be handed around as a plain
 * no-argument action.
 */
package com.cysarel.app.features.myday

import com.cysarel.app.domain.analysis.LocalAnalysisJob

internal class UpgradeAnalysisJobAction(
    private val onUpgradeAnalysisJob: (LocalAnalysisJob) -> Unit,
    private val job: LocalAnalysisJob,
) : () -> Unit {
    override fun invoke() {
        onUpgradeAnalysisJob(job)
    }
}
