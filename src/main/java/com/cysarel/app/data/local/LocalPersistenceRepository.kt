/*
 * Builds a local persistence summary after making sure that settings defaults, file roots and the
 * background work boundary are ready. These three setup calls run first, then the fixture DAO
 * supplies the counts and names, with fallback text wherever it returns null.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.files.CalbankFileRoots
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.data.work.CalbankLocalWorkScheduler

class LocalPersistenceRepository(
    private val database: CalbankDatabase,
    private val settingsRepository: CalbankSettingsRepository,
    private val fileRoots: CalbankFileRoots,
    private val localWorkScheduler: CalbankLocalWorkScheduler,
) {
    private val dao = database.localFixtureDao()

    suspend fun prepareSummary(): LocalPersistenceSummary {
        val settings = settingsRepository.ensureDefaults()
        val roots = fileRoots.ensure()
        // The worker name from the scheduler is used only when the DAO has no stored worker class
        // name.
        val worker = localWorkScheduler.ensureBoundaryReady()

        // The database name and ready flag are literals here and are not read from the database
        // object.
        return LocalPersistenceSummary(
            databaseName = "calbank-local.db",
            databaseReady = true,
            profileCount = dao.profileCount(),
            profileName = dao.firstProfileName() ?: "No profile",
            mealCount = dao.activeMealCount(),
            foodCount = dao.foodCount(),
            recipeCount = dao.activeRecipeCount(),
            recipeIngredientCount = dao.recipeIngredientCount(),
            scaleCaptureCount = dao.scaleCaptureCount(),
            workspaceDraftRootReady = roots.workspaceDraftRootReady,
            workspaceDraftRootName = roots.workspaceDrafts.name,
            fileRootSummary = roots.summary,
            settingsSummary = settings.summary,
            backgroundWorkStatus = dao.localWorkStatus() ?: "ready-local-only",
            workerClassName = dao.localWorkerClassName() ?: worker,
        )
    }
}
