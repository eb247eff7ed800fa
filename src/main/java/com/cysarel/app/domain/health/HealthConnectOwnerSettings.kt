/*
 * Per-owner flags for consent review, sync, nutrition import and export, a dismissed connect
 * prompt and a permission-recovery need.
 */
package com.cysarel.app.domain.health

data class HealthConnectOwnerSettings(
    val consentReviewed: Boolean,
    val syncEnabled: Boolean,
    val nutritionImportEnabled: Boolean,
    val nutritionExportEnabled: Boolean,
    val trendsConnectPromptDismissed: Boolean = false,
    val permissionRecoveryRequired: Boolean = false,
) {
    companion object {
        /**
         * Every flag is false.
         */
        val defaults = HealthConnectOwnerSettings(false, false, false, false, false, false)
    }
}
