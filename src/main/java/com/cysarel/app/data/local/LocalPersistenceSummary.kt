/*
 * Holds a snapshot of local storage as counts, readiness flags and readable status strings, with
 * one shared placeholder value for when no real figures are present.
 */
package com.cysarel.app.data.local

data class LocalPersistenceSummary(
    val databaseName: String,
    val databaseReady: Boolean,
    val profileCount: Int,
    val profileName: String,
    val mealCount: Int,
    val foodCount: Int,
    val recipeCount: Int,
    val recipeIngredientCount: Int,
    val scaleCaptureCount: Int,
    val workspaceDraftRootReady: Boolean,
    val workspaceDraftRootName: String,
    val fileRootSummary: String,
    val settingsSummary: String,
    val backgroundWorkStatus: String,
    val workerClassName: String
) {
    companion object {
        /**
         * Placeholder instance: both readiness flags are false and every count is zero, while the
         * name fields already carry fixed strings such as the database file, draft root and worker
         * class names.
         */
        val loading = LocalPersistenceSummary(
            databaseName = "calbank-local.db",
            databaseReady = false,
            profileCount = 0,
            profileName = "Loading",
            mealCount = 0,
            foodCount = 0,
            recipeCount = 0,
            recipeIngredientCount = 0,
            scaleCaptureCount = 0,
            workspaceDraftRootReady = false,
            workspaceDraftRootName = "workspace_drafts",
            fileRootSummary = "Preparing app-private roots",
            settingsSummary = "Preparing DataStore defaults",
            backgroundWorkStatus = "Preparing local-only boundary",
            workerClassName = "CalbankLocalMaintenanceWorker"
        )
    }
}
