/*
 * Failure actions, each carrying the label for its primary button.
 */
package com.cysarel.app.domain.analysis

enum class LocalAnalysisFailureAction(val primaryActionLabel: String) {
    RetryLater("Retry"),
    Upgrade("Upgrade"),
    UpgradeToHigherLimits("Upgrade")
}
