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

    /**
     * The three ensure steps run before any count is read, so defaults, file roots and the worker
     * boundary exist first.
     */
    suspend fun prepareSummary(): LocalPersistenceSummary {
        val settings = settingsRepository.ensureDefaults()
        val roots = fileRoots.ensure()
        val worker = localWorkScheduler.ensureBoundaryReady()

        return LocalPersistenceSummary(
            databaseName = "calbank-local.db",
            databaseOpenAttempted = true,
            profileCount = dao.profileCount(),
            firstProfileName = dao.firstProfileName() ?: "No profile",
            activeMealCount = dao.activeMealCount(),
            foodCount = dao.foodCount(),
            activeRecipeCount = dao.activeRecipeCount(),
            recipeIngredientCount = dao.recipeIngredientCount(),
            scaleCaptureCount = dao.scaleCaptureCount(),
            draftRootReady = roots.workspaceDraftRootReady,
            draftRootName = roots.workspaceDrafts.name,
            rootSummary = roots.summary,
            settingsSummary = settings.summary,
            localWorkStatus = dao.localWorkStatus() ?: "ready-local-only",
            localWorkerName = dao.localWorkerClassName() ?: worker,
        )
    }
}
