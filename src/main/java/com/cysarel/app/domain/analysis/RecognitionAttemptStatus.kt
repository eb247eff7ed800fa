/*
 * Lifecycle states that a recognition attempt can be in.
 */
package com.cysarel.app.domain.analysis

enum class RecognitionAttemptStatus {
    Pending,
    Running,
    WaitingForRecovery,
    Succeeded,
    Failed,
    Cancelled,
}
