@file:JvmName("AnalysisJobRequestBuilderKt")

package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord
import java.nio.charset.StandardCharsets
import java.util.UUID

fun foodAnalysisResultFoodId(job: LocalAnalysisJobRecord): UUID =
    foodAnalysisResultFoodId(job.kind, job.id, job.logicalRequestId)

/**
 * DeferredInstantPair jobs are keyed by their own job id. All other kinds use the logical request
 * id, shared by jobs for the same request.
 */
fun foodAnalysisResultFoodId(kind: AnalysisJobKind, jobId: UUID, logicalRequestId: UUID): UUID =
    foodAnalysisResultFoodId(if (kind != AnalysisJobKind.DeferredInstantPair) logicalRequestId else jobId)

// Name-based UUID derived from the request identity so the same job always maps to the same food id.
private fun foodAnalysisResultFoodId(identity: UUID): UUID =
    UUID.nameUUIDFromBytes("food-analysis:$identity".toByteArray(StandardCharsets.UTF_8))
