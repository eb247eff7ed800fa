/*
 * Enumerates the four states a local analysis job can show.
 */
package com.cysarel.app.domain.analysis

enum class LocalAnalysisJobStatus {
    Queued,
    Running,
    WaitingForRecovery,
    Failed,
}
