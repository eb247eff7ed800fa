/*
 * Declares the Room database that holds the app's local data, including profiles, meals, foods,
 * recipes, sync outboxes and cursors, analysis and recipe vision jobs, drafts, scale captures and
 * recognition caches, all in one on-disk file. Callers get a handle from create, which registers
 * every schema migration, and then reach each table group through its DAO accessor. Shared type
 * converters let entity fields and query parameters use types that SQLite cannot store directly.
 */
package com.cysarel.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.dao.AccountDeletionLocalDataDao
import com.cysarel.app.data.local.dao.AnalysisJobDao
import com.cysarel.app.data.local.dao.FavoriteCanonicalSyncDao
import com.cysarel.app.data.local.dao.FoodImageSyncOutboxDao
import com.cysarel.app.data.local.dao.FoodRecognitionCacheDao
import com.cysarel.app.data.local.dao.LocalFixtureDao
import com.cysarel.app.data.local.dao.MealSyncDao
import com.cysarel.app.data.local.dao.MyDayDao
import com.cysarel.app.data.local.dao.PendingSyncIndicatorDao
import com.cysarel.app.data.local.dao.ProfileDao
import com.cysarel.app.data.local.dao.RecipeCanonicalSyncDao
import com.cysarel.app.data.local.dao.RecipeDao
import com.cysarel.app.data.local.dao.RecipeVisionJobDao
import com.cysarel.app.data.local.dao.RecipeVisionResultDao
import com.cysarel.app.data.local.dao.ScaleCaptureDao
import com.cysarel.app.data.local.dao.WorkspaceDraftPhotoDao
import com.cysarel.app.data.local.entities.AnalysisJobAttemptEntity
import com.cysarel.app.data.local.entities.AnalysisJobEntity
import com.cysarel.app.data.local.entities.FavoriteCanonicalCursorEntity
import com.cysarel.app.data.local.entities.FavoriteCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.data.local.entities.FavoriteMutationOutboxEntity
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.FoodImageSyncOutboxEntity
import com.cysarel.app.data.local.entities.FoodLocalizationEntity
import com.cysarel.app.data.local.entities.FoodRecognitionCacheEntity
import com.cysarel.app.data.local.entities.LocalWorkStateEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealMutationWriterStateEntity
import com.cysarel.app.data.local.entities.MealSyncCursorEntity
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import com.cysarel.app.data.local.entities.ProfileEntity
import com.cysarel.app.data.local.entities.RecipeCanonicalCursorEntity
import com.cysarel.app.data.local.entities.RecipeCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.RecipeEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity
import com.cysarel.app.data.local.entities.RecipeMutationOutboxEntity
import com.cysarel.app.data.local.entities.RecipeVisionJobEntity
import com.cysarel.app.data.local.entities.RecipeVisionResultEntity
import com.cysarel.app.data.local.entities.ScaleCaptureEntity
import com.cysarel.app.data.local.entities.WorkspaceDraftPhotoEntity
import com.cysarel.app.data.local.migrations.AnalysisJobMigrations
import com.cysarel.app.data.local.migrations.FavoriteCanonicalSyncMigrations
import com.cysarel.app.data.local.migrations.FoodContractMigrations
import com.cysarel.app.data.local.migrations.FoodImageSyncOutboxMigrations
import com.cysarel.app.data.local.migrations.MealSyncCursorMigrations
import com.cysarel.app.data.local.migrations.MealSyncStorageMigrations
import com.cysarel.app.data.local.migrations.RecipeCanonicalSyncMigrations
import com.cysarel.app.data.local.migrations.RecipeVisionJobMigrations
import com.cysarel.app.data.local.migrations.WorkspaceDraftMigrations

/**
 * Raising the version needs a migration from the previous one. No destructive fallback is set, so
 * Room throws on open when it finds no migration path from a file's version to the current one.
 * The schema is the one CalbankDatabase_Impl creates and validates. No auto migrations were ever
 * generated and there is no migration from 6 to 7 or from 7 to 8, so only files at version 8 or
 * later can be upgraded.
 */
