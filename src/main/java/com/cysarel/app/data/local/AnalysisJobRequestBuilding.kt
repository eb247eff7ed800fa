/*
 * Contract for turning a stored analysis job into an executable request.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

interface AnalysisJobRequestBuilding {
    suspend fun build(job: LocalAnalysisJobRecord): AnalysisJobExecutableRequest
}
