/*
 * Enumerates the four actions a user can take on a recognition.
 */
package com.cysarel.app.domain.analysis

enum class RecognitionUserAction {
    Retry,
    Refresh,
    Upgrade,
    Dismiss,
}
