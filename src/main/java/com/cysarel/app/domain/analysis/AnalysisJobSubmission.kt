/*
 * Pairs a stored job with a flag telling whether this submission was a replay.
 */
package com.cysarel.app.domain.analysis

data class AnalysisJobSubmission(
    val job: LocalAnalysisJobRecord,
    val isReplay: Boolean
)