@Database(
    entities = [
        ProfileEntity::class,
        MealEntity::class,
        FoodEntity::class,
        RecipeEntity::class,
        RecipeIngredientEntity::class,
        RecipeMutationOutboxEntity::class,
        RecipeCanonicalSnapshotEntity::class,
        RecipeCanonicalCursorEntity::class,
        FavoriteMutationOutboxEntity::class,
        FavoriteLocalProjectionEntity::class,
        FavoriteCanonicalSnapshotEntity::class,
        FavoriteCanonicalCursorEntity::class,
        WorkspaceDraftPhotoEntity::class,
        ScaleCaptureEntity::class,
        LocalWorkStateEntity::class,
        AnalysisJobEntity::class,
        AnalysisJobAttemptEntity::class,
        MealSyncCursorEntity::class,
        MealSyncOutboxEntity::class,
        MealMutationWriterStateEntity::class,
        MealFoodRelationEntity::class,
        FoodLocalizationEntity::class,
        FoodImageSyncOutboxEntity::class,
        FoodRecognitionCacheEntity::class,
        RecipeVisionJobEntity::class,
        RecipeVisionResultEntity::class,
    ],
    version = 22,
    exportSchema = false,
)
/**
 * Converters declared on the database apply to every entity and DAO it contains, so any type they
 * handle can be used in any column or query parameter here.
 */
@TypeConverters(CalbankTypeConverters::class)
abstract class CalbankDatabase : RoomDatabase() {
    /**
     * Room implements each abstract accessor below in the generated subclass, and every DAO it
     * returns runs its queries against this database's connections.
     */
    abstract fun accountDeletionLocalDataDao(): AccountDeletionLocalDataDao
    abstract fun analysisJobDao(): AnalysisJobDao
    abstract fun favoriteCanonicalSyncDao(): FavoriteCanonicalSyncDao
    abstract fun foodImageSyncOutboxDao(): FoodImageSyncOutboxDao
    abstract fun foodRecognitionCacheDao(): FoodRecognitionCacheDao
    abstract fun localFixtureDao(): LocalFixtureDao
    abstract fun mealSyncDao(): MealSyncDao
    abstract fun myDayDao(): MyDayDao
    abstract fun pendingSyncIndicatorDao(): PendingSyncIndicatorDao
    abstract fun profileDao(): ProfileDao
    abstract fun recipeCanonicalSyncDao(): RecipeCanonicalSyncDao
    abstract fun recipeDao(): RecipeDao
    abstract fun recipeVisionJobDao(): RecipeVisionJobDao
    abstract fun recipeVisionResultDao(): RecipeVisionResultDao
    abstract fun scaleCaptureDao(): ScaleCaptureDao
    abstract fun workspaceDraftPhotoDao(): WorkspaceDraftPhotoDao

    /**
     * Holds the file name and the factory, and caches no instance, so each create call opens its
     * own handle.
     */
    companion object {
        /**
         * Room resolves this name inside the app's database directory. Renaming it opens a new,
         * empty database and leaves the old file where it is.
         */
        const val DATABASE_NAME: String = "calbank-local.db"

        /**
         * applicationContext keeps the handle from holding on to an activity. Multi-instance
         * invalidation passes table-change notices between handles open on the same file,
         * including handles in other processes, so observers in one handle see writes made through
         * another. Room links migrations by their start and end versions rather than by the order
         * they are added. A file at version 12, for example, is upgraded in ten steps, 12 to 13
         * through 21 to 22. The last registered migration ends at 22, which matches the declared
         * version.
         */
        fun create(context: Context): CalbankDatabase =
            Room.databaseBuilder(
                context = context.applicationContext,
                klass = CalbankDatabase::class.java,
                name = DATABASE_NAME,
            )
                .enableMultiInstanceInvalidation()
                .addMigrations(FoodContractMigrations.version1To2)
                .addMigrations(AnalysisJobMigrations.version2To3)
                .addMigrations(MealSyncStorageMigrations.version3To4)
                .addMigrations(AnalysisJobMigrations.version4To5)
                .addMigrations(AnalysisJobMigrations.version5To6)
                .addMigrations(RecipeVisionJobMigrations.version8To9)
                .addMigrations(RecipeVisionJobMigrations.version9To10)
                .addMigrations(RecipeVisionJobMigrations.version10To11)
                .addMigrations(FoodImageSyncOutboxMigrations.version11To12)
                .addMigrations(MealSyncCursorMigrations.version12To13)
                .addMigrations(AnalysisJobMigrations.version13To14)
                .addMigrations(AnalysisJobMigrations.version14To15)
                .addMigrations(AnalysisJobMigrations.version15To16)
                .addMigrations(WorkspaceDraftMigrations.version16To17)
                .addMigrations(WorkspaceDraftMigrations.version17To18)
                .addMigrations(AnalysisJobMigrations.version18To19)
                .addMigrations(RecipeCanonicalSyncMigrations.version19To20)
                .addMigrations(FavoriteCanonicalSyncMigrations.version20To21)
                .addMigrations(RecipeVisionJobMigrations.version21To22)
                .build()
    }
}
