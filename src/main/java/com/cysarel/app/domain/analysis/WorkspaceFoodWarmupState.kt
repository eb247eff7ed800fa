/*
 * Three warm-up states, declared as cache check, in progress, completed.
 */
package com.cysarel.app.domain.analysis

enum class WorkspaceFoodWarmupState {
    CheckingCache,
    InProgress,
    Completed
}
