/*
 * Thrown when a job identity already belongs to a different input snapshot, carrying that existing
 * job record for the caller.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

class AnalysisJobSnapshotConflictException(
    val existingJob: LocalAnalysisJobRecord,
) : Exception("Analysis job identity is already associated with a different input snapshot.")
