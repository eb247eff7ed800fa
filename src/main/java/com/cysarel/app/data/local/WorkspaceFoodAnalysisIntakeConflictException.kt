/*
 * An exception that exposes a local analysis job record through job.
 */
package com.cysarel.app.data.local

import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

internal class WorkspaceFoodAnalysisIntakeConflictException(val job: LocalAnalysisJobRecord) :
    Exception()
