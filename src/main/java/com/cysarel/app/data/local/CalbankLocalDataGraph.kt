/*
 * Builds the app's whole local data layer from one Context and exposes each piece as a read-only
 * property. The database, settings repository, file roots and work scheduler are created first,
 * and the repositories are then built on top of them. Every repository gets the same database
 * instance, either directly or through one of its DAOs. The constructor is private, so callers
 * must go through create, which does all of the wiring in one pass.
 */
package com.cysarel.app.data.local

import android.content.Context
import com.cysarel.app.data.files.CalbankFileRoots
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.data.files.ScaleCaptureImageProcessor
import com.cysarel.app.data.settings.CalbankSettingsRepository
import com.cysarel.app.data.work.CalbankLocalWorkScheduler

/**
 * Every property is a val set once by create, so changing a dependency means editing create rather
 * than reassigning anything here.
 */
class CalbankLocalDataGraph private constructor(
    val applicationContext: Context,
    val database: CalbankDatabase,
    val settingsRepository: CalbankSettingsRepository,
    val fileRoots: CalbankFileRoots,
    val localPersistenceRepository: LocalPersistenceRepository,
    val myDayLocalRepository: MyDayLocalRepository,
    val mealFoodWriteRepository: MealFoodWriteRepository,
    val foodFavoriteWriteRepository: FoodFavoriteWriteRepository,
    val recipeFavoriteWriteRepository: RecipeFavoriteWriteRepository,
    val recipeLocalRepository: RecipeLocalRepository,
    val recipeWorkspaceSaveRepository: RecipeWorkspaceSaveRepository,
    val analysisJobLocalRepository: AnalysisJobLocalRepository,
    val recipeVisionJobLocalRepository: RecipeVisionJobLocalRepository,
    val recipeVisionResultLocalRepository: RecipeVisionResultLocalRepository,
    val workspaceDraftPhotoRepository: WorkspaceDraftPhotoRepository,
    val scaleCaptureRepository: ScaleCaptureRepository,
) {
    companion object {
        /**
         * Each call opens a new database and builds new repositories, so two graphs would not
         * share state.
         */
        fun create(context: Context): CalbankLocalDataGraph {
            // Only the application context is kept, so the database and repositories do not hold
            // on to whatever shorter-lived context the caller passed in.
            val applicationContext = context.applicationContext
            // The database is opened once here, and every repository below receives this instance
            // or a DAO obtained from it.
            val database = CalbankDatabase.create(applicationContext)
            val settingsRepository = CalbankSettingsRepository(applicationContext)
            val fileRoots = CalbankFileRoots(applicationContext)
            // The scheduler needs the fixture DAO, so it can only be built after the database
            // exists, and only LocalPersistenceRepository receives it.
            val workScheduler = CalbankLocalWorkScheduler(applicationContext, database.localFixtureDao())
            // One interaction store is shared by the recipe read and favorite write repositories.
            val recipeLocalInteractionStore = RecipeLocalInteractionStore(applicationContext)
            // MyDayLocalRepository and FoodFavoriteWriteRepository each construct their own
            // MyDayLocalInteractionStore, while the two recipe repositories share one instance.
            return CalbankLocalDataGraph(
                applicationContext = applicationContext,
                database = database,
                settingsRepository = settingsRepository,
                fileRoots = fileRoots,
                localPersistenceRepository = LocalPersistenceRepository(
                    database = database,
                    settingsRepository = settingsRepository,
                    fileRoots = fileRoots,
                    localWorkScheduler = workScheduler,
                ),
                myDayLocalRepository = MyDayLocalRepository(
                    dao = database.myDayDao(),
                    database = database,
                    interactionStore = MyDayLocalInteractionStore(applicationContext),
                ),
                mealFoodWriteRepository = MealFoodWriteRepository(database),
                foodFavoriteWriteRepository = FoodFavoriteWriteRepository(
                    database = database,
                    interactionStore = MyDayLocalInteractionStore(applicationContext),
                ),
                recipeFavoriteWriteRepository = RecipeFavoriteWriteRepository(
                    database = database,
                    interactionStore = recipeLocalInteractionStore,
                ),
                recipeLocalRepository = RecipeLocalRepository(
                    database = database,
                    localInteractionStore = recipeLocalInteractionStore,
                ),
                recipeWorkspaceSaveRepository = RecipeWorkspaceSaveRepository(database),
                analysisJobLocalRepository = AnalysisJobLocalRepository(database.analysisJobDao()),
                recipeVisionJobLocalRepository = RecipeVisionJobLocalRepository(database.recipeVisionJobDao()),
                recipeVisionResultLocalRepository = RecipeVisionResultLocalRepository(database),
                workspaceDraftPhotoRepository = WorkspaceDraftPhotoRepository(
                    dao = database.workspaceDraftPhotoDao(),
                    assets = RecognitionAssetRepository(applicationContext),
                ),
                scaleCaptureRepository = ScaleCaptureRepository(
                    dao = database.scaleCaptureDao(),
                    processor = ScaleCaptureImageProcessor(applicationContext),
                ),
            )
        }
    }
}
