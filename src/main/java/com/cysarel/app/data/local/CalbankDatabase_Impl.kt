/*
 * Implements the Room database on top of its abstract parent class. It hands out one lazily built
 * DAO per accessor and creates and drops 26 tables with their indexes and foreign keys. After
 * migrations it checks that each stored table still matches what the entities expect. Room drives
 * every call: createOpenDelegate supplies the hooks for creating, opening, migrating and
 * validating the file, and createInvalidationTracker names the tables whose writes are reported to
 * observers. The same table list appears in creation, dropping, tracking, clearing and validation,
 * so a table added to one of them must be added to all of them.
 */
package com.cysarel.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.cysarel.app.data.local.dao.AccountDeletionLocalDataDao
import com.cysarel.app.data.local.dao.AccountDeletionLocalDataDao_Impl
import com.cysarel.app.data.local.dao.AnalysisJobDao
import com.cysarel.app.data.local.dao.AnalysisJobDao_Impl
import com.cysarel.app.data.local.dao.FavoriteCanonicalSyncDao
import com.cysarel.app.data.local.dao.FavoriteCanonicalSyncDao_Impl
import com.cysarel.app.data.local.dao.FoodImageSyncOutboxDao
import com.cysarel.app.data.local.dao.FoodImageSyncOutboxDao_Impl
import com.cysarel.app.data.local.dao.FoodRecognitionCacheDao
import com.cysarel.app.data.local.dao.FoodRecognitionCacheDao_Impl
import com.cysarel.app.data.local.dao.LocalFixtureDao
import com.cysarel.app.data.local.dao.LocalFixtureDao_Impl
import com.cysarel.app.data.local.dao.MealSyncDao
import com.cysarel.app.data.local.dao.MealSyncDao_Impl
import com.cysarel.app.data.local.dao.MyDayDao
import com.cysarel.app.data.local.dao.MyDayDao_Impl
import com.cysarel.app.data.local.dao.PendingSyncIndicatorDao
import com.cysarel.app.data.local.dao.PendingSyncIndicatorDao_Impl
import com.cysarel.app.data.local.dao.ProfileDao
import com.cysarel.app.data.local.dao.ProfileDao_Impl
import com.cysarel.app.data.local.dao.RecipeCanonicalSyncDao
import com.cysarel.app.data.local.dao.RecipeCanonicalSyncDao_Impl
import com.cysarel.app.data.local.dao.RecipeDao
import com.cysarel.app.data.local.dao.RecipeDao_Impl
import com.cysarel.app.data.local.dao.RecipeVisionJobDao
import com.cysarel.app.data.local.dao.RecipeVisionJobDao_Impl
import com.cysarel.app.data.local.dao.RecipeVisionResultDao
import com.cysarel.app.data.local.dao.RecipeVisionResultDao_Impl
import com.cysarel.app.data.local.dao.ScaleCaptureDao
import com.cysarel.app.data.local.dao.ScaleCaptureDao_Impl
import com.cysarel.app.data.local.dao.WorkspaceDraftPhotoDao
import com.cysarel.app.data.local.dao.WorkspaceDraftPhotoDao_Impl
import kotlin.reflect.KClass

