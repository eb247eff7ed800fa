/*
 * Wraps the analysis job runtime's pending-job recovery as a callable that returns the recovery
 * runs for one account id.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.AnalysisJobRecoveryRun
import com.cysarel.app.data.local.AnalysisJobRuntime
import java.util.UUID

internal class AnalysisJobRecoveryReference(
    private val receiver: AnalysisJobRuntime
) {
    suspend operator fun invoke(accountId: UUID): List<AnalysisJobRecoveryRun> = receiver.recoverPending(accountId)
}