/**
 * Concrete class that Room instantiates for the database. Each abstract DAO accessor of the parent
 * is answered from a private lazy field, and the protected hooks below supply schema creation,
 * validation, change tracking and converter requirements. The suppression list mutes
 * unchecked-cast, deprecation, redundant-projection and removal warnings for the whole class. Any
 * new warning of those kinds added inside this class will therefore also stay silent in the build.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class CalbankDatabase_Impl : CalbankDatabase() {
  /**
   * Every DAO field uses the same pattern. Kotlin's lazy, in its default synchronized mode, builds
   * the DAO implementation on the first accessor call and returns that same instance on every
   * later call, even when several threads ask at once. Passing this hands each DAO the database
   * object it works against. Nothing is constructed when the database itself is created, so a DAO
   * that is never requested is never built.
   */
  private val _localFixtureDao: Lazy<LocalFixtureDao> = lazy {
    LocalFixtureDao_Impl(this)
  }

  /**
   * No lazy field reads another, so the order of these declarations has no effect on when or how
   * any DAO is created.
   */
  private val _myDayDao: Lazy<MyDayDao> = lazy {
    MyDayDao_Impl(this)
  }

  private val _profileDao: Lazy<ProfileDao> = lazy {
    ProfileDao_Impl(this)
  }

  private val _pendingSyncIndicatorDao: Lazy<PendingSyncIndicatorDao> = lazy {
    PendingSyncIndicatorDao_Impl(this)
  }

  private val _recipeDao: Lazy<RecipeDao> = lazy {
    RecipeDao_Impl(this)
  }

  private val _recipeCanonicalSyncDao: Lazy<RecipeCanonicalSyncDao> = lazy {
    RecipeCanonicalSyncDao_Impl(this)
  }

  private val _favoriteCanonicalSyncDao: Lazy<FavoriteCanonicalSyncDao> = lazy {
    FavoriteCanonicalSyncDao_Impl(this)
  }

  private val _analysisJobDao: Lazy<AnalysisJobDao> = lazy {
    AnalysisJobDao_Impl(this)
  }

  private val _accountDeletionLocalDataDao: Lazy<AccountDeletionLocalDataDao> = lazy {
    AccountDeletionLocalDataDao_Impl(this)
  }

  private val _mealSyncDao: Lazy<MealSyncDao> = lazy {
    MealSyncDao_Impl(this)
  }

  private val _foodImageSyncOutboxDao: Lazy<FoodImageSyncOutboxDao> = lazy {
    FoodImageSyncOutboxDao_Impl(this)
  }

  private val _foodRecognitionCacheDao: Lazy<FoodRecognitionCacheDao> = lazy {
    FoodRecognitionCacheDao_Impl(this)
  }

  private val _workspaceDraftPhotoDao: Lazy<WorkspaceDraftPhotoDao> = lazy {
    WorkspaceDraftPhotoDao_Impl(this)
  }

  private val _scaleCaptureDao: Lazy<ScaleCaptureDao> = lazy {
    ScaleCaptureDao_Impl(this)
  }

  private val _recipeVisionJobDao: Lazy<RecipeVisionJobDao> = lazy {
    RecipeVisionJobDao_Impl(this)
  }

  /**
   * Last of the 16 DAO fields. Each one has a matching accessor at the end of the class and a
   * matching entry in getRequiredTypeConverterClasses, and all three places must change together
   * when a DAO is added or removed.
   */
  private val _recipeVisionResultDao: Lazy<RecipeVisionResultDao> = lazy {
    RecipeVisionResultDao_Impl(this)
  }

  /**
   * Returns the delegate Room consults for each schema lifecycle event: creating and dropping
   * tables, open-time setup, the migration hooks and validation. The anonymous subclass has no
   * fields of its own, only the three values passed to its constructor, so each call yields an
   * equivalent fresh object.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument, 22, is the schema version; Room compares it with the version stored in
    // the file (SQLite's user_version) to decide whether migrations must run. The first hash
    // identifies the expected schema and must equal the value that createAllTables writes into
    // room_master_table. The second hash is an alternative identity that Room also accepts when it
    // checks the stored value on open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(22,
        "83ed198aa043f17586d22d7d85b8630a", "c1bf7b863332105a09dfda7185be3685") {
      // Room calls this when it creates a new database file, and after dropAllTables during a
      // destructive rebuild. Every statement uses IF NOT EXISTS, so against a file that already
      // holds some of these tables only the missing ones are created, and existing tables are left
      // untouched even if their shape differs; onValidateSchema is what catches such differences.
      // Parent tables come before the tables that reference them: meals before foods, foods before
      // meal_food_relations and food_localizations, recipes before recipe_ingredients, and
      // recipe_vision_jobs before recipe_vision_results.
      public override fun createAllTables(connection: SQLiteConnection) {
        // profiles is keyed by the text id. Apart from avatarUrl and birthday every column is NOT
        // NULL, so inserting a profile requires numeric values for age, height, weight,
        // targetWeight, bmr, tdee and dailyCalorieGoal. The table has no foreign keys or indexes,
        // and no other table references it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `username` TEXT NOT NULL, `avatarUrl` TEXT, `birthday` INTEGER, `gender` TEXT NOT NULL, `age` INTEGER NOT NULL, `height` REAL NOT NULL, `weight` REAL NOT NULL, `targetWeight` REAL NOT NULL, `goal` TEXT NOT NULL, `activityLevel` TEXT NOT NULL, `bmr` REAL NOT NULL, `tdee` REAL NOT NULL, `dailyCalorieGoal` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // meals is the parent of foods and meal_food_relations. Only id, typeRaw, date, createdAt
        // and updatedAt are required. deletedAt, ownerUserId and serverRevision, syncChangeId,
        // lwwCounter, lwwWriterId and lastOperationId are nullable, so a meal row can be written
        // before any of them is known. Setting deletedAt only changes a column value; the cascades
        // on the child tables fire only when the row is actually deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meals` (`id` TEXT NOT NULL, `typeRaw` TEXT NOT NULL, `date` INTEGER NOT NULL, `notes` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `ownerUserId` TEXT, `serverRevision` INTEGER, `syncChangeId` INTEGER, `lwwCounter` INTEGER, `lwwWriterId` TEXT, `lastOperationId` TEXT, PRIMARY KEY(`id`))")
        // Each food names one meal through the NOT NULL mealId. With foreign keys enabled in
        // onOpen, inserting a food whose mealId has no meals row fails, and deleting a meal
        // deletes its foods. Example: deleting meal M1 with foods F1 and F2, each with one
        // localization, removes both foods, both food_localizations rows and every
        // meal_food_relations row naming M1, F1 or F2. ON UPDATE NO ACTION means changing a
        // meals.id that foods still reference is rejected rather than passed on.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `foods` (`id` TEXT NOT NULL, `mealId` TEXT NOT NULL, `name` TEXT NOT NULL, `canonicalName` TEXT NOT NULL, `description` TEXT, `canonicalDescription` TEXT, `ingredients` TEXT NOT NULL, `canonicalIngredients` TEXT NOT NULL, `calories` REAL NOT NULL, `protein` REAL, `carbs` REAL, `fat` REAL, `fiber` REAL, `sugar` REAL, `sodium` REAL, `weight` REAL, `pictureUrls` TEXT NOT NULL, `captureLocation` TEXT, `captureSource` TEXT, `dateTime` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `portionCoefficient` REAL NOT NULL, `portionLabel` TEXT, `weightSource` TEXT, `ownerUserId` TEXT, `updatedAt` INTEGER, `deletedAt` INTEGER, `serverUpdatedAt` INTEGER, `lwwCounter` INTEGER, `lwwWriterId` TEXT, `lastOperationId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`mealId`) REFERENCES `meals`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Both foods indexes are non-unique. index_foods_mealId lets SQLite find a meal's child
        // rows without a full scan, both for queries by meal and when the delete cascade from
        // meals runs. index_foods_ownerUserId serves per-owner lookups, and because ownerUserId is
        // nullable, rows without an owner are stored under NULL in that index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_foods_mealId` ON `foods` (`mealId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_foods_ownerUserId` ON `foods` (`ownerUserId`)")
        // recipes requires both visibleTitle and canonicalTitle, plus servings, sourceRaw,
        // pendingSync, createdAt and updatedAt. The cover image columns, description,
        // totalWeightGrams, ownerUserId and deletedAt are optional. A recipe whose deletedAt is
        // set keeps its ingredient rows, because the cascade to recipe_ingredients fires only on a
        // real DELETE of the recipe row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recipes` (`id` TEXT NOT NULL, `visibleTitle` TEXT NOT NULL, `canonicalTitle` TEXT NOT NULL, `description` TEXT, `coverImageLocalPath` TEXT, `coverImageRemoteUrl` TEXT, `servings` INTEGER NOT NULL, `totalWeightGrams` REAL, `sourceRaw` TEXT NOT NULL, `ownerUserId` TEXT, `pendingSync` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`id`))")
        // Composite index in the order ownerUserId, pendingSync, updatedAt. SQLite can use it for
        // a filter on ownerUserId alone, on ownerUserId plus pendingSync, or on both plus a range
        // or ordering on updatedAt. A query that filters only on pendingSync cannot use it,
        // because that query skips the leading column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipes_ownerUserId_pendingSync_updatedAt` ON `recipes` (`ownerUserId`, `pendingSync`, `updatedAt`)")
        // Ingredients hang off a recipe through recipeId with ON DELETE CASCADE, so deleting a
        // recipe removes all of its ingredient rows. orderIndex is a required INTEGER but has no
        // unique constraint, so two ingredients of one recipe may hold the same value. All
        // per-100g nutrition columns are nullable, so an ingredient can be stored with only its
        // name, amount and unit.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recipe_ingredients` (`id` TEXT NOT NULL, `recipeId` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `displayName` TEXT NOT NULL, `canonicalName` TEXT, `amount` REAL NOT NULL, `unitRaw` TEXT NOT NULL, `caloriesPer100g` REAL, `proteinPer100g` REAL, `carbsPer100g` REAL, `fatPer100g` REAL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`recipeId`) REFERENCES `recipes`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Lets the cascade from recipes, and queries by recipe, find ingredient rows without
        // scanning the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_ingredients_recipeId` ON `recipe_ingredients` (`recipeId`)")
        // Queue of recipe changes, one row per operationId. Unlike recipes, ownerUserId is NOT
        // NULL here, so no row can be queued without an owner. attemptCount and nextAttemptAt are
        // required and are covered by the index below. completedAt, completionStatus and the
        // server columns stay NULL until they are written. There is no foreign key to recipes, so
        // queued rows remain after the recipe they name is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recipe_mutation_outbox` (`operationId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `recipeId` TEXT NOT NULL, `lwwCounter` INTEGER NOT NULL, `lwwWriterId` TEXT NOT NULL, `requestPayloadJson` TEXT NOT NULL, `localProjectionJson` TEXT NOT NULL, `localCoverPath` TEXT, `requiresCoverUpload` INTEGER NOT NULL, `payloadPreparedAt` INTEGER, `localUpdatedAt` INTEGER NOT NULL, `attemptCount` INTEGER NOT NULL, `nextAttemptAt` INTEGER NOT NULL, `lastAttemptAt` INTEGER, `lastError` TEXT, `completedAt` INTEGER, `completionStatus` TEXT, `serverRevision` INTEGER, `serverChangeId` INTEGER, `serverLwwCounter` INTEGER, `serverLwwWriterId` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`operationId`))")
        // Supports reading one owner's rows by nextAttemptAt. Example: a query for owner U with
        // nextAttemptAt <= 1000 can seek straight to U's entries and stop at the first entry above
        // 1000.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_mutation_outbox_ownerUserId_nextAttemptAt` ON `recipe_mutation_outbox` (`ownerUserId`, `nextAttemptAt`)")
        // Led by ownerUserId, then recipeId, then completedAt, so it suits lookups of one owner's
        // rows for a single recipe, including a completedAt IS NULL test or a completedAt range.
        // The index is non-unique, so one recipe may have any number of queued operations.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_mutation_outbox_ownerUserId_recipeId_completedAt` ON `recipe_mutation_outbox` (`ownerUserId`, `recipeId`, `completedAt`)")
        // Snapshot rows keyed by a text snapshotKey; aggregateJson, changeId, serverRevision,
        // lwwCounter and lwwWriterId are all NOT NULL. The schema does not make (ownerUserId,
        // recipeId) unique, so only the snapshotKey column prevents duplicate rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recipe_canonical_snapshots` (`snapshotKey` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `recipeId` TEXT NOT NULL, `changeId` INTEGER NOT NULL, `serverRevision` INTEGER NOT NULL, `lwwCounter` INTEGER NOT NULL, `lwwWriterId` TEXT NOT NULL, `aggregateJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`snapshotKey`))")
        // Lets one owner's snapshots be read in changeId order, or from a given changeId onward,
        // without scanning other owners' rows.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_canonical_snapshots_ownerUserId_changeId` ON `recipe_canonical_snapshots` (`ownerUserId`, `changeId`)")
        // ownerUserId is the primary key, so there is at most one cursor row per owner. A second
        // write for the same owner either fails or replaces the first, depending on the conflict
        // strategy of the statement. snapshotInitialized and rebuildRequired are required INTEGER
        // columns, and lastError is the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recipe_canonical_cursors` (`ownerUserId` TEXT NOT NULL, `protocolVersion` INTEGER NOT NULL, `changeId` INTEGER NOT NULL, `snapshotInitialized` INTEGER NOT NULL, `rebuildRequired` INTEGER NOT NULL, `lastError` TEXT, PRIMARY KEY(`ownerUserId`))")
        // Queue of favorite changes, one row per operationId. Each row requires a target
        // (targetType, targetId), an isFavorite value, lwwCounter and lwwWriterId, plus retry
        // columns. The server result columns are NULL until filled. targetType and targetId are
        // plain text with no foreign key, so a row may name a target that no local table holds.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_mutation_outbox` (`operationId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetId` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `lwwCounter` INTEGER NOT NULL, `lwwWriterId` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, `nextAttemptAt` INTEGER NOT NULL, `lastAttemptAt` INTEGER, `lastError` TEXT, `completedAt` INTEGER, `completionStatus` TEXT, `serverFavoriteId` TEXT, `serverChangeId` INTEGER, `serverLwwCounter` INTEGER, `serverLwwWriterId` TEXT, `serverUpdatedAt` INTEGER, `serverDeletedAt` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`operationId`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_mutation_outbox_ownerUserId_nextAttemptAt` ON `favorite_mutation_outbox` (`ownerUserId`, `nextAttemptAt`)")
        // Four-column index led by ownerUserId, targetType and targetId and ending in completedAt.
        // It finds the rows for one target of one owner, split by completion, without touching
        // other targets. It is non-unique, so the same target can have several queued operations
        // at once, for example two rows with different isFavorite values.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_mutation_outbox_ownerUserId_targetType_targetId_completedAt` ON `favorite_mutation_outbox` (`ownerUserId`, `targetType`, `targetId`, `completedAt`)")
        // Projection rows keyed by projectionKey. The target columns, isFavorite, lwwCounter,
        // lwwWriterId and updatedAt are all NOT NULL. Only the key column is unique; the schema
        // itself allows more than one row for the same (ownerUserId, targetType, targetId).
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_local_projections` (`projectionKey` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetId` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `lwwCounter` INTEGER NOT NULL, `lwwWriterId` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`projectionKey`))")
        // Ordered ownerUserId, targetType, isFavorite, so a query for owner U, targetType T and a
        // given isFavorite value reads only the matching index entries.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_local_projections_ownerUserId_targetType_isFavorite` ON `favorite_local_projections` (`ownerUserId`, `targetType`, `isFavorite`)")
        // Snapshot rows for favorites, keyed by snapshotKey. Each row requires favoriteId and
        // changeId alongside the target and the lww columns. deletedAt is the only nullable
        // column, so createdAt and updatedAt must be supplied on every insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_canonical_snapshots` (`snapshotKey` TEXT NOT NULL, `favoriteId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `targetType` TEXT NOT NULL, `targetId` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, `changeId` INTEGER NOT NULL, `lwwCounter` INTEGER NOT NULL, `lwwWriterId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, PRIMARY KEY(`snapshotKey`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_favorite_canonical_snapshots_ownerUserId_changeId` ON `favorite_canonical_snapshots` (`ownerUserId`, `changeId`)")
        // Same columns and key as recipe_canonical_cursors, but a separate table, so the recipe
        // cursor and the favorite cursor of one owner are stored and reset independently.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorite_canonical_cursors` (`ownerUserId` TEXT NOT NULL, `protocolVersion` INTEGER NOT NULL, `changeId` INTEGER NOT NULL, `snapshotInitialized` INTEGER NOT NULL, `rebuildRequired` INTEGER NOT NULL, `lastError` TEXT, PRIMARY KEY(`ownerUserId`))")
        // Draft photo rows keyed by id. The local image and thumbnail paths, modeRawValue,
        // sourceIdentity, occurredAt, orderIndex and weightStable are required. weight and its
        // source and capture time are nullable, so a photo can be stored without a weight. The
        // table has no owner column, no index and no foreign key, and orderIndex is not unique.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `workspace_draft_photos` (`id` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `imageLocalPath` TEXT NOT NULL, `thumbnailLocalPath` TEXT NOT NULL, `weight` REAL, `modeRawValue` TEXT NOT NULL, `ingredientNameOverride` TEXT, `captureSourceRawValue` TEXT, `sourceIdentity` TEXT NOT NULL, `occurredAt` INTEGER NOT NULL, `orderIndex` INTEGER NOT NULL, `weightSourceRawValue` TEXT, `weightCapturedAt` INTEGER, `weightStable` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Only id, kindRaw, createdAt and name are required; both image paths, weight, capturedAt
        // and captureLocationRaw may be NULL. Like workspace_draft_photos, the table has no owner
        // column and no index, so any query that filters on a column other than id scans the
        // table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `scale_captures` (`id` TEXT NOT NULL, `kindRaw` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `imageLocalPath` TEXT, `thumbnailLocalPath` TEXT, `name` TEXT NOT NULL, `weight` REAL, `capturedAt` INTEGER, `captureLocationRaw` TEXT, PRIMARY KEY(`id`))")
        // One row per id with a required status, workerClassName, remoteCallsAllowed and
        // updatedAt, and no index beyond the primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `local_work_states` (`id` TEXT NOT NULL, `status` TEXT NOT NULL, `workerClassName` TEXT NOT NULL, `remoteCallsAllowed` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The required columns of analysis_jobs are id, kindRaw, idempotencyKey, statusRaw,
        // logicalRequestId, currentAttemptId, attemptNumber, recoveryStateRaw,
        // serverCacheStateRaw, localCompletionStageRaw, createdAt and updatedAt. The media keys,
        // mealId, weights, edited text and failure fields are all nullable. mealId and
        // targetFoodId have no foreign key, so deleting a meal or food leaves the jobs that name
        // it in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `analysis_jobs` (`id` TEXT NOT NULL, `kindRaw` TEXT NOT NULL, `idempotencyKey` TEXT NOT NULL, `statusRaw` TEXT NOT NULL, `failureKindRaw` TEXT, `failureMessage` TEXT, `beforeMediaKey` TEXT, `afterMediaKey` TEXT, `mealId` TEXT, `ownerUserId` TEXT, `occurredAt` INTEGER, `captureSource` TEXT, `totalWeightGrams` REAL, `weightSourceRaw` TEXT, `includeNutrition` INTEGER, `languageCode` TEXT, `editedFoodName` TEXT, `editedIngredients` TEXT, `additionalPrompt` TEXT, `targetFoodId` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `completedAt` INTEGER, `mealTypeRaw` TEXT, `logicalRequestId` TEXT NOT NULL, `currentAttemptId` TEXT NOT NULL, `attemptNumber` INTEGER NOT NULL, `recoveryStateRaw` TEXT NOT NULL, `failureCodeRaw` TEXT, `failureStageRaw` TEXT, `serverCacheStateRaw` TEXT NOT NULL, `localCompletionStageRaw` TEXT NOT NULL, `recognitionWeightGrams` REAL, PRIMARY KEY(`id`))")
        // Unique over (kindRaw, idempotencyKey): two jobs with kind K and key X cannot both exist,
        // but key X under another kind can. Both columns are NOT NULL, so SQLite's rule that NULLs
        // never collide in a unique index does not apply. Whether a duplicate insert fails, is
        // ignored or replaces the old row depends on the conflict strategy of the statement that
        // writes it.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_analysis_jobs_kindRaw_idempotencyKey` ON `analysis_jobs` (`kindRaw`, `idempotencyKey`)")
        // Non-unique index suited to reading the jobs in one status, ordered by createdAt.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_analysis_jobs_statusRaw_createdAt` ON `analysis_jobs` (`statusRaw`, `createdAt`)")
        // One row per attemptId, tied to a job through jobId and logicalRequestId. jobId is
        // indexed but is not a foreign key, so deleting an analysis_jobs row does not delete its
        // attempts. retryable is a nullable INTEGER, so an attempt can be stored without that
        // value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `analysis_job_attempts` (`attemptId` TEXT NOT NULL, `jobId` TEXT NOT NULL, `logicalRequestId` TEXT NOT NULL, `attemptNumber` INTEGER NOT NULL, `idempotencyKey` TEXT NOT NULL, `statusRaw` TEXT NOT NULL, `serverCacheStateRaw` TEXT NOT NULL, `localCompletionStageRaw` TEXT NOT NULL, `failureCodeRaw` TEXT, `failureStageRaw` TEXT, `failureMessage` TEXT, `retryable` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`attemptId`))")
        // Unique over (logicalRequestId, attemptNumber): request R can have only one attempt 1,
        // one attempt 2, and so on. A second row for R with attemptNumber 2 violates the index
        // whatever its attemptId.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_analysis_job_attempts_logicalRequestId_attemptNumber` ON `analysis_job_attempts` (`logicalRequestId`, `attemptNumber`)")
        // Lets a job's attempts be listed in createdAt order without scanning other jobs.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_analysis_job_attempts_jobId_createdAt` ON `analysis_job_attempts` (`jobId`, `createdAt`)")
        // One cursor per owner, keyed by ownerUserId. lastUpdatedAt, lastId and lastUpdatedAtRaw
        // are required, so even a fresh cursor must supply values for them. protocolVersion,
        // changeId, stateRaw and lastError may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meal_sync_cursors` (`ownerUserId` TEXT NOT NULL, `lastUpdatedAt` INTEGER NOT NULL, `lastId` TEXT NOT NULL, `lastUpdatedAtRaw` TEXT NOT NULL, `protocolVersion` INTEGER, `changeId` INTEGER, `stateRaw` TEXT, `lastError` TEXT, PRIMARY KEY(`ownerUserId`))")
        // Meal outbox keyed by taskKey. ownerUserId, mealId, operationRaw, attemptCount,
        // nextAttemptAt, createdAt and updatedAt are required. lastError and every column after
        // updatedAt are nullable, from operationId and payloadJson through the lww, server and
        // timing columns. There is no foreign key to meals or foods, so these rows remain after
        // the rows they name are deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meal_sync_outbox` (`taskKey` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `mealId` TEXT NOT NULL, `operationRaw` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, `nextAttemptAt` INTEGER NOT NULL, `lastError` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `operationId` TEXT, `foodId` TEXT, `payloadJson` TEXT, `baseRevision` INTEGER, `lwwCounter` INTEGER, `lwwWriterId` TEXT, `migrationStatusRaw` TEXT, `resultStatusRaw` TEXT, `serverRevision` INTEGER, `serverUpdatedAt` INTEGER, `serverDeletedAt` INTEGER, `serverLwwCounter` INTEGER, `serverLwwWriterId` TEXT, `localUpdatedAt` INTEGER, `lastAttemptAt` INTEGER, `completedAt` INTEGER, PRIMARY KEY(`taskKey`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_sync_outbox_ownerUserId_nextAttemptAt` ON `meal_sync_outbox` (`ownerUserId`, `nextAttemptAt`)")
        // Unique on the nullable operationId. SQLite treats NULLs as distinct in a unique index,
        // so any number of rows may lack an operationId. Two rows carrying the same non-null
        // operationId, say op-1, cannot coexist.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_meal_sync_outbox_operationId` ON `meal_sync_outbox` (`operationId`)")
        // One row per key, each with a required writerId and nextCounter and no other columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meal_mutation_writer_state` (`key` TEXT NOT NULL, `writerId` TEXT NOT NULL, `nextCounter` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Join rows between meals and foods with the composite primary key (mealId, foodId), so
        // each pair appears at most once. Both columns are foreign keys with ON DELETE CASCADE, so
        // deleting either the meal or the food removes the pair. ownerUserId is required here even
        // though it is nullable on meals and foods.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `meal_food_relations` (`mealId` TEXT NOT NULL, `foodId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `lwwCounter` INTEGER, `lwwWriterId` TEXT, `lastOperationId` TEXT, PRIMARY KEY(`mealId`, `foodId`), FOREIGN KEY(`mealId`) REFERENCES `meals`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_food_relations_ownerUserId` ON `meal_food_relations` (`ownerUserId`)")
        // foodId needs its own index because the primary key (mealId, foodId) serves only lookups
        // that start with mealId. Without this index, every food delete would scan this table to
        // find the relation rows its cascade must remove.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_meal_food_relations_foodId` ON `meal_food_relations` (`foodId`)")
        // Localized text per food, with a required langCode, name, ingredients and source, and
        // nullable description and sync columns. foodId references foods with ON DELETE CASCADE,
        // so a food's localizations disappear with it, including when the food is itself removed
        // by a meal deletion.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `food_localizations` (`id` TEXT NOT NULL, `foodId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `langCode` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `ingredients` TEXT NOT NULL, `source` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `deletedAt` INTEGER, `lwwCounter` INTEGER, `lwwWriterId` TEXT, `lastOperationId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Unique on (foodId, langCode): food F can have one row per language, so a second row for
        // F with the same langCode is rejected even if its id differs. Because its leading column
        // is foodId, this index also serves the cascade from foods.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_food_localizations_foodId_langCode` ON `food_localizations` (`foodId`, `langCode`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_localizations_ownerUserId` ON `food_localizations` (`ownerUserId`)")
        // Food image outbox keyed by taskKey. ownerUserId, mealId, foodId, analysisJobId, mediaKey
        // and pictureUrl are all required, and none of them is a foreign key. Deleting a meal,
        // food or analysis job therefore leaves the queued image row in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `food_image_sync_outbox` (`taskKey` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `mealId` TEXT NOT NULL, `foodId` TEXT NOT NULL, `analysisJobId` TEXT NOT NULL, `mediaKey` TEXT NOT NULL, `pictureUrl` TEXT NOT NULL, `attemptCount` INTEGER NOT NULL, `nextAttemptAt` INTEGER NOT NULL, `lastError` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`taskKey`))")
        // Unique on (ownerUserId, analysisJobId): an owner can have only one image task per
        // analysis job, whatever taskKey it uses.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_food_image_sync_outbox_ownerUserId_analysisJobId` ON `food_image_sync_outbox` (`ownerUserId`, `analysisJobId`)")
        // This index and the mealId one below are non-unique and both lead with ownerUserId, so
        // neither helps a query that does not filter on the owner.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_image_sync_outbox_ownerUserId_nextAttemptAt` ON `food_image_sync_outbox` (`ownerUserId`, `nextAttemptAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_image_sync_outbox_ownerUserId_mealId` ON `food_image_sync_outbox` (`ownerUserId`, `mealId`)")
        // Cache rows keyed by the pair (sourceIdentity, semanticsKey), so one source can hold
        // several entries as long as their semanticsKey values differ. modelVersion,
        // semanticVersion, includeNutrition and resultJson are required; languageCode and
        // expiresAt are nullable.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `food_recognition_cache` (`sourceIdentity` TEXT NOT NULL, `semanticsKey` TEXT NOT NULL, `modelVersion` TEXT NOT NULL, `semanticVersion` TEXT NOT NULL, `includeNutrition` INTEGER NOT NULL, `languageCode` TEXT, `resultJson` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `expiresAt` INTEGER, PRIMARY KEY(`sourceIdentity`, `semanticsKey`))")
        // Index on the nullable expiresAt, suited to finding entries by expiry time. Rows with
        // expiresAt NULL sort first in the index and never satisfy a comparison such as expiresAt
        // < now, so a range query on expiresAt never selects them.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_food_recognition_cache_expiresAt` ON `food_recognition_cache` (`expiresAt`)")
        // Vision jobs keyed by id. ownerUserId is nullable, while capabilityRaw, idempotencyKey,
        // mediaKey, statusRaw, createdAt and updatedAt are required. includeNutrition,
        // languageCode, the two ingredient JSON columns and failureMessage are optional.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recipe_vision_jobs` (`id` TEXT NOT NULL, `ownerUserId` TEXT, `capabilityRaw` TEXT NOT NULL, `idempotencyKey` TEXT NOT NULL, `mediaKey` TEXT NOT NULL, `includeNutrition` INTEGER, `languageCode` TEXT, `namingIngredientsJson` TEXT, `statusRaw` TEXT NOT NULL, `failureMessage` TEXT, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `previousIngredientNamesJson` TEXT, PRIMARY KEY(`id`))")
        // Unique over (ownerUserId, capabilityRaw, idempotencyKey). ownerUserId may be NULL, and
        // SQLite treats NULLs as distinct, so two jobs with no owner and the same capability and
        // key do not conflict. The same triple with owner U does conflict.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_recipe_vision_jobs_ownerUserId_capabilityRaw_idempotencyKey` ON `recipe_vision_jobs` (`ownerUserId`, `capabilityRaw`, `idempotencyKey`)")
        // One result per job: jobId is both the primary key and a foreign key to
        // recipe_vision_jobs with ON DELETE CASCADE. Deleting a job removes its result, and
        // inserting a result for a job that does not exist fails. ownerUserId is required here
        // even though it is nullable on the job.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recipe_vision_results` (`jobId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `capabilityRaw` TEXT NOT NULL, `mediaKey` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `completedAt` INTEGER NOT NULL, PRIMARY KEY(`jobId`), FOREIGN KEY(`jobId`) REFERENCES `recipe_vision_jobs`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Non-unique index on (ownerUserId, mediaKey), so an owner's results can be found by media
        // key, and several jobs on the same media can each have a result.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recipe_vision_results_ownerUserId_mediaKey` ON `recipe_vision_results` (`ownerUserId`, `mediaKey`)")
        // Room's bookkeeping table, which holds the schema identity. dropAllTables does not drop
        // it and clearAllTables does not empty it, so the stored hash survives both operations.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE at the fixed id 42 keeps exactly one row and overwrites any earlier
        // hash. This literal must equal the first hash passed to RoomOpenDelegate. On later opens
        // Room reads this row and refuses the file if the stored hash matches neither delegate
        // hash.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '83ed198aa043f17586d22d7d85b8630a')")
      }

      // Drops the 26 entity tables in creation order, each with IF EXISTS so a missing table is
      // skipped rather than raising an error. Room uses this for destructive rebuilds and then
      // calls createAllTables. The indexes go with their tables. room_master_table is not dropped,
      // so the rebuild overwrites its single row instead of adding a second one.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `meals`")
        connection.execSQL("DROP TABLE IF EXISTS `foods`")
        connection.execSQL("DROP TABLE IF EXISTS `recipes`")
        connection.execSQL("DROP TABLE IF EXISTS `recipe_ingredients`")
        connection.execSQL("DROP TABLE IF EXISTS `recipe_mutation_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `recipe_canonical_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `recipe_canonical_cursors`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_mutation_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_local_projections`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_canonical_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `favorite_canonical_cursors`")
        connection.execSQL("DROP TABLE IF EXISTS `workspace_draft_photos`")
        connection.execSQL("DROP TABLE IF EXISTS `scale_captures`")
        connection.execSQL("DROP TABLE IF EXISTS `local_work_states`")
        connection.execSQL("DROP TABLE IF EXISTS `analysis_jobs`")
        connection.execSQL("DROP TABLE IF EXISTS `analysis_job_attempts`")
        connection.execSQL("DROP TABLE IF EXISTS `meal_sync_cursors`")
        connection.execSQL("DROP TABLE IF EXISTS `meal_sync_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `meal_mutation_writer_state`")
        connection.execSQL("DROP TABLE IF EXISTS `meal_food_relations`")
        connection.execSQL("DROP TABLE IF EXISTS `food_localizations`")
        connection.execSQL("DROP TABLE IF EXISTS `food_image_sync_outbox`")
        connection.execSQL("DROP TABLE IF EXISTS `food_recognition_cache`")
        connection.execSQL("DROP TABLE IF EXISTS `recipe_vision_jobs`")
        connection.execSQL("DROP TABLE IF EXISTS `recipe_vision_results`")
      }

      // Nothing extra runs after a fresh database is created; creating the tables is left entirely
      // to createAllTables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs when Room opens the database. Foreign-key enforcement has to be switched on here,
      // because SQLite keeps that setting per connection rather than in the file, so creating the
      // tables alone does not enable it.
      public override fun onOpen(connection: SQLiteConnection) {
        // SQLite leaves foreign-key enforcement off unless it is turned on. Without this line
        // every REFERENCES clause would be ignored: deleting a meal would leave its foods,
        // relations and localizations behind, and child rows naming missing parents could be
        // inserted.
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares this connection for the InvalidationTracker built in createInvalidationTracker,
        // so that writes to the tracked tables can be reported to observers of those tables.
        internalInitInvalidationTracker(connection)
      }

      // Before any migration runs, dropFtsSyncTriggers removes the triggers Room uses to keep
      // full-text-search content in sync, so migration steps do not fire them while tables are
      // being changed.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Nothing runs after migrations complete.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Compares each table's live structure with the structure the entities require, in creation
      // order. Each block builds an expected TableInfo, reads the actual one from the connection,
      // and returns a failed ValidationResult at the first mismatch, so when several tables differ
      // only the first is reported. Room treats a failed result after migrating as a migration
      // that did not bring the schema up to date, and raises an error instead of opening the
      // database.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Columns are keyed by name, and map equality ignores insertion order. A table whose
        // columns sit in a different physical order still matches as long as the names and
        // attributes agree.
        val _columnsProfiles: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // Column arguments are name, declared type, notNull, primary-key position, default value
        // and an origin marker. Position 1 marks the single key column and 0 means the column is
        // not part of the key. The null default means no default is expected, so Room skips
        // comparing defaults for these columns. A migration may therefore add a NOT NULL column
        // with a DEFAULT clause and still pass.
        _columnsProfiles.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsProfiles.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsProfiles.put("username", TableInfo.Column("username", "TEXT", true, 0, null, 1))
        _columnsProfiles.put("avatarUrl", TableInfo.Column("avatarUrl", "TEXT", false, 0, null, 1))
        _columnsProfiles.put("birthday", TableInfo.Column("birthday", "INTEGER", false, 0, null, 1))
        _columnsProfiles.put("gender", TableInfo.Column("gender", "TEXT", true, 0, null, 1))
        _columnsProfiles.put("age", TableInfo.Column("age", "INTEGER", true, 0, null, 1))
        _columnsProfiles.put("height", TableInfo.Column("height", "REAL", true, 0, null, 1))
        _columnsProfiles.put("weight", TableInfo.Column("weight", "REAL", true, 0, null, 1))
        _columnsProfiles.put("targetWeight", TableInfo.Column("targetWeight", "REAL", true, 0, null, 1))
        _columnsProfiles.put("goal", TableInfo.Column("goal", "TEXT", true, 0, null, 1))
        _columnsProfiles.put("activityLevel", TableInfo.Column("activityLevel", "TEXT", true, 0, null, 1))
        _columnsProfiles.put("bmr", TableInfo.Column("bmr", "REAL", true, 0, null, 1))
        _columnsProfiles.put("tdee", TableInfo.Column("tdee", "REAL", true, 0, null, 1))
        _columnsProfiles.put("dailyCalorieGoal", TableInfo.Column("dailyCalorieGoal", "INTEGER", true, 0, null, 1))
        _columnsProfiles.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsProfiles.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        // profiles declares no foreign keys or indexes, so both expected sets are empty. An index
        // added to the live table by a migration would make the found index set non-empty and fail
        // the comparison.
        val _foreignKeysProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProfiles: TableInfo = TableInfo("profiles", _columnsProfiles,
            _foreignKeysProfiles, _indicesProfiles)
        // read asks the connection for the table's columns, foreign keys and indexes. For a table
        // that does not exist it yields a TableInfo with no columns, which never equals the
        // expected one, so a migration that forgot to create profiles fails here.
        val _existingProfiles: TableInfo = read(connection, "profiles")
        // equals compares the table name, the column map, the foreign-key set and the index set
        // together, so a difference in any one of them is enough to fail.
        if (!_infoProfiles.equals(_existingProfiles)) {
          // The message names the table and its entity class, then gives the expected and found
          // descriptions. trimMargin removes each leading bar and the whitespace before it, so the
          // text reads as the table line, then Expected: followed by the expected info, a blank
          // line, then Found: followed by the live info.
          return ValidationResult(false, """
              |profiles(com.cysarel.app.data.local.entities.ProfileEntity).
              | Expected:
              |""".trimMargin() + _infoProfiles + """

              | Found:
              |""".trimMargin() + _existingProfiles)
        }
        // meals expects 13 columns, five of them NOT NULL: id, typeRaw, date, createdAt and
        // updatedAt. Example: a migration that redefines ownerUserId as NOT NULL would report
        // notNull true against false here, and validation would fail.
        val _columnsMeals: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMeals.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsMeals.put("typeRaw", TableInfo.Column("typeRaw", "TEXT", true, 0, null, 1))
        _columnsMeals.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, 1))
        _columnsMeals.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, 1))
        _columnsMeals.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsMeals.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsMeals.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null, 1))
        _columnsMeals.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", false, 0, null, 1))
        _columnsMeals.put("serverRevision", TableInfo.Column("serverRevision", "INTEGER", false, 0, null, 1))
        _columnsMeals.put("syncChangeId", TableInfo.Column("syncChangeId", "INTEGER", false, 0, null, 1))
        _columnsMeals.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", false, 0, null, 1))
        _columnsMeals.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", false, 0, null, 1))
        _columnsMeals.put("lastOperationId", TableInfo.Column("lastOperationId", "TEXT", false, 0, null, 1))
        val _foreignKeysMeals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMeals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMeals: TableInfo = TableInfo("meals", _columnsMeals, _foreignKeysMeals,
            _indicesMeals)
        val _existingMeals: TableInfo = read(connection, "meals")
        if (!_infoMeals.equals(_existingMeals)) {
          return ValidationResult(false, """
              |meals(com.cysarel.app.data.local.entities.MealEntity).
              | Expected:
              |""".trimMargin() + _infoMeals + """

              | Found:
              |""".trimMargin() + _existingMeals)
        }
        // foods expects 31 columns plus one foreign key and two indexes, and all three parts take
        // part in the comparison. A migration that rebuilds foods but omits
        // index_foods_ownerUserId fails even if every column matches.
        val _columnsFoods: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFoods.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsFoods.put("mealId", TableInfo.Column("mealId", "TEXT", true, 0, null, 1))
        _columnsFoods.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsFoods.put("canonicalName", TableInfo.Column("canonicalName", "TEXT", true, 0, null, 1))
        _columnsFoods.put("description", TableInfo.Column("description", "TEXT", false, 0, null, 1))
        _columnsFoods.put("canonicalDescription", TableInfo.Column("canonicalDescription", "TEXT", false, 0, null, 1))
        _columnsFoods.put("ingredients", TableInfo.Column("ingredients", "TEXT", true, 0, null, 1))
        _columnsFoods.put("canonicalIngredients", TableInfo.Column("canonicalIngredients", "TEXT", true, 0, null, 1))
        _columnsFoods.put("calories", TableInfo.Column("calories", "REAL", true, 0, null, 1))
        _columnsFoods.put("protein", TableInfo.Column("protein", "REAL", false, 0, null, 1))
        _columnsFoods.put("carbs", TableInfo.Column("carbs", "REAL", false, 0, null, 1))
        _columnsFoods.put("fat", TableInfo.Column("fat", "REAL", false, 0, null, 1))
        _columnsFoods.put("fiber", TableInfo.Column("fiber", "REAL", false, 0, null, 1))
        _columnsFoods.put("sugar", TableInfo.Column("sugar", "REAL", false, 0, null, 1))
        _columnsFoods.put("sodium", TableInfo.Column("sodium", "REAL", false, 0, null, 1))
        _columnsFoods.put("weight", TableInfo.Column("weight", "REAL", false, 0, null, 1))
        _columnsFoods.put("pictureUrls", TableInfo.Column("pictureUrls", "TEXT", true, 0, null, 1))
        _columnsFoods.put("captureLocation", TableInfo.Column("captureLocation", "TEXT", false, 0, null, 1))
        _columnsFoods.put("captureSource", TableInfo.Column("captureSource", "TEXT", false, 0, null, 1))
        _columnsFoods.put("dateTime", TableInfo.Column("dateTime", "INTEGER", true, 0, null, 1))
        _columnsFoods.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsFoods.put("portionCoefficient", TableInfo.Column("portionCoefficient", "REAL", true, 0, null, 1))
        _columnsFoods.put("portionLabel", TableInfo.Column("portionLabel", "TEXT", false, 0, null, 1))
        _columnsFoods.put("weightSource", TableInfo.Column("weightSource", "TEXT", false, 0, null, 1))
        _columnsFoods.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", false, 0, null, 1))
        _columnsFoods.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", false, 0, null, 1))
        _columnsFoods.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null, 1))
        _columnsFoods.put("serverUpdatedAt", TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0, null, 1))
        _columnsFoods.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", false, 0, null, 1))
        _columnsFoods.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", false, 0, null, 1))
        _columnsFoods.put("lastOperationId", TableInfo.Column("lastOperationId", "TEXT", false, 0, null, 1))
        val _foreignKeysFoods: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns, so this expects REFERENCES
        // meals(id) with ON DELETE CASCADE and ON UPDATE NO ACTION. A migrated table created with
        // a plain REFERENCES clause would report NO ACTION for delete and fail.
        _foreignKeysFoods.add(TableInfo.ForeignKey("meals", "CASCADE", "NO ACTION",
            listOf("mealId"), listOf("id")))
        val _indicesFoods: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index arguments are the name, a unique flag, the columns and their sort orders; both
        // expected foods indexes are non-unique and ascending.
        _indicesFoods.add(TableInfo.Index("index_foods_mealId", false, listOf("mealId"),
            listOf("ASC")))
        _indicesFoods.add(TableInfo.Index("index_foods_ownerUserId", false,
            listOf("ownerUserId"), listOf("ASC")))
        val _infoFoods: TableInfo = TableInfo("foods", _columnsFoods, _foreignKeysFoods,
            _indicesFoods)
        val _existingFoods: TableInfo = read(connection, "foods")
        if (!_infoFoods.equals(_existingFoods)) {
          return ValidationResult(false, """
              |foods(com.cysarel.app.data.local.entities.FoodEntity).
              | Expected:
              |""".trimMargin() + _infoFoods + """

              | Found:
              |""".trimMargin() + _existingFoods)
        }
        // recipes expects 14 columns and no foreign keys. Its one index is compared by its column
        // list, so order matters: an index created as (ownerUserId, updatedAt, pendingSync) would
        // not match.
        val _columnsRecipes: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecipes.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsRecipes.put("visibleTitle", TableInfo.Column("visibleTitle", "TEXT", true, 0, null, 1))
        _columnsRecipes.put("canonicalTitle", TableInfo.Column("canonicalTitle", "TEXT", true, 0, null, 1))
        _columnsRecipes.put("description", TableInfo.Column("description", "TEXT", false, 0, null, 1))
        _columnsRecipes.put("coverImageLocalPath", TableInfo.Column("coverImageLocalPath", "TEXT", false, 0, null, 1))
        _columnsRecipes.put("coverImageRemoteUrl", TableInfo.Column("coverImageRemoteUrl", "TEXT", false, 0, null, 1))
        _columnsRecipes.put("servings", TableInfo.Column("servings", "INTEGER", true, 0, null, 1))
        _columnsRecipes.put("totalWeightGrams", TableInfo.Column("totalWeightGrams", "REAL", false, 0, null, 1))
        _columnsRecipes.put("sourceRaw", TableInfo.Column("sourceRaw", "TEXT", true, 0, null, 1))
        _columnsRecipes.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", false, 0, null, 1))
        _columnsRecipes.put("pendingSync", TableInfo.Column("pendingSync", "INTEGER", true, 0, null, 1))
        _columnsRecipes.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsRecipes.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsRecipes.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null, 1))
        val _foreignKeysRecipes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecipes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecipes.add(TableInfo.Index("index_recipes_ownerUserId_pendingSync_updatedAt",
            false, listOf("ownerUserId", "pendingSync", "updatedAt"), listOf("ASC", "ASC",
            "ASC")))
        val _infoRecipes: TableInfo = TableInfo("recipes", _columnsRecipes, _foreignKeysRecipes,
            _indicesRecipes)
        val _existingRecipes: TableInfo = read(connection, "recipes")
        if (!_infoRecipes.equals(_existingRecipes)) {
          return ValidationResult(false, """
              |recipes(com.cysarel.app.data.local.entities.RecipeEntity).
              | Expected:
              |""".trimMargin() + _infoRecipes + """

              | Found:
              |""".trimMargin() + _existingRecipes)
        }
        // recipe_ingredients expects the cascade foreign key to recipes and the recipeId index.
        // canonicalName and the four per-100g values are its only nullable columns, so a migration
        // that leaves amount or unitRaw nullable fails here.
        val _columnsRecipeIngredients: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecipeIngredients.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsRecipeIngredients.put("recipeId", TableInfo.Column("recipeId", "TEXT", true, 0, null, 1))
        _columnsRecipeIngredients.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null, 1))
        _columnsRecipeIngredients.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, 1))
        _columnsRecipeIngredients.put("canonicalName", TableInfo.Column("canonicalName", "TEXT", false, 0, null, 1))
        _columnsRecipeIngredients.put("amount", TableInfo.Column("amount", "REAL", true, 0, null, 1))
        _columnsRecipeIngredients.put("unitRaw", TableInfo.Column("unitRaw", "TEXT", true, 0, null, 1))
        _columnsRecipeIngredients.put("caloriesPer100g", TableInfo.Column("caloriesPer100g", "REAL", false, 0, null, 1))
        _columnsRecipeIngredients.put("proteinPer100g", TableInfo.Column("proteinPer100g", "REAL", false, 0, null, 1))
        _columnsRecipeIngredients.put("carbsPer100g", TableInfo.Column("carbsPer100g", "REAL", false, 0, null, 1))
        _columnsRecipeIngredients.put("fatPer100g", TableInfo.Column("fatPer100g", "REAL", false, 0, null, 1))
        _columnsRecipeIngredients.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsRecipeIngredients.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysRecipeIngredients: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRecipeIngredients.add(TableInfo.ForeignKey("recipes", "CASCADE", "NO ACTION",
            listOf("recipeId"), listOf("id")))
        val _indicesRecipeIngredients: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecipeIngredients.add(TableInfo.Index("index_recipe_ingredients_recipeId", false,
            listOf("recipeId"), listOf("ASC")))
        val _infoRecipeIngredients: TableInfo = TableInfo("recipe_ingredients",
            _columnsRecipeIngredients, _foreignKeysRecipeIngredients, _indicesRecipeIngredients)
        val _existingRecipeIngredients: TableInfo = read(connection, "recipe_ingredients")
        if (!_infoRecipeIngredients.equals(_existingRecipeIngredients)) {
          return ValidationResult(false, """
              |recipe_ingredients(com.cysarel.app.data.local.entities.RecipeIngredientEntity).
              | Expected:
              |""".trimMargin() + _infoRecipeIngredients + """

              | Found:
              |""".trimMargin() + _existingRecipeIngredients)
        }
        // recipe_mutation_outbox expects 23 columns, 13 NOT NULL and 10 nullable, keyed by
        // operationId, with two non-unique composite indexes and no foreign key.
        val _columnsRecipeMutationOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecipeMutationOutbox.put("operationId", TableInfo.Column("operationId", "TEXT", true, 1, null, 1))
        _columnsRecipeMutationOutbox.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("recipeId", TableInfo.Column("recipeId", "TEXT", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("requestPayloadJson", TableInfo.Column("requestPayloadJson", "TEXT", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("localProjectionJson", TableInfo.Column("localProjectionJson", "TEXT", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("localCoverPath", TableInfo.Column("localCoverPath", "TEXT", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("requiresCoverUpload", TableInfo.Column("requiresCoverUpload", "INTEGER", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("payloadPreparedAt", TableInfo.Column("payloadPreparedAt", "INTEGER", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("localUpdatedAt", TableInfo.Column("localUpdatedAt", "INTEGER", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("attemptCount", TableInfo.Column("attemptCount", "INTEGER", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("nextAttemptAt", TableInfo.Column("nextAttemptAt", "INTEGER", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("lastAttemptAt", TableInfo.Column("lastAttemptAt", "INTEGER", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("completionStatus", TableInfo.Column("completionStatus", "TEXT", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("serverRevision", TableInfo.Column("serverRevision", "INTEGER", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("serverChangeId", TableInfo.Column("serverChangeId", "INTEGER", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("serverLwwCounter", TableInfo.Column("serverLwwCounter", "INTEGER", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("serverLwwWriterId", TableInfo.Column("serverLwwWriterId", "TEXT", false, 0, null, 1))
        _columnsRecipeMutationOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsRecipeMutationOutbox.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysRecipeMutationOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecipeMutationOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecipeMutationOutbox.add(TableInfo.Index("index_recipe_mutation_outbox_ownerUserId_nextAttemptAt",
            false, listOf("ownerUserId", "nextAttemptAt"), listOf("ASC", "ASC")))
        _indicesRecipeMutationOutbox.add(TableInfo.Index("index_recipe_mutation_outbox_ownerUserId_recipeId_completedAt",
            false, listOf("ownerUserId", "recipeId", "completedAt"), listOf("ASC", "ASC", "ASC")))
        val _infoRecipeMutationOutbox: TableInfo = TableInfo("recipe_mutation_outbox",
            _columnsRecipeMutationOutbox, _foreignKeysRecipeMutationOutbox,
            _indicesRecipeMutationOutbox)
        val _existingRecipeMutationOutbox: TableInfo = read(connection, "recipe_mutation_outbox")
        if (!_infoRecipeMutationOutbox.equals(_existingRecipeMutationOutbox)) {
          return ValidationResult(false, """
              |recipe_mutation_outbox(com.cysarel.app.data.local.entities.RecipeMutationOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoRecipeMutationOutbox + """

              | Found:
              |""".trimMargin() + _existingRecipeMutationOutbox)
        }
        // recipe_canonical_snapshots expects all nine of its columns NOT NULL, snapshotKey as the
        // key, and the (ownerUserId, changeId) index in that column order.
        val _columnsRecipeCanonicalSnapshots: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecipeCanonicalSnapshots.put("snapshotKey", TableInfo.Column("snapshotKey", "TEXT", true, 1, null, 1))
        _columnsRecipeCanonicalSnapshots.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsRecipeCanonicalSnapshots.put("recipeId", TableInfo.Column("recipeId", "TEXT", true, 0, null, 1))
        _columnsRecipeCanonicalSnapshots.put("changeId", TableInfo.Column("changeId", "INTEGER", true, 0, null, 1))
        _columnsRecipeCanonicalSnapshots.put("serverRevision", TableInfo.Column("serverRevision", "INTEGER", true, 0, null, 1))
        _columnsRecipeCanonicalSnapshots.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", true, 0, null, 1))
        _columnsRecipeCanonicalSnapshots.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", true, 0, null, 1))
        _columnsRecipeCanonicalSnapshots.put("aggregateJson", TableInfo.Column("aggregateJson", "TEXT", true, 0, null, 1))
        _columnsRecipeCanonicalSnapshots.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysRecipeCanonicalSnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecipeCanonicalSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecipeCanonicalSnapshots.add(TableInfo.Index("index_recipe_canonical_snapshots_ownerUserId_changeId",
            false, listOf("ownerUserId", "changeId"), listOf("ASC", "ASC")))
        val _infoRecipeCanonicalSnapshots: TableInfo = TableInfo("recipe_canonical_snapshots",
            _columnsRecipeCanonicalSnapshots, _foreignKeysRecipeCanonicalSnapshots,
            _indicesRecipeCanonicalSnapshots)
        val _existingRecipeCanonicalSnapshots: TableInfo = read(connection,
            "recipe_canonical_snapshots")
        if (!_infoRecipeCanonicalSnapshots.equals(_existingRecipeCanonicalSnapshots)) {
          return ValidationResult(false, """
              |recipe_canonical_snapshots(com.cysarel.app.data.local.entities.RecipeCanonicalSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoRecipeCanonicalSnapshots + """

              | Found:
              |""".trimMargin() + _existingRecipeCanonicalSnapshots)
        }
        // For tables keyed by a text column, the expected index set leaves out the automatic index
        // SQLite builds for the primary key. read only reports indexes created by CREATE INDEX, so
        // the two sides still match.
        val _columnsRecipeCanonicalCursors: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecipeCanonicalCursors.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 1, null, 1))
        _columnsRecipeCanonicalCursors.put("protocolVersion", TableInfo.Column("protocolVersion", "INTEGER", true, 0, null, 1))
        _columnsRecipeCanonicalCursors.put("changeId", TableInfo.Column("changeId", "INTEGER", true, 0, null, 1))
        _columnsRecipeCanonicalCursors.put("snapshotInitialized", TableInfo.Column("snapshotInitialized", "INTEGER", true, 0, null, 1))
        _columnsRecipeCanonicalCursors.put("rebuildRequired", TableInfo.Column("rebuildRequired", "INTEGER", true, 0, null, 1))
        _columnsRecipeCanonicalCursors.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, 1))
        val _foreignKeysRecipeCanonicalCursors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecipeCanonicalCursors: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRecipeCanonicalCursors: TableInfo = TableInfo("recipe_canonical_cursors",
            _columnsRecipeCanonicalCursors, _foreignKeysRecipeCanonicalCursors,
            _indicesRecipeCanonicalCursors)
        val _existingRecipeCanonicalCursors: TableInfo = read(connection,
            "recipe_canonical_cursors")
        if (!_infoRecipeCanonicalCursors.equals(_existingRecipeCanonicalCursors)) {
          return ValidationResult(false, """
              |recipe_canonical_cursors(com.cysarel.app.data.local.entities.RecipeCanonicalCursorEntity).
              | Expected:
              |""".trimMargin() + _infoRecipeCanonicalCursors + """

              | Found:
              |""".trimMargin() + _existingRecipeCanonicalCursors)
        }
        // favorite_mutation_outbox expects 21 columns, 11 NOT NULL, and both indexes with their
        // full column lists. The four-column index must list completedAt last, because the column
        // lists are compared in order.
        val _columnsFavoriteMutationOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFavoriteMutationOutbox.put("operationId", TableInfo.Column("operationId", "TEXT", true, 1, null, 1))
        _columnsFavoriteMutationOutbox.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("targetType", TableInfo.Column("targetType", "TEXT", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("targetId", TableInfo.Column("targetId", "TEXT", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("attemptCount", TableInfo.Column("attemptCount", "INTEGER", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("nextAttemptAt", TableInfo.Column("nextAttemptAt", "INTEGER", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("lastAttemptAt", TableInfo.Column("lastAttemptAt", "INTEGER", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("completionStatus", TableInfo.Column("completionStatus", "TEXT", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("serverFavoriteId", TableInfo.Column("serverFavoriteId", "TEXT", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("serverChangeId", TableInfo.Column("serverChangeId", "INTEGER", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("serverLwwCounter", TableInfo.Column("serverLwwCounter", "INTEGER", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("serverLwwWriterId", TableInfo.Column("serverLwwWriterId", "TEXT", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("serverUpdatedAt", TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("serverDeletedAt", TableInfo.Column("serverDeletedAt", "INTEGER", false, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsFavoriteMutationOutbox.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysFavoriteMutationOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteMutationOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavoriteMutationOutbox.add(TableInfo.Index("index_favorite_mutation_outbox_ownerUserId_nextAttemptAt",
            false, listOf("ownerUserId", "nextAttemptAt"), listOf("ASC", "ASC")))
        _indicesFavoriteMutationOutbox.add(TableInfo.Index("index_favorite_mutation_outbox_ownerUserId_targetType_targetId_completedAt",
            false, listOf("ownerUserId", "targetType", "targetId", "completedAt"), listOf("ASC",
            "ASC", "ASC", "ASC")))
        val _infoFavoriteMutationOutbox: TableInfo = TableInfo("favorite_mutation_outbox",
            _columnsFavoriteMutationOutbox, _foreignKeysFavoriteMutationOutbox,
            _indicesFavoriteMutationOutbox)
        val _existingFavoriteMutationOutbox: TableInfo = read(connection,
            "favorite_mutation_outbox")
        if (!_infoFavoriteMutationOutbox.equals(_existingFavoriteMutationOutbox)) {
          return ValidationResult(false, """
              |favorite_mutation_outbox(com.cysarel.app.data.local.entities.FavoriteMutationOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoFavoriteMutationOutbox + """

              | Found:
              |""".trimMargin() + _existingFavoriteMutationOutbox)
        }
        // favorite_local_projections expects eight NOT NULL columns and one index. Column types
        // are compared by SQLite affinity rather than exact spelling: a migration that declared
        // isFavorite as INT would still match INTEGER, whereas BOOLEAN would not.
        val _columnsFavoriteLocalProjections: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFavoriteLocalProjections.put("projectionKey", TableInfo.Column("projectionKey", "TEXT", true, 1, null, 1))
        _columnsFavoriteLocalProjections.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsFavoriteLocalProjections.put("targetType", TableInfo.Column("targetType", "TEXT", true, 0, null, 1))
        _columnsFavoriteLocalProjections.put("targetId", TableInfo.Column("targetId", "TEXT", true, 0, null, 1))
        _columnsFavoriteLocalProjections.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1))
        _columnsFavoriteLocalProjections.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", true, 0, null, 1))
        _columnsFavoriteLocalProjections.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", true, 0, null, 1))
        _columnsFavoriteLocalProjections.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysFavoriteLocalProjections: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteLocalProjections: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavoriteLocalProjections.add(TableInfo.Index("index_favorite_local_projections_ownerUserId_targetType_isFavorite",
            false, listOf("ownerUserId", "targetType", "isFavorite"), listOf("ASC", "ASC",
            "ASC")))
        val _infoFavoriteLocalProjections: TableInfo = TableInfo("favorite_local_projections",
            _columnsFavoriteLocalProjections, _foreignKeysFavoriteLocalProjections,
            _indicesFavoriteLocalProjections)
        val _existingFavoriteLocalProjections: TableInfo = read(connection,
            "favorite_local_projections")
        if (!_infoFavoriteLocalProjections.equals(_existingFavoriteLocalProjections)) {
          return ValidationResult(false, """
              |favorite_local_projections(com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity).
              | Expected:
              |""".trimMargin() + _infoFavoriteLocalProjections + """

              | Found:
              |""".trimMargin() + _existingFavoriteLocalProjections)
        }
        // favorite_canonical_snapshots expects 12 columns, with deletedAt as the only nullable
        // one, and the (ownerUserId, changeId) index in that order.
        val _columnsFavoriteCanonicalSnapshots: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFavoriteCanonicalSnapshots.put("snapshotKey", TableInfo.Column("snapshotKey", "TEXT", true, 1, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("favoriteId", TableInfo.Column("favoriteId", "TEXT", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("targetType", TableInfo.Column("targetType", "TEXT", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("targetId", TableInfo.Column("targetId", "TEXT", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("changeId", TableInfo.Column("changeId", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalSnapshots.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null, 1))
        val _foreignKeysFavoriteCanonicalSnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteCanonicalSnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFavoriteCanonicalSnapshots.add(TableInfo.Index("index_favorite_canonical_snapshots_ownerUserId_changeId",
            false, listOf("ownerUserId", "changeId"), listOf("ASC", "ASC")))
        val _infoFavoriteCanonicalSnapshots: TableInfo = TableInfo("favorite_canonical_snapshots",
            _columnsFavoriteCanonicalSnapshots, _foreignKeysFavoriteCanonicalSnapshots,
            _indicesFavoriteCanonicalSnapshots)
        val _existingFavoriteCanonicalSnapshots: TableInfo = read(connection,
            "favorite_canonical_snapshots")
        if (!_infoFavoriteCanonicalSnapshots.equals(_existingFavoriteCanonicalSnapshots)) {
          return ValidationResult(false, """
              |favorite_canonical_snapshots(com.cysarel.app.data.local.entities.FavoriteCanonicalSnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoFavoriteCanonicalSnapshots + """

              | Found:
              |""".trimMargin() + _existingFavoriteCanonicalSnapshots)
        }
        // The expected columns here are identical to those of recipe_canonical_cursors, yet this
        // table is compared on its own. A change made to only one of the two tables fails the
        // check for that table alone.
        val _columnsFavoriteCanonicalCursors: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFavoriteCanonicalCursors.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 1, null, 1))
        _columnsFavoriteCanonicalCursors.put("protocolVersion", TableInfo.Column("protocolVersion", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalCursors.put("changeId", TableInfo.Column("changeId", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalCursors.put("snapshotInitialized", TableInfo.Column("snapshotInitialized", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalCursors.put("rebuildRequired", TableInfo.Column("rebuildRequired", "INTEGER", true, 0, null, 1))
        _columnsFavoriteCanonicalCursors.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, 1))
        val _foreignKeysFavoriteCanonicalCursors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFavoriteCanonicalCursors: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoFavoriteCanonicalCursors: TableInfo = TableInfo("favorite_canonical_cursors",
            _columnsFavoriteCanonicalCursors, _foreignKeysFavoriteCanonicalCursors,
            _indicesFavoriteCanonicalCursors)
        val _existingFavoriteCanonicalCursors: TableInfo = read(connection,
            "favorite_canonical_cursors")
        if (!_infoFavoriteCanonicalCursors.equals(_existingFavoriteCanonicalCursors)) {
          return ValidationResult(false, """
              |favorite_canonical_cursors(com.cysarel.app.data.local.entities.FavoriteCanonicalCursorEntity).
              | Expected:
              |""".trimMargin() + _infoFavoriteCanonicalCursors + """

              | Found:
              |""".trimMargin() + _existingFavoriteCanonicalCursors)
        }
        // workspace_draft_photos expects 14 columns and no foreign keys or indexes. weightStable
        // must be NOT NULL, while weight, weightSourceRawValue and weightCapturedAt must stay
        // nullable.
        val _columnsWorkspaceDraftPhotos: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsWorkspaceDraftPhotos.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsWorkspaceDraftPhotos.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("imageLocalPath", TableInfo.Column("imageLocalPath", "TEXT", true, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("thumbnailLocalPath", TableInfo.Column("thumbnailLocalPath", "TEXT", true, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("weight", TableInfo.Column("weight", "REAL", false, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("modeRawValue", TableInfo.Column("modeRawValue", "TEXT", true, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("ingredientNameOverride", TableInfo.Column("ingredientNameOverride", "TEXT", false, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("captureSourceRawValue", TableInfo.Column("captureSourceRawValue", "TEXT", false, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("sourceIdentity", TableInfo.Column("sourceIdentity", "TEXT", true, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", true, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("weightSourceRawValue", TableInfo.Column("weightSourceRawValue", "TEXT", false, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("weightCapturedAt", TableInfo.Column("weightCapturedAt", "INTEGER", false, 0, null, 1))
        _columnsWorkspaceDraftPhotos.put("weightStable", TableInfo.Column("weightStable", "INTEGER", true, 0, null, 1))
        val _foreignKeysWorkspaceDraftPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWorkspaceDraftPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWorkspaceDraftPhotos: TableInfo = TableInfo("workspace_draft_photos",
            _columnsWorkspaceDraftPhotos, _foreignKeysWorkspaceDraftPhotos,
            _indicesWorkspaceDraftPhotos)
        val _existingWorkspaceDraftPhotos: TableInfo = read(connection,
            "workspace_draft_photos")
        if (!_infoWorkspaceDraftPhotos.equals(_existingWorkspaceDraftPhotos)) {
          return ValidationResult(false, """
              |workspace_draft_photos(com.cysarel.app.data.local.entities.WorkspaceDraftPhotoEntity).
              | Expected:
              |""".trimMargin() + _infoWorkspaceDraftPhotos + """

              | Found:
              |""".trimMargin() + _existingWorkspaceDraftPhotos)
        }
        // scale_captures expects nine columns: id, kindRaw, createdAt and name NOT NULL, and the
        // other five nullable.
        val _columnsScaleCaptures: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsScaleCaptures.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsScaleCaptures.put("kindRaw", TableInfo.Column("kindRaw", "TEXT", true, 0, null, 1))
        _columnsScaleCaptures.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsScaleCaptures.put("imageLocalPath", TableInfo.Column("imageLocalPath", "TEXT", false, 0, null, 1))
        _columnsScaleCaptures.put("thumbnailLocalPath", TableInfo.Column("thumbnailLocalPath", "TEXT", false, 0, null, 1))
        _columnsScaleCaptures.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsScaleCaptures.put("weight", TableInfo.Column("weight", "REAL", false, 0, null, 1))
        _columnsScaleCaptures.put("capturedAt", TableInfo.Column("capturedAt", "INTEGER", false, 0, null, 1))
        _columnsScaleCaptures.put("captureLocationRaw", TableInfo.Column("captureLocationRaw", "TEXT", false, 0, null, 1))
        val _foreignKeysScaleCaptures: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesScaleCaptures: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoScaleCaptures: TableInfo = TableInfo("scale_captures", _columnsScaleCaptures,
            _foreignKeysScaleCaptures, _indicesScaleCaptures)
        val _existingScaleCaptures: TableInfo = read(connection, "scale_captures")
        if (!_infoScaleCaptures.equals(_existingScaleCaptures)) {
          return ValidationResult(false, """
              |scale_captures(com.cysarel.app.data.local.entities.ScaleCaptureEntity).
              | Expected:
              |""".trimMargin() + _infoScaleCaptures + """

              | Found:
              |""".trimMargin() + _existingScaleCaptures)
        }
        // local_work_states expects five NOT NULL columns and nothing else. Adding an index to it
        // in a migration would make the found index set non-empty and fail this check.
        val _columnsLocalWorkStates: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsLocalWorkStates.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsLocalWorkStates.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsLocalWorkStates.put("workerClassName", TableInfo.Column("workerClassName", "TEXT", true, 0, null, 1))
        _columnsLocalWorkStates.put("remoteCallsAllowed", TableInfo.Column("remoteCallsAllowed", "INTEGER", true, 0, null, 1))
        _columnsLocalWorkStates.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysLocalWorkStates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocalWorkStates: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLocalWorkStates: TableInfo = TableInfo("local_work_states", _columnsLocalWorkStates,
            _foreignKeysLocalWorkStates, _indicesLocalWorkStates)
        val _existingLocalWorkStates: TableInfo = read(connection, "local_work_states")
        if (!_infoLocalWorkStates.equals(_existingLocalWorkStates)) {
          return ValidationResult(false, """
              |local_work_states(com.cysarel.app.data.local.entities.LocalWorkStateEntity).
              | Expected:
              |""".trimMargin() + _infoLocalWorkStates + """

              | Found:
              |""".trimMargin() + _existingLocalWorkStates)
        }
        // analysis_jobs expects 33 columns and two indexes. The unique flag is part of the
        // comparison, so index_analysis_jobs_kindRaw_idempotencyKey recreated without UNIQUE fails
        // even with the same name and columns.
        val _columnsAnalysisJobs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAnalysisJobs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsAnalysisJobs.put("kindRaw", TableInfo.Column("kindRaw", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobs.put("idempotencyKey", TableInfo.Column("idempotencyKey", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobs.put("statusRaw", TableInfo.Column("statusRaw", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobs.put("failureKindRaw", TableInfo.Column("failureKindRaw", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("failureMessage", TableInfo.Column("failureMessage", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("beforeMediaKey", TableInfo.Column("beforeMediaKey", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("afterMediaKey", TableInfo.Column("afterMediaKey", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("mealId", TableInfo.Column("mealId", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("occurredAt", TableInfo.Column("occurredAt", "INTEGER", false, 0, null, 1))
        _columnsAnalysisJobs.put("captureSource", TableInfo.Column("captureSource", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("totalWeightGrams", TableInfo.Column("totalWeightGrams", "REAL", false, 0, null, 1))
        _columnsAnalysisJobs.put("weightSourceRaw", TableInfo.Column("weightSourceRaw", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("includeNutrition", TableInfo.Column("includeNutrition", "INTEGER", false, 0, null, 1))
        _columnsAnalysisJobs.put("languageCode", TableInfo.Column("languageCode", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("editedFoodName", TableInfo.Column("editedFoodName", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("editedIngredients", TableInfo.Column("editedIngredients", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("additionalPrompt", TableInfo.Column("additionalPrompt", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("targetFoodId", TableInfo.Column("targetFoodId", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsAnalysisJobs.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsAnalysisJobs.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, 1))
        _columnsAnalysisJobs.put("mealTypeRaw", TableInfo.Column("mealTypeRaw", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("logicalRequestId", TableInfo.Column("logicalRequestId", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobs.put("currentAttemptId", TableInfo.Column("currentAttemptId", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobs.put("attemptNumber", TableInfo.Column("attemptNumber", "INTEGER", true, 0, null, 1))
        _columnsAnalysisJobs.put("recoveryStateRaw", TableInfo.Column("recoveryStateRaw", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobs.put("failureCodeRaw", TableInfo.Column("failureCodeRaw", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("failureStageRaw", TableInfo.Column("failureStageRaw", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobs.put("serverCacheStateRaw", TableInfo.Column("serverCacheStateRaw", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobs.put("localCompletionStageRaw", TableInfo.Column("localCompletionStageRaw", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobs.put("recognitionWeightGrams", TableInfo.Column("recognitionWeightGrams", "REAL", false, 0, null, 1))
        val _foreignKeysAnalysisJobs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAnalysisJobs: MutableSet<TableInfo.Index> = mutableSetOf()
        // Passing true as the second argument expects a unique index. The statusRaw index below
        // passes false, matching the plain CREATE INDEX used for it.
        _indicesAnalysisJobs.add(TableInfo.Index("index_analysis_jobs_kindRaw_idempotencyKey",
            true, listOf("kindRaw", "idempotencyKey"), listOf("ASC", "ASC")))
        _indicesAnalysisJobs.add(TableInfo.Index("index_analysis_jobs_statusRaw_createdAt",
            false, listOf("statusRaw", "createdAt"), listOf("ASC", "ASC")))
        val _infoAnalysisJobs: TableInfo = TableInfo("analysis_jobs", _columnsAnalysisJobs,
            _foreignKeysAnalysisJobs, _indicesAnalysisJobs)
        val _existingAnalysisJobs: TableInfo = read(connection, "analysis_jobs")
        if (!_infoAnalysisJobs.equals(_existingAnalysisJobs)) {
          return ValidationResult(false, """
              |analysis_jobs(com.cysarel.app.data.local.entities.AnalysisJobEntity).
              | Expected:
              |""".trimMargin() + _infoAnalysisJobs + """

              | Found:
              |""".trimMargin() + _existingAnalysisJobs)
        }
        // analysis_job_attempts expects 14 columns, one unique and one plain index, and an empty
        // foreign-key set. A migration that added a REFERENCES clause to jobId would produce a
        // non-empty found set and fail.
        val _columnsAnalysisJobAttempts: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAnalysisJobAttempts.put("attemptId", TableInfo.Column("attemptId", "TEXT", true, 1, null, 1))
        _columnsAnalysisJobAttempts.put("jobId", TableInfo.Column("jobId", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobAttempts.put("logicalRequestId", TableInfo.Column("logicalRequestId", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobAttempts.put("attemptNumber", TableInfo.Column("attemptNumber", "INTEGER", true, 0, null, 1))
        _columnsAnalysisJobAttempts.put("idempotencyKey", TableInfo.Column("idempotencyKey", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobAttempts.put("statusRaw", TableInfo.Column("statusRaw", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobAttempts.put("serverCacheStateRaw", TableInfo.Column("serverCacheStateRaw", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobAttempts.put("localCompletionStageRaw", TableInfo.Column("localCompletionStageRaw", "TEXT", true, 0, null, 1))
        _columnsAnalysisJobAttempts.put("failureCodeRaw", TableInfo.Column("failureCodeRaw", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobAttempts.put("failureStageRaw", TableInfo.Column("failureStageRaw", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobAttempts.put("failureMessage", TableInfo.Column("failureMessage", "TEXT", false, 0, null, 1))
        _columnsAnalysisJobAttempts.put("retryable", TableInfo.Column("retryable", "INTEGER", false, 0, null, 1))
        _columnsAnalysisJobAttempts.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsAnalysisJobAttempts.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysAnalysisJobAttempts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAnalysisJobAttempts: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAnalysisJobAttempts.add(TableInfo.Index("index_analysis_job_attempts_logicalRequestId_attemptNumber",
            true, listOf("logicalRequestId", "attemptNumber"), listOf("ASC", "ASC")))
        _indicesAnalysisJobAttempts.add(TableInfo.Index("index_analysis_job_attempts_jobId_createdAt",
            false, listOf("jobId", "createdAt"), listOf("ASC", "ASC")))
        val _infoAnalysisJobAttempts: TableInfo = TableInfo("analysis_job_attempts",
            _columnsAnalysisJobAttempts, _foreignKeysAnalysisJobAttempts,
            _indicesAnalysisJobAttempts)
        val _existingAnalysisJobAttempts: TableInfo = read(connection, "analysis_job_attempts")
        if (!_infoAnalysisJobAttempts.equals(_existingAnalysisJobAttempts)) {
          return ValidationResult(false, """
              |analysis_job_attempts(com.cysarel.app.data.local.entities.AnalysisJobAttemptEntity).
              | Expected:
              |""".trimMargin() + _infoAnalysisJobAttempts + """

              | Found:
              |""".trimMargin() + _existingAnalysisJobAttempts)
        }
        // meal_sync_cursors expects eight columns keyed by ownerUserId: lastUpdatedAt, lastId and
        // lastUpdatedAtRaw NOT NULL, and the remaining four nullable.
        val _columnsMealSyncCursors: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMealSyncCursors.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 1, null, 1))
        _columnsMealSyncCursors.put("lastUpdatedAt", TableInfo.Column("lastUpdatedAt", "INTEGER", true, 0, null, 1))
        _columnsMealSyncCursors.put("lastId", TableInfo.Column("lastId", "TEXT", true, 0, null, 1))
        _columnsMealSyncCursors.put("lastUpdatedAtRaw", TableInfo.Column("lastUpdatedAtRaw", "TEXT", true, 0, null, 1))
        _columnsMealSyncCursors.put("protocolVersion", TableInfo.Column("protocolVersion", "INTEGER", false, 0, null, 1))
        _columnsMealSyncCursors.put("changeId", TableInfo.Column("changeId", "INTEGER", false, 0, null, 1))
        _columnsMealSyncCursors.put("stateRaw", TableInfo.Column("stateRaw", "TEXT", false, 0, null, 1))
        _columnsMealSyncCursors.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, 1))
        val _foreignKeysMealSyncCursors: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMealSyncCursors: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMealSyncCursors: TableInfo = TableInfo("meal_sync_cursors",
            _columnsMealSyncCursors, _foreignKeysMealSyncCursors, _indicesMealSyncCursors)
        val _existingMealSyncCursors: TableInfo = read(connection, "meal_sync_cursors")
        if (!_infoMealSyncCursors.equals(_existingMealSyncCursors)) {
          return ValidationResult(false, """
              |meal_sync_cursors(com.cysarel.app.data.local.entities.MealSyncCursorEntity).
              | Expected:
              |""".trimMargin() + _infoMealSyncCursors + """

              | Found:
              |""".trimMargin() + _existingMealSyncCursors)
        }
        // meal_sync_outbox expects 25 columns, eight of them NOT NULL, and both of its indexes.
        val _columnsMealSyncOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMealSyncOutbox.put("taskKey", TableInfo.Column("taskKey", "TEXT", true, 1, null, 1))
        _columnsMealSyncOutbox.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsMealSyncOutbox.put("mealId", TableInfo.Column("mealId", "TEXT", true, 0, null, 1))
        _columnsMealSyncOutbox.put("operationRaw", TableInfo.Column("operationRaw", "TEXT", true, 0, null, 1))
        _columnsMealSyncOutbox.put("attemptCount", TableInfo.Column("attemptCount", "INTEGER", true, 0, null, 1))
        _columnsMealSyncOutbox.put("nextAttemptAt", TableInfo.Column("nextAttemptAt", "INTEGER", true, 0, null, 1))
        _columnsMealSyncOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, 1))
        _columnsMealSyncOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsMealSyncOutbox.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsMealSyncOutbox.put("operationId", TableInfo.Column("operationId", "TEXT", false, 0, null, 1))
        _columnsMealSyncOutbox.put("foodId", TableInfo.Column("foodId", "TEXT", false, 0, null, 1))
        _columnsMealSyncOutbox.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", false, 0, null, 1))
        _columnsMealSyncOutbox.put("baseRevision", TableInfo.Column("baseRevision", "INTEGER", false, 0, null, 1))
        _columnsMealSyncOutbox.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", false, 0, null, 1))
        _columnsMealSyncOutbox.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", false, 0, null, 1))
        _columnsMealSyncOutbox.put("migrationStatusRaw", TableInfo.Column("migrationStatusRaw", "TEXT", false, 0, null, 1))
        _columnsMealSyncOutbox.put("resultStatusRaw", TableInfo.Column("resultStatusRaw", "TEXT", false, 0, null, 1))
        _columnsMealSyncOutbox.put("serverRevision", TableInfo.Column("serverRevision", "INTEGER", false, 0, null, 1))
        _columnsMealSyncOutbox.put("serverUpdatedAt", TableInfo.Column("serverUpdatedAt", "INTEGER", false, 0, null, 1))
        _columnsMealSyncOutbox.put("serverDeletedAt", TableInfo.Column("serverDeletedAt", "INTEGER", false, 0, null, 1))
        _columnsMealSyncOutbox.put("serverLwwCounter", TableInfo.Column("serverLwwCounter", "INTEGER", false, 0, null, 1))
        _columnsMealSyncOutbox.put("serverLwwWriterId", TableInfo.Column("serverLwwWriterId", "TEXT", false, 0, null, 1))
        _columnsMealSyncOutbox.put("localUpdatedAt", TableInfo.Column("localUpdatedAt", "INTEGER", false, 0, null, 1))
        _columnsMealSyncOutbox.put("lastAttemptAt", TableInfo.Column("lastAttemptAt", "INTEGER", false, 0, null, 1))
        _columnsMealSyncOutbox.put("completedAt", TableInfo.Column("completedAt", "INTEGER", false, 0, null, 1))
        val _foreignKeysMealSyncOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMealSyncOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMealSyncOutbox.add(TableInfo.Index("index_meal_sync_outbox_ownerUserId_nextAttemptAt",
            false, listOf("ownerUserId", "nextAttemptAt"), listOf("ASC", "ASC")))
        // Expected as unique over a single nullable column. Validation checks only the flag, the
        // columns and the sort order, so it says nothing about how NULL operationId values are
        // treated.
        _indicesMealSyncOutbox.add(TableInfo.Index("index_meal_sync_outbox_operationId", true,
            listOf("operationId"), listOf("ASC")))
        val _infoMealSyncOutbox: TableInfo = TableInfo("meal_sync_outbox", _columnsMealSyncOutbox,
            _foreignKeysMealSyncOutbox, _indicesMealSyncOutbox)
        val _existingMealSyncOutbox: TableInfo = read(connection, "meal_sync_outbox")
        if (!_infoMealSyncOutbox.equals(_existingMealSyncOutbox)) {
          return ValidationResult(false, """
              |meal_sync_outbox(com.cysarel.app.data.local.entities.MealSyncOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoMealSyncOutbox + """

              | Found:
              |""".trimMargin() + _existingMealSyncOutbox)
        }
        // meal_mutation_writer_state expects exactly three NOT NULL columns, keyed by the column
        // named key.
        val _columnsMealMutationWriterState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMealMutationWriterState.put("key", TableInfo.Column("key", "TEXT", true, 1, null, 1))
        _columnsMealMutationWriterState.put("writerId", TableInfo.Column("writerId", "TEXT", true, 0, null, 1))
        _columnsMealMutationWriterState.put("nextCounter", TableInfo.Column("nextCounter", "INTEGER", true, 0, null, 1))
        val _foreignKeysMealMutationWriterState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMealMutationWriterState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMealMutationWriterState: TableInfo = TableInfo("meal_mutation_writer_state",
            _columnsMealMutationWriterState, _foreignKeysMealMutationWriterState,
            _indicesMealMutationWriterState)
        val _existingMealMutationWriterState: TableInfo = read(connection,
            "meal_mutation_writer_state")
        if (!_infoMealMutationWriterState.equals(_existingMealMutationWriterState)) {
          return ValidationResult(false, """
              |meal_mutation_writer_state(com.cysarel.app.data.local.entities.MealMutationWriterStateEntity).
              | Expected:
              |""".trimMargin() + _infoMealMutationWriterState + """

              | Found:
              |""".trimMargin() + _existingMealMutationWriterState)
        }
        // meal_food_relations is the only table checked with two foreign keys, and one of the two
        // tables checked with a composite primary key.
        val _columnsMealFoodRelations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsMealFoodRelations.put("mealId", TableInfo.Column("mealId", "TEXT", true, 1, null, 1))
        // Primary-key position 2 places foodId second in the key, after mealId at position 1,
        // matching PRIMARY KEY(mealId, foodId). A table keyed as (foodId, mealId) would report
        // swapped positions and fail.
        _columnsMealFoodRelations.put("foodId", TableInfo.Column("foodId", "TEXT", true, 2, null, 1))
        _columnsMealFoodRelations.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsMealFoodRelations.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsMealFoodRelations.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsMealFoodRelations.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null, 1))
        _columnsMealFoodRelations.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", false, 0, null, 1))
        _columnsMealFoodRelations.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", false, 0, null, 1))
        _columnsMealFoodRelations.put("lastOperationId", TableInfo.Column("lastOperationId", "TEXT", false, 0, null, 1))
        val _foreignKeysMealFoodRelations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMealFoodRelations.add(TableInfo.ForeignKey("meals", "CASCADE", "NO ACTION",
            listOf("mealId"), listOf("id")))
        _foreignKeysMealFoodRelations.add(TableInfo.ForeignKey("foods", "CASCADE", "NO ACTION",
            listOf("foodId"), listOf("id")))
        val _indicesMealFoodRelations: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMealFoodRelations.add(TableInfo.Index("index_meal_food_relations_ownerUserId",
            false, listOf("ownerUserId"), listOf("ASC")))
        _indicesMealFoodRelations.add(TableInfo.Index("index_meal_food_relations_foodId", false,
            listOf("foodId"), listOf("ASC")))
        val _infoMealFoodRelations: TableInfo = TableInfo("meal_food_relations",
            _columnsMealFoodRelations, _foreignKeysMealFoodRelations, _indicesMealFoodRelations)
        val _existingMealFoodRelations: TableInfo = read(connection, "meal_food_relations")
        if (!_infoMealFoodRelations.equals(_existingMealFoodRelations)) {
          return ValidationResult(false, """
              |meal_food_relations(com.cysarel.app.data.local.entities.MealFoodRelationEntity).
              | Expected:
              |""".trimMargin() + _infoMealFoodRelations + """

              | Found:
              |""".trimMargin() + _existingMealFoodRelations)
        }
        // food_localizations expects one cascade foreign key to foods and two indexes, the
        // (foodId, langCode) one marked unique.
        val _columnsFoodLocalizations: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFoodLocalizations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsFoodLocalizations.put("foodId", TableInfo.Column("foodId", "TEXT", true, 0, null, 1))
        _columnsFoodLocalizations.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsFoodLocalizations.put("langCode", TableInfo.Column("langCode", "TEXT", true, 0, null, 1))
        _columnsFoodLocalizations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsFoodLocalizations.put("description", TableInfo.Column("description", "TEXT", false, 0, null, 1))
        _columnsFoodLocalizations.put("ingredients", TableInfo.Column("ingredients", "TEXT", true, 0, null, 1))
        _columnsFoodLocalizations.put("source", TableInfo.Column("source", "TEXT", true, 0, null, 1))
        _columnsFoodLocalizations.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsFoodLocalizations.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsFoodLocalizations.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", false, 0, null, 1))
        _columnsFoodLocalizations.put("lwwCounter", TableInfo.Column("lwwCounter", "INTEGER", false, 0, null, 1))
        _columnsFoodLocalizations.put("lwwWriterId", TableInfo.Column("lwwWriterId", "TEXT", false, 0, null, 1))
        _columnsFoodLocalizations.put("lastOperationId", TableInfo.Column("lastOperationId", "TEXT", false, 0, null, 1))
        val _foreignKeysFoodLocalizations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysFoodLocalizations.add(TableInfo.ForeignKey("foods", "CASCADE", "NO ACTION",
            listOf("foodId"), listOf("id")))
        val _indicesFoodLocalizations: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFoodLocalizations.add(TableInfo.Index("index_food_localizations_foodId_langCode",
            true, listOf("foodId", "langCode"), listOf("ASC", "ASC")))
        _indicesFoodLocalizations.add(TableInfo.Index("index_food_localizations_ownerUserId",
            false, listOf("ownerUserId"), listOf("ASC")))
        val _infoFoodLocalizations: TableInfo = TableInfo("food_localizations",
            _columnsFoodLocalizations, _foreignKeysFoodLocalizations, _indicesFoodLocalizations)
        val _existingFoodLocalizations: TableInfo = read(connection, "food_localizations")
        if (!_infoFoodLocalizations.equals(_existingFoodLocalizations)) {
          return ValidationResult(false, """
              |food_localizations(com.cysarel.app.data.local.entities.FoodLocalizationEntity).
              | Expected:
              |""".trimMargin() + _infoFoodLocalizations + """

              | Found:
              |""".trimMargin() + _existingFoodLocalizations)
        }
        // food_image_sync_outbox expects 12 columns, all NOT NULL except lastError, three indexes
        // of which the first is unique, and no foreign keys.
        val _columnsFoodImageSyncOutbox: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFoodImageSyncOutbox.put("taskKey", TableInfo.Column("taskKey", "TEXT", true, 1, null, 1))
        _columnsFoodImageSyncOutbox.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("mealId", TableInfo.Column("mealId", "TEXT", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("foodId", TableInfo.Column("foodId", "TEXT", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("analysisJobId", TableInfo.Column("analysisJobId", "TEXT", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("mediaKey", TableInfo.Column("mediaKey", "TEXT", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("pictureUrl", TableInfo.Column("pictureUrl", "TEXT", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("attemptCount", TableInfo.Column("attemptCount", "INTEGER", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("nextAttemptAt", TableInfo.Column("nextAttemptAt", "INTEGER", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("lastError", TableInfo.Column("lastError", "TEXT", false, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsFoodImageSyncOutbox.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysFoodImageSyncOutbox: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFoodImageSyncOutbox: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFoodImageSyncOutbox.add(TableInfo.Index("index_food_image_sync_outbox_ownerUserId_analysisJobId",
            true, listOf("ownerUserId", "analysisJobId"), listOf("ASC", "ASC")))
        _indicesFoodImageSyncOutbox.add(TableInfo.Index("index_food_image_sync_outbox_ownerUserId_nextAttemptAt",
            false, listOf("ownerUserId", "nextAttemptAt"), listOf("ASC", "ASC")))
        _indicesFoodImageSyncOutbox.add(TableInfo.Index("index_food_image_sync_outbox_ownerUserId_mealId",
            false, listOf("ownerUserId", "mealId"), listOf("ASC", "ASC")))
        val _infoFoodImageSyncOutbox: TableInfo = TableInfo("food_image_sync_outbox",
            _columnsFoodImageSyncOutbox, _foreignKeysFoodImageSyncOutbox,
            _indicesFoodImageSyncOutbox)
        val _existingFoodImageSyncOutbox: TableInfo = read(connection,
            "food_image_sync_outbox")
        if (!_infoFoodImageSyncOutbox.equals(_existingFoodImageSyncOutbox)) {
          return ValidationResult(false, """
              |food_image_sync_outbox(com.cysarel.app.data.local.entities.FoodImageSyncOutboxEntity).
              | Expected:
              |""".trimMargin() + _infoFoodImageSyncOutbox + """

              | Found:
              |""".trimMargin() + _existingFoodImageSyncOutbox)
        }
        val _columnsFoodRecognitionCache: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsFoodRecognitionCache.put("sourceIdentity", TableInfo.Column("sourceIdentity", "TEXT", true, 1, null, 1))
        // sourceIdentity at position 1 and semanticsKey at position 2 express the composite key. A
        // migration that keyed the table on sourceIdentity alone would report semanticsKey at
        // position 0 and fail.
        _columnsFoodRecognitionCache.put("semanticsKey", TableInfo.Column("semanticsKey", "TEXT", true, 2, null, 1))
        _columnsFoodRecognitionCache.put("modelVersion", TableInfo.Column("modelVersion", "TEXT", true, 0, null, 1))
        _columnsFoodRecognitionCache.put("semanticVersion", TableInfo.Column("semanticVersion", "TEXT", true, 0, null, 1))
        _columnsFoodRecognitionCache.put("includeNutrition", TableInfo.Column("includeNutrition", "INTEGER", true, 0, null, 1))
        _columnsFoodRecognitionCache.put("languageCode", TableInfo.Column("languageCode", "TEXT", false, 0, null, 1))
        _columnsFoodRecognitionCache.put("resultJson", TableInfo.Column("resultJson", "TEXT", true, 0, null, 1))
        _columnsFoodRecognitionCache.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsFoodRecognitionCache.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsFoodRecognitionCache.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", false, 0, null, 1))
        val _foreignKeysFoodRecognitionCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesFoodRecognitionCache: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFoodRecognitionCache.add(TableInfo.Index("index_food_recognition_cache_expiresAt",
            false, listOf("expiresAt"), listOf("ASC")))
        val _infoFoodRecognitionCache: TableInfo = TableInfo("food_recognition_cache",
            _columnsFoodRecognitionCache, _foreignKeysFoodRecognitionCache,
            _indicesFoodRecognitionCache)
        val _existingFoodRecognitionCache: TableInfo = read(connection,
            "food_recognition_cache")
        if (!_infoFoodRecognitionCache.equals(_existingFoodRecognitionCache)) {
          return ValidationResult(false, """
              |food_recognition_cache(com.cysarel.app.data.local.entities.FoodRecognitionCacheEntity).
              | Expected:
              |""".trimMargin() + _infoFoodRecognitionCache + """

              | Found:
              |""".trimMargin() + _existingFoodRecognitionCache)
        }
        // recipe_vision_jobs expects 13 columns with ownerUserId nullable, and the unique
        // three-column index in the order ownerUserId, capabilityRaw, idempotencyKey.
        val _columnsRecipeVisionJobs: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecipeVisionJobs.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsRecipeVisionJobs.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", false, 0, null, 1))
        _columnsRecipeVisionJobs.put("capabilityRaw", TableInfo.Column("capabilityRaw", "TEXT", true, 0, null, 1))
        _columnsRecipeVisionJobs.put("idempotencyKey", TableInfo.Column("idempotencyKey", "TEXT", true, 0, null, 1))
        _columnsRecipeVisionJobs.put("mediaKey", TableInfo.Column("mediaKey", "TEXT", true, 0, null, 1))
        _columnsRecipeVisionJobs.put("includeNutrition", TableInfo.Column("includeNutrition", "INTEGER", false, 0, null, 1))
        _columnsRecipeVisionJobs.put("languageCode", TableInfo.Column("languageCode", "TEXT", false, 0, null, 1))
        _columnsRecipeVisionJobs.put("namingIngredientsJson", TableInfo.Column("namingIngredientsJson", "TEXT", false, 0, null, 1))
        _columnsRecipeVisionJobs.put("statusRaw", TableInfo.Column("statusRaw", "TEXT", true, 0, null, 1))
        _columnsRecipeVisionJobs.put("failureMessage", TableInfo.Column("failureMessage", "TEXT", false, 0, null, 1))
        _columnsRecipeVisionJobs.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsRecipeVisionJobs.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsRecipeVisionJobs.put("previousIngredientNamesJson", TableInfo.Column("previousIngredientNamesJson", "TEXT", false, 0, null, 1))
        val _foreignKeysRecipeVisionJobs: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecipeVisionJobs: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecipeVisionJobs.add(TableInfo.Index("index_recipe_vision_jobs_ownerUserId_capabilityRaw_idempotencyKey",
            true, listOf("ownerUserId", "capabilityRaw", "idempotencyKey"), listOf("ASC", "ASC",
            "ASC")))
        val _infoRecipeVisionJobs: TableInfo = TableInfo("recipe_vision_jobs",
            _columnsRecipeVisionJobs, _foreignKeysRecipeVisionJobs, _indicesRecipeVisionJobs)
        val _existingRecipeVisionJobs: TableInfo = read(connection, "recipe_vision_jobs")
        if (!_infoRecipeVisionJobs.equals(_existingRecipeVisionJobs)) {
          return ValidationResult(false, """
              |recipe_vision_jobs(com.cysarel.app.data.local.entities.RecipeVisionJobEntity).
              | Expected:
              |""".trimMargin() + _infoRecipeVisionJobs + """

              | Found:
              |""".trimMargin() + _existingRecipeVisionJobs)
        }
        // recipe_vision_results is the last table checked. It expects six NOT NULL columns and the
        // cascade foreign key to recipe_vision_jobs.
        val _columnsRecipeVisionResults: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRecipeVisionResults.put("jobId", TableInfo.Column("jobId", "TEXT", true, 1, null, 1))
        _columnsRecipeVisionResults.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", true, 0, null, 1))
        _columnsRecipeVisionResults.put("capabilityRaw", TableInfo.Column("capabilityRaw", "TEXT", true, 0, null, 1))
        _columnsRecipeVisionResults.put("mediaKey", TableInfo.Column("mediaKey", "TEXT", true, 0, null, 1))
        _columnsRecipeVisionResults.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0, null, 1))
        _columnsRecipeVisionResults.put("completedAt", TableInfo.Column("completedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysRecipeVisionResults: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRecipeVisionResults.add(TableInfo.ForeignKey("recipe_vision_jobs", "CASCADE",
            "NO ACTION", listOf("jobId"), listOf("id")))
        val _indicesRecipeVisionResults: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecipeVisionResults.add(TableInfo.Index("index_recipe_vision_results_ownerUserId_mediaKey",
            false, listOf("ownerUserId", "mediaKey"), listOf("ASC", "ASC")))
        val _infoRecipeVisionResults: TableInfo = TableInfo("recipe_vision_results",
            _columnsRecipeVisionResults, _foreignKeysRecipeVisionResults,
            _indicesRecipeVisionResults)
        val _existingRecipeVisionResults: TableInfo = read(connection,
            "recipe_vision_results")
        if (!_infoRecipeVisionResults.equals(_existingRecipeVisionResults)) {
          return ValidationResult(false, """
              |recipe_vision_results(com.cysarel.app.data.local.entities.RecipeVisionResultEntity).
              | Expected:
              |""".trimMargin() + _infoRecipeVisionResults + """

              | Found:
              |""".trimMargin() + _existingRecipeVisionResults)
        }
        // Reached only when every one of the 26 tables matched, so the null message is never read.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Builds the tracker Room uses to learn which tables a write touched, so that observed queries
   * over those tables can be refreshed. The 26 names must be the same tables that createAllTables
   * creates.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // The schema has no full-text-search shadow tables and no views, so both maps are empty.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "profiles", "meals", "foods",
        "recipes", "recipe_ingredients", "recipe_mutation_outbox", "recipe_canonical_snapshots",
        "recipe_canonical_cursors", "favorite_mutation_outbox", "favorite_local_projections",
        "favorite_canonical_snapshots", "favorite_canonical_cursors", "workspace_draft_photos",
        "scale_captures", "local_work_states", "analysis_jobs", "analysis_job_attempts",
        "meal_sync_cursors", "meal_sync_outbox", "meal_mutation_writer_state",
        "meal_food_relations", "food_localizations", "food_image_sync_outbox",
        "food_recognition_cache", "recipe_vision_jobs", "recipe_vision_results")
  }

  /**
   * Deletes every row from the 26 entity tables while keeping the tables, their indexes and
   * room_master_table. The true argument tells Room the schema declares foreign keys, so it
   * handles them during the deletes. The listed order follows creation order, with parents before
   * children.
   */
  public override fun clearAllTables() {
    super.performClear(true, "profiles", "meals", "foods", "recipes", "recipe_ingredients",
        "recipe_mutation_outbox", "recipe_canonical_snapshots", "recipe_canonical_cursors",
        "favorite_mutation_outbox", "favorite_local_projections", "favorite_canonical_snapshots",
        "favorite_canonical_cursors", "workspace_draft_photos", "scale_captures",
        "local_work_states", "analysis_jobs", "analysis_job_attempts", "meal_sync_cursors",
        "meal_sync_outbox", "meal_mutation_writer_state", "meal_food_relations",
        "food_localizations", "food_image_sync_outbox", "food_recognition_cache",
        "recipe_vision_jobs", "recipe_vision_results")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports as required. Room
   * uses this map when the database is built to check that every converter class a DAO needs has
   * been supplied. The keys are the same 16 DAO types that have lazy fields above.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(LocalFixtureDao::class, LocalFixtureDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MyDayDao::class, MyDayDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProfileDao::class, ProfileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingSyncIndicatorDao::class,
        PendingSyncIndicatorDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecipeDao::class, RecipeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecipeCanonicalSyncDao::class, RecipeCanonicalSyncDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavoriteCanonicalSyncDao::class, FavoriteCanonicalSyncDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AnalysisJobDao::class, AnalysisJobDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AccountDeletionLocalDataDao::class,
        AccountDeletionLocalDataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MealSyncDao::class, MealSyncDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FoodImageSyncOutboxDao::class,
        FoodImageSyncOutboxDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FoodRecognitionCacheDao::class,
        FoodRecognitionCacheDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(WorkspaceDraftPhotoDao::class, WorkspaceDraftPhotoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ScaleCaptureDao::class, ScaleCaptureDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecipeVisionJobDao::class, RecipeVisionJobDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecipeVisionResultDao::class, RecipeVisionResultDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No automatic migration needs a spec class, so the returned set is empty.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so Room gets no automatic migrations here. Moving an older file up to
   * version 22 depends on migrations given to Room's builder or, where it is allowed, on the
   * destructive rebuild through dropAllTables and createAllTables.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out
      AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads the value of its lazy field, so repeated calls on one database instance
   * return the same DAO object; the first call on any thread builds it.
   */
  public override fun localFixtureDao(): LocalFixtureDao = _localFixtureDao.value

  public override fun myDayDao(): MyDayDao = _myDayDao.value

  public override fun profileDao(): ProfileDao = _profileDao.value

  public override fun pendingSyncIndicatorDao(): PendingSyncIndicatorDao =
      _pendingSyncIndicatorDao.value

  public override fun recipeDao(): RecipeDao = _recipeDao.value

  public override fun recipeCanonicalSyncDao(): RecipeCanonicalSyncDao =
      _recipeCanonicalSyncDao.value

  public override fun favoriteCanonicalSyncDao(): FavoriteCanonicalSyncDao =
      _favoriteCanonicalSyncDao.value

  public override fun analysisJobDao(): AnalysisJobDao = _analysisJobDao.value

  public override fun accountDeletionLocalDataDao(): AccountDeletionLocalDataDao =
      _accountDeletionLocalDataDao.value

  public override fun mealSyncDao(): MealSyncDao = _mealSyncDao.value

  public override fun foodImageSyncOutboxDao(): FoodImageSyncOutboxDao =
      _foodImageSyncOutboxDao.value

  public override fun foodRecognitionCacheDao(): FoodRecognitionCacheDao =
      _foodRecognitionCacheDao.value

  public override fun workspaceDraftPhotoDao(): WorkspaceDraftPhotoDao =
      _workspaceDraftPhotoDao.value

  public override fun scaleCaptureDao(): ScaleCaptureDao = _scaleCaptureDao.value

  public override fun recipeVisionJobDao(): RecipeVisionJobDao = _recipeVisionJobDao.value

  public override fun recipeVisionResultDao(): RecipeVisionResultDao = _recipeVisionResultDao.value
}
