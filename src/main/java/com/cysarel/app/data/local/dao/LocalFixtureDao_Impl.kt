/*
 * Writes rows into six tables (profiles, meals, foods, workspace draft photos, scale captures and
 * local work states) and reads back counts and single values from them and from two recipe tables.
 * Each write goes through an upsert adapter built once in init. That adapter pairs an INSERT with
 * an UPDATE keyed on `id`, and both take their values from the entity in the same column order.
 * Every public method passes the one RoomDatabase to performSuspending. Writes ask for a writable
 * connection inside a transaction, and reads ask for a read-only connection without one. All value
 * conversions in the binds go through a single calbankTypeConverters instance owned by this class.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.LocalWorkStateEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.ProfileEntity
import com.cysarel.app.data.local.entities.ScaleCaptureEntity
import com.cysarel.app.data.local.entities.WorkspaceDraftPhotoEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Implements LocalFixtureDao on top of a RoomDatabase. The suppressed warnings concern only the
 * style of the code below and do not change what it does at run time.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "REDUNDANT_PROJECTION", "REMOVE_REDUNDANT_CALLS_OF_CONVERSION_METHOD", "LocalVariableName", "RemoveRedundantQualifierName"])
public class LocalFixtureDao_Impl(
  __db: RoomDatabase,
) : LocalFixtureDao {
  /**
   * The database handed to performSuspending by every public method. It has no initializer because
   * init assigns it from the constructor parameter of the same name, before any adapter can be
   * used.
   */
  private val __db: RoomDatabase

  /**
   * Created once per DAO. Every bind closure reaches it through this@LocalFixtureDao_Impl, so all
   * Instant, UUID and string-list values in all six tables pass through this one object. Because
   * the instance is built here, nothing has to be supplied from outside, which matches the empty
   * list from getRequiredConverters.
   */
  private val calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Each upsert adapter wraps an insert adapter and an update adapter for one table. They are
   * built once and reused on every call, so a write method supplies only the connection and the
   * entity.
   */
  private val __upsertAdapterOfProfileEntity: EntityUpsertAdapter<ProfileEntity>

  private val __upsertAdapterOfMealEntity: EntityUpsertAdapter<MealEntity>

  /**
   * The food adapter has the longest parameter lists here: 31 slots on insert and 32 on update.
   * Its index numbers are therefore the easiest to misalign when a column is added or moved.
   */
  private val __upsertAdapterOfFoodEntity: EntityUpsertAdapter<FoodEntity>

  private val __upsertAdapterOfWorkspaceDraftPhotoEntity:
      EntityUpsertAdapter<WorkspaceDraftPhotoEntity>

  private val __upsertAdapterOfScaleCaptureEntity: EntityUpsertAdapter<ScaleCaptureEntity>

  private val __upsertAdapterOfLocalWorkStateEntity: EntityUpsertAdapter<LocalWorkStateEntity>

  /**
   * Property initializers run before this block, so calbankTypeConverters already exists when the
   * closures are created. The closures read it through this@LocalFixtureDao_Impl at bind time
   * rather than copying it.
   */
  init {
    this.__db = __db
    // Profiles are keyed by a String id that is bound as text directly, with no converter. Upsert
    // tries the INSERT first; if it fails on a uniqueness conflict, it runs the UPDATE with the
    // same entity. An existing profile is therefore overwritten column by column, not deleted and
    // re-added.
    this.__upsertAdapterOfProfileEntity = EntityUpsertAdapter<ProfileEntity>(object :
        EntityInsertAdapter<ProfileEntity>() {
      // The INSERT has no ON CONFLICT clause, so a duplicate id raises an error instead of
      // silently replacing the row. That error is what sends the upsert to the UPDATE below. Its
      // 17 placeholders are filled by bind in the order the columns are listed.
      protected override fun createQuery(): String =
          "INSERT INTO `profiles` (`id`,`name`,`username`,`avatarUrl`,`birthday`,`gender`,`age`,`height`,`weight`,`targetWeight`,`goal`,`activityLevel`,`bmr`,`tdee`,`dailyCalorieGoal`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Slot numbers must follow the column list one for one. The UPDATE bind repeats slots 1 to
      // 17 in the same order, so adding a column means changing both queries and both binds.
      protected override fun bind(statement: SQLiteStatement, entity: ProfileEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.username)
        // A nullable plain field is read once into a local so that the null check and the bind see
        // the same value. Null is stored as SQL NULL, never as an empty string.
        val _tmpAvatarUrl: String? = entity.avatarUrl
        if (_tmpAvatarUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatarUrl)
        }
        val _tmp: Instant? = entity.birthday
        // The nullable birthday goes straight to the converter, and the converter's result decides
        // the slot. A Long is bound as an integer; null is bound as SQL NULL.
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1)
        }
        statement.bindText(6, entity.gender)
        // SQLiteStatement has only a 64-bit integer bind, so Int fields such as age and
        // dailyCalorieGoal are widened first. An age of 30 is stored as 30, with no change in
        // value.
        statement.bindLong(7, entity.age.toLong())
        statement.bindDouble(8, entity.height)
        statement.bindDouble(9, entity.weight)
        statement.bindDouble(10, entity.targetWeight)
        statement.bindText(11, entity.goal)
        statement.bindText(12, entity.activityLevel)
        statement.bindDouble(13, entity.bmr)
        statement.bindDouble(14, entity.tdee)
        statement.bindLong(15, entity.dailyCalorieGoal.toLong())
        // The timestamps are converted even though the entity always supplies them. If the
        // converter returns null, the column is written as NULL, and that changes where this
        // profile sorts in firstProfileName.
        val _tmp_2: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_2 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_2)
        }
        val _tmp_3: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_3 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_3)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<ProfileEntity>() {
      // The UPDATE sets every column, including `id` itself, and matches on `id`. Both slots come
      // from entity.id, so the key is rewritten to the value it already has and only the other 16
      // columns effectively change.
      protected override fun createQuery(): String =
          "UPDATE `profiles` SET `id` = ?,`name` = ?,`username` = ?,`avatarUrl` = ?,`birthday` = ?,`gender` = ?,`age` = ?,`height` = ?,`weight` = ?,`targetWeight` = ?,`goal` = ?,`activityLevel` = ?,`bmr` = ?,`tdee` = ?,`dailyCalorieGoal` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Slots 1 to 17 are bound exactly as in the INSERT bind. The only addition is the WHERE key
      // at the end.
      protected override fun bind(statement: SQLiteStatement, entity: ProfileEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.username)
        val _tmpAvatarUrl: String? = entity.avatarUrl
        if (_tmpAvatarUrl == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpAvatarUrl)
        }
        val _tmp: Instant? = entity.birthday
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1)
        }
        statement.bindText(6, entity.gender)
        statement.bindLong(7, entity.age.toLong())
        statement.bindDouble(8, entity.height)
        statement.bindDouble(9, entity.weight)
        statement.bindDouble(10, entity.targetWeight)
        statement.bindText(11, entity.goal)
        statement.bindText(12, entity.activityLevel)
        statement.bindDouble(13, entity.bmr)
        statement.bindDouble(14, entity.tdee)
        statement.bindLong(15, entity.dailyCalorieGoal.toLong())
        val _tmp_2: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_2 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_2)
        }
        val _tmp_3: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_3 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_3)
        }
        // Slot 18 is the `WHERE id = ?` parameter. SQLite treats an unbound placeholder as NULL,
        // and `id = NULL` never matches, so without this line the update would change no row.
        statement.bindText(18, entity.id)
      }
    })
    // Meal ids are UUIDs turned into text by uuidToString. The row also carries serverRevision,
    // syncChangeId, lwwCounter, lwwWriterId and lastOperationId. Upsert writes all of them from
    // the entity, nulls included, so nothing stored earlier is merged or kept.
    this.__upsertAdapterOfMealEntity = EntityUpsertAdapter<MealEntity>(object :
        EntityInsertAdapter<MealEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meals` (`id`,`typeRaw`,`date`,`notes`,`createdAt`,`updatedAt`,`deletedAt`,`ownerUserId`,`serverRevision`,`syncChangeId`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MealEntity) {
        // Even the key goes through a nullable converter result. A null result is bound as NULL
        // rather than raising an error, so this bind does not itself reject a missing id.
        val _tmp: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.typeRaw)
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.date)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_1)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNotes)
        }
        val _tmp_2: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_2)
        }
        val _tmp_3: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_3)
        }
        // activeMealCount filters on this column. A null deletedAt keeps the meal in that count,
        // while a non-null instant drops it from the count and leaves the row in place.
        val _tmp_4: Instant? = entity.deletedAt
        val _tmp_5: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_4)
        if (_tmp_5 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_5)
        }
        val _tmp_6: UUID? = entity.ownerUserId
        val _tmp_7: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_6)
        if (_tmp_7 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_7)
        }
        // The three Long? sync fields need no converter and are each bound as an integer or NULL.
        // For example, serverRevision 42 stores 42, and null stores NULL rather than 0.
        val _tmpServerRevision: Long? = entity.serverRevision
        if (_tmpServerRevision == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpServerRevision)
        }
        val _tmpSyncChangeId: Long? = entity.syncChangeId
        if (_tmpSyncChangeId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpSyncChangeId)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLwwCounter)
        }
        // The two UUID? sync fields are converted the same way as ownerUserId, and a null UUID or
        // a null converter result leaves the slot NULL.
        val _tmp_8: UUID? = entity.lwwWriterId
        val _tmp_9: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_8)
        if (_tmp_9 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_9)
        }
        val _tmp_10: UUID? = entity.lastOperationId
        val _tmp_11: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_10)
        if (_tmp_11 == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmp_11)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealEntity>() {
      // Thirteen SET slots followed by the key in slot 14. As in the profile update, `id` is both
      // set and matched.
      protected override fun createQuery(): String =
          "UPDATE `meals` SET `id` = ?,`typeRaw` = ?,`date` = ?,`notes` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ?,`ownerUserId` = ?,`serverRevision` = ?,`syncChangeId` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `id` = ?"

      // Slots 1 to 13 repeat the INSERT bind value for value, including the NULL handling of every
      // optional sync field.
      protected override fun bind(statement: SQLiteStatement, entity: MealEntity) {
        val _tmp: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.typeRaw)
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.date)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_1)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNotes)
        }
        val _tmp_2: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_2)
        }
        val _tmp_3: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_3)
        }
        val _tmp_4: Instant? = entity.deletedAt
        val _tmp_5: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_4)
        if (_tmp_5 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_5)
        }
        val _tmp_6: UUID? = entity.ownerUserId
        val _tmp_7: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_6)
        if (_tmp_7 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_7)
        }
        val _tmpServerRevision: Long? = entity.serverRevision
        if (_tmpServerRevision == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpServerRevision)
        }
        val _tmpSyncChangeId: Long? = entity.syncChangeId
        if (_tmpSyncChangeId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpSyncChangeId)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLwwCounter)
        }
        val _tmp_8: UUID? = entity.lwwWriterId
        val _tmp_9: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_8)
        if (_tmp_9 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_9)
        }
        val _tmp_10: UUID? = entity.lastOperationId
        val _tmp_11: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_10)
        if (_tmp_11 == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmp_11)
        }
        // The key is converted a second time for the WHERE slot. Both conversions start from the
        // same entity.id, so slots 1 and 14 carry the key from the same source.
        val _tmp_12: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_12 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_12)
        }
      }
    })
    // A food refers to a meal through mealId, which is converted like id. Nothing in this class
    // checks that the meal exists or that it is active, and upserting a food never touches the
    // meals table.
    this.__upsertAdapterOfFoodEntity = EntityUpsertAdapter<FoodEntity>(object :
        EntityInsertAdapter<FoodEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `foods` (`id`,`mealId`,`name`,`canonicalName`,`description`,`canonicalDescription`,`ingredients`,`canonicalIngredients`,`calories`,`protein`,`carbs`,`fat`,`fiber`,`sugar`,`sodium`,`weight`,`pictureUrls`,`captureLocation`,`captureSource`,`dateTime`,`createdAt`,`portionCoefficient`,`portionLabel`,`weightSource`,`ownerUserId`,`updatedAt`,`deletedAt`,`serverUpdatedAt`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Thirty-one slots in column order. The required fields name, canonicalName, calories and
      // portionCoefficient are bound directly; every other field either converts or checks for
      // null first.
      protected override fun bind(statement: SQLiteStatement, entity: FoodEntity) {
        val _tmp: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // mealId passes through the same UUID converter as id. A null result stores NULL in the
        // link column instead of failing.
        val _tmp_1: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.canonicalName)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDescription)
        }
        val _tmpCanonicalDescription: String? = entity.canonicalDescription
        if (_tmpCanonicalDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCanonicalDescription)
        }
        // Each list becomes a single text column holding whatever string stringListToJson returns,
        // or NULL if it returns null. The same applies to canonicalIngredients and pictureUrls.
        val _tmp_2: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.stringListToJson(entity.ingredients)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        val _tmp_3: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.stringListToJson(entity.canonicalIngredients)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_3)
        }
        // calories is a non-null Double and is always bound. The nutrient fields after it are
        // Double? and store NULL when absent, so an unknown value (NULL) and a measured 0.0 stay
        // distinct in the table.
        statement.bindDouble(9, entity.calories)
        val _tmp_4: Double? = entity.protein
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmp_4)
        }
        val _tmp_5: Double? = entity.carbs
        if (_tmp_5 == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmp_5)
        }
        val _tmp_6: Double? = entity.fat
        if (_tmp_6 == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmp_6)
        }
        val _tmp_7: Double? = entity.fiber
        if (_tmp_7 == null) {
          statement.bindNull(13)
        } else {
          statement.bindDouble(13, _tmp_7)
        }
        val _tmp_8: Double? = entity.sugar
        if (_tmp_8 == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmp_8)
        }
        val _tmp_9: Double? = entity.sodium
        if (_tmp_9 == null) {
          statement.bindNull(15)
        } else {
          statement.bindDouble(15, _tmp_9)
        }
        // weight is optional here, unlike in a profile. A food without a weight stores NULL in
        // slot 16.
        val _tmp_10: Double? = entity.weight
        if (_tmp_10 == null) {
          statement.bindNull(16)
        } else {
          statement.bindDouble(16, _tmp_10)
        }
        val _tmp_11: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.stringListToJson(entity.pictureUrls)
        if (_tmp_11 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_11)
        }
        val _tmpCaptureLocation: String? = entity.captureLocation
        if (_tmpCaptureLocation == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpCaptureLocation)
        }
        val _tmpCaptureSource: String? = entity.captureSource
        if (_tmpCaptureSource == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpCaptureSource)
        }
        // dateTime and createdAt are separate columns, 20 and 21, and each is converted on its
        // own. One being null does not affect the other.
        val _tmp_12: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.dateTime)
        if (_tmp_12 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_12)
        }
        val _tmp_13: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_13 == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmp_13)
        }
        // portionCoefficient is required and bound as a real value; for example, 1.5 is stored as
        // 1.5.
        statement.bindDouble(22, entity.portionCoefficient)
        val _tmpPortionLabel: String? = entity.portionLabel
        if (_tmpPortionLabel == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpPortionLabel)
        }
        val _tmpWeightSource: String? = entity.weightSource
        if (_tmpWeightSource == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpWeightSource)
        }
        // ownerUserId opens the trailing block of ownership and sync columns (25 to 31). They are
        // bound in the same order as the column list, which ends the insert at 31 parameters.
        val _tmp_14: UUID? = entity.ownerUserId
        val _tmp_15: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_14)
        if (_tmp_15 == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmp_15)
        }
        val _tmp_16: Instant? = entity.updatedAt
        val _tmp_17: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_16)
        if (_tmp_17 == null) {
          statement.bindNull(26)
        } else {
          statement.bindLong(26, _tmp_17)
        }
        val _tmp_18: Instant? = entity.deletedAt
        val _tmp_19: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_18)
        if (_tmp_19 == null) {
          statement.bindNull(27)
        } else {
          statement.bindLong(27, _tmp_19)
        }
        // serverUpdatedAt is converted separately from updatedAt, so a food can hold a local
        // update time and a NULL server time, or the reverse.
        val _tmp_20: Instant? = entity.serverUpdatedAt
        val _tmp_21: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_20)
        if (_tmp_21 == null) {
          statement.bindNull(28)
        } else {
          statement.bindLong(28, _tmp_21)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(29)
        } else {
          statement.bindLong(29, _tmpLwwCounter)
        }
        val _tmp_22: UUID? = entity.lwwWriterId
        val _tmp_23: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_22)
        if (_tmp_23 == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmp_23)
        }
        val _tmp_24: UUID? = entity.lastOperationId
        val _tmp_25: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_24)
        if (_tmp_25 == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmp_25)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<FoodEntity>() {
      // The same 31 slots as the insert, followed by the key in slot 32.
      protected override fun createQuery(): String =
          "UPDATE `foods` SET `id` = ?,`mealId` = ?,`name` = ?,`canonicalName` = ?,`description` = ?,`canonicalDescription` = ?,`ingredients` = ?,`canonicalIngredients` = ?,`calories` = ?,`protein` = ?,`carbs` = ?,`fat` = ?,`fiber` = ?,`sugar` = ?,`sodium` = ?,`weight` = ?,`pictureUrls` = ?,`captureLocation` = ?,`captureSource` = ?,`dateTime` = ?,`createdAt` = ?,`portionCoefficient` = ?,`portionLabel` = ?,`weightSource` = ?,`ownerUserId` = ?,`updatedAt` = ?,`deletedAt` = ?,`serverUpdatedAt` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `id` = ?"

      // Slots 1 to 31 repeat the INSERT bind exactly. Any column change must be made in both
      // places, or values will land in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: FoodEntity) {
        val _tmp: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.canonicalName)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDescription)
        }
        val _tmpCanonicalDescription: String? = entity.canonicalDescription
        if (_tmpCanonicalDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpCanonicalDescription)
        }
        val _tmp_2: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.stringListToJson(entity.ingredients)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        val _tmp_3: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.stringListToJson(entity.canonicalIngredients)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_3)
        }
        statement.bindDouble(9, entity.calories)
        val _tmp_4: Double? = entity.protein
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmp_4)
        }
        val _tmp_5: Double? = entity.carbs
        if (_tmp_5 == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmp_5)
        }
        val _tmp_6: Double? = entity.fat
        if (_tmp_6 == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmp_6)
        }
        val _tmp_7: Double? = entity.fiber
        if (_tmp_7 == null) {
          statement.bindNull(13)
        } else {
          statement.bindDouble(13, _tmp_7)
        }
        val _tmp_8: Double? = entity.sugar
        if (_tmp_8 == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmp_8)
        }
        val _tmp_9: Double? = entity.sodium
        if (_tmp_9 == null) {
          statement.bindNull(15)
        } else {
          statement.bindDouble(15, _tmp_9)
        }
        val _tmp_10: Double? = entity.weight
        if (_tmp_10 == null) {
          statement.bindNull(16)
        } else {
          statement.bindDouble(16, _tmp_10)
        }
        val _tmp_11: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.stringListToJson(entity.pictureUrls)
        if (_tmp_11 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_11)
        }
        val _tmpCaptureLocation: String? = entity.captureLocation
        if (_tmpCaptureLocation == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpCaptureLocation)
        }
        val _tmpCaptureSource: String? = entity.captureSource
        if (_tmpCaptureSource == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpCaptureSource)
        }
        val _tmp_12: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.dateTime)
        if (_tmp_12 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_12)
        }
        val _tmp_13: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_13 == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmp_13)
        }
        statement.bindDouble(22, entity.portionCoefficient)
        val _tmpPortionLabel: String? = entity.portionLabel
        if (_tmpPortionLabel == null) {
          statement.bindNull(23)
        } else {
          statement.bindText(23, _tmpPortionLabel)
        }
        val _tmpWeightSource: String? = entity.weightSource
        if (_tmpWeightSource == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmpWeightSource)
        }
        val _tmp_14: UUID? = entity.ownerUserId
        val _tmp_15: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_14)
        if (_tmp_15 == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmp_15)
        }
        val _tmp_16: Instant? = entity.updatedAt
        val _tmp_17: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_16)
        if (_tmp_17 == null) {
          statement.bindNull(26)
        } else {
          statement.bindLong(26, _tmp_17)
        }
        val _tmp_18: Instant? = entity.deletedAt
        val _tmp_19: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_18)
        if (_tmp_19 == null) {
          statement.bindNull(27)
        } else {
          statement.bindLong(27, _tmp_19)
        }
        val _tmp_20: Instant? = entity.serverUpdatedAt
        val _tmp_21: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_20)
        if (_tmp_21 == null) {
          statement.bindNull(28)
        } else {
          statement.bindLong(28, _tmp_21)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(29)
        } else {
          statement.bindLong(29, _tmpLwwCounter)
        }
        val _tmp_22: UUID? = entity.lwwWriterId
        val _tmp_23: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_22)
        if (_tmp_23 == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmp_23)
        }
        val _tmp_24: UUID? = entity.lastOperationId
        val _tmp_25: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(_tmp_24)
        if (_tmp_25 == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmp_25)
        }
        // Slot 32 is the WHERE key. It is converted from entity.id once more, just as slot 1 was.
        val _tmp_26: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_26 == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmp_26)
        }
      }
    })
    // Draft photos have required image and thumbnail paths and an orderIndex. Every column is
    // rewritten on upsert, so changing one field, such as orderIndex, still needs the complete
    // entity; otherwise the other columns are overwritten with whatever it holds.
    this.__upsertAdapterOfWorkspaceDraftPhotoEntity =
        EntityUpsertAdapter<WorkspaceDraftPhotoEntity>(object :
        EntityInsertAdapter<WorkspaceDraftPhotoEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `workspace_draft_photos` (`id`,`createdAt`,`imageLocalPath`,`thumbnailLocalPath`,`weight`,`modeRawValue`,`ingredientNameOverride`,`captureSourceRawValue`,`sourceIdentity`,`occurredAt`,`orderIndex`,`weightSourceRawValue`,`weightCapturedAt`,`weightStable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fourteen slots. id and the two instants go through the converter, the two paths and
      // sourceIdentity are bound as text directly, and the optional strings check for null first.
      protected override fun bind(statement: SQLiteStatement, entity: WorkspaceDraftPhotoEntity) {
        val _tmp: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_1)
        }
        // Both paths are non-null and bound as text without a null check. Slot 3 always holds the
        // image path and slot 4 the thumbnail path.
        statement.bindText(3, entity.imageLocalPath)
        statement.bindText(4, entity.thumbnailLocalPath)
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpWeight)
        }
        statement.bindText(6, entity.modeRawValue)
        val _tmpIngredientNameOverride: String? = entity.ingredientNameOverride
        if (_tmpIngredientNameOverride == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpIngredientNameOverride)
        }
        val _tmpCaptureSourceRawValue: String? = entity.captureSourceRawValue
        if (_tmpCaptureSourceRawValue == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCaptureSourceRawValue)
        }
        statement.bindText(9, entity.sourceIdentity)
        val _tmp_2: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.occurredAt)
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_2)
        }
        // orderIndex is an Int widened to Long; for example, position 3 is stored as 3.
        statement.bindLong(11, entity.orderIndex.toLong())
        val _tmpWeightSourceRawValue: String? = entity.weightSourceRawValue
        if (_tmpWeightSourceRawValue == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpWeightSourceRawValue)
        }
        // weightCapturedAt is optional. A photo that has a weight but no capture time stores NULL
        // in slot 13.
        val _tmp_3: Instant? = entity.weightCapturedAt
        val _tmp_4: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_3)
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_4)
        }
        // The boolean is stored as an integer: true becomes 1 and false becomes 0. A stable
        // reading therefore writes 1 into slot 14.
        val _tmp_5: Int = if (entity.weightStable) 1 else 0
        statement.bindLong(14, _tmp_5.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<WorkspaceDraftPhotoEntity>() {
      // Fourteen SET slots plus the key in slot 15.
      protected override fun createQuery(): String =
          "UPDATE `workspace_draft_photos` SET `id` = ?,`createdAt` = ?,`imageLocalPath` = ?,`thumbnailLocalPath` = ?,`weight` = ?,`modeRawValue` = ?,`ingredientNameOverride` = ?,`captureSourceRawValue` = ?,`sourceIdentity` = ?,`occurredAt` = ?,`orderIndex` = ?,`weightSourceRawValue` = ?,`weightCapturedAt` = ?,`weightStable` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WorkspaceDraftPhotoEntity) {
        val _tmp: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_1)
        }
        statement.bindText(3, entity.imageLocalPath)
        statement.bindText(4, entity.thumbnailLocalPath)
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpWeight)
        }
        statement.bindText(6, entity.modeRawValue)
        val _tmpIngredientNameOverride: String? = entity.ingredientNameOverride
        if (_tmpIngredientNameOverride == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpIngredientNameOverride)
        }
        val _tmpCaptureSourceRawValue: String? = entity.captureSourceRawValue
        if (_tmpCaptureSourceRawValue == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCaptureSourceRawValue)
        }
        statement.bindText(9, entity.sourceIdentity)
        val _tmp_2: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.occurredAt)
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_2)
        }
        statement.bindLong(11, entity.orderIndex.toLong())
        val _tmpWeightSourceRawValue: String? = entity.weightSourceRawValue
        if (_tmpWeightSourceRawValue == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpWeightSourceRawValue)
        }
        val _tmp_3: Instant? = entity.weightCapturedAt
        val _tmp_4: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_3)
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_4)
        }
        val _tmp_5: Int = if (entity.weightStable) 1 else 0
        statement.bindLong(14, _tmp_5.toLong())
        // Slot 15 is the WHERE key. Without it, the placeholder would stay NULL and no row would
        // match.
        val _tmp_6: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_6 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_6)
        }
      }
    })
    // Unlike draft photos, scale captures may lack both image paths and the weight. They have nine
    // columns on insert and ten on update.
    this.__upsertAdapterOfScaleCaptureEntity = EntityUpsertAdapter<ScaleCaptureEntity>(object :
        EntityInsertAdapter<ScaleCaptureEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `scale_captures` (`id`,`kindRaw`,`createdAt`,`imageLocalPath`,`thumbnailLocalPath`,`name`,`weight`,`capturedAt`,`captureLocationRaw`) VALUES (?,?,?,?,?,?,?,?,?)"

      // kindRaw and name are required and bound directly. Every other column checks for null
      // first, directly or through the converter.
      protected override fun bind(statement: SQLiteStatement, entity: ScaleCaptureEntity) {
        val _tmp: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.kindRaw)
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_1)
        }
        val _tmpImageLocalPath: String? = entity.imageLocalPath
        if (_tmpImageLocalPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpImageLocalPath)
        }
        val _tmpThumbnailLocalPath: String? = entity.thumbnailLocalPath
        if (_tmpThumbnailLocalPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpThumbnailLocalPath)
        }
        statement.bindText(6, entity.name)
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpWeight)
        }
        // capturedAt is separate from createdAt and may be null, in which case slot 8 is NULL
        // while slot 3 still holds the creation time.
        val _tmp_2: Instant? = entity.capturedAt
        val _tmp_3: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_3)
        }
        val _tmpCaptureLocationRaw: String? = entity.captureLocationRaw
        if (_tmpCaptureLocationRaw == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCaptureLocationRaw)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<ScaleCaptureEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `scale_captures` SET `id` = ?,`kindRaw` = ?,`createdAt` = ?,`imageLocalPath` = ?,`thumbnailLocalPath` = ?,`name` = ?,`weight` = ?,`capturedAt` = ?,`captureLocationRaw` = ? WHERE `id` = ?"

      // Slots 1 to 9 match the insert bind, and the key follows in slot 10.
      protected override fun bind(statement: SQLiteStatement, entity: ScaleCaptureEntity) {
        val _tmp: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.kindRaw)
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_1)
        }
        val _tmpImageLocalPath: String? = entity.imageLocalPath
        if (_tmpImageLocalPath == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpImageLocalPath)
        }
        val _tmpThumbnailLocalPath: String? = entity.thumbnailLocalPath
        if (_tmpThumbnailLocalPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpThumbnailLocalPath)
        }
        statement.bindText(6, entity.name)
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpWeight)
        }
        val _tmp_2: Instant? = entity.capturedAt
        val _tmp_3: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_3)
        }
        val _tmpCaptureLocationRaw: String? = entity.captureLocationRaw
        if (_tmpCaptureLocationRaw == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCaptureLocationRaw)
        }
        // Slot 10 is the WHERE key, converted from entity.id just as slot 1 was.
        val _tmp_4: String? = this@LocalFixtureDao_Impl.calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_4 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_4)
        }
      }
    })
    // Work states are keyed by a plain String id and hold a status, a worker class name, a
    // remoteCallsAllowed flag and an update time. localWorkStatus and localWorkerClassName read
    // these rows back by the same id.
    this.__upsertAdapterOfLocalWorkStateEntity = EntityUpsertAdapter<LocalWorkStateEntity>(object :
        EntityInsertAdapter<LocalWorkStateEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `local_work_states` (`id`,`status`,`workerClassName`,`remoteCallsAllowed`,`updatedAt`) VALUES (?,?,?,?,?)"

      // Five slots. The three strings are required and bound directly, the flag becomes 1 or 0,
      // and updatedAt goes through the converter.
      protected override fun bind(statement: SQLiteStatement, entity: LocalWorkStateEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.status)
        statement.bindText(3, entity.workerClassName)
        // remoteCallsAllowed is stored as an integer: true becomes 1 and false becomes 0.
        val _tmp: Int = if (entity.remoteCallsAllowed) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<LocalWorkStateEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `local_work_states` SET `id` = ?,`status` = ?,`workerClassName` = ?,`remoteCallsAllowed` = ?,`updatedAt` = ? WHERE `id` = ?"

      // Slots 1 to 5 match the insert bind, and the key follows in slot 6.
      protected override fun bind(statement: SQLiteStatement, entity: LocalWorkStateEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.status)
        statement.bindText(3, entity.workerClassName)
        val _tmp: Int = if (entity.remoteCallsAllowed) 1 else 0
        statement.bindLong(4, _tmp.toLong())
        val _tmp_1: Long? = this@LocalFixtureDao_Impl.calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_1)
        }
        // Slot 6 is the WHERE key and repeats entity.id, which was already bound in slot 1.
        statement.bindText(6, entity.id)
      }
    })
  }

  /**
   * The arguments false, true ask for a writable connection and run the block in a transaction.
   * The INSERT attempt and any fallback UPDATE therefore commit or roll back together, and the
   * call suspends rather than blocking its caller.
   */
  public override suspend fun upsertProfile(entity: ProfileEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfProfileEntity.upsert(_connection, entity)
  }

  /**
   * Follows the same write path as upsertProfile. Any failure other than a uniqueness conflict
   * propagates to the caller, and the transaction is rolled back.
   */
  public override suspend fun upsertMeal(entity: MealEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfMealEntity.upsert(_connection, entity)
  }

  /**
   * Writing a food and writing its meal are separate calls with separate transactions. A caller
   * that needs both to land together must group them itself.
   */
  public override suspend fun upsertFood(entity: FoodEntity): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfFoodEntity.upsert(_connection, entity)
  }

  public override suspend fun upsertWorkspaceDraftPhoto(entity: WorkspaceDraftPhotoEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfWorkspaceDraftPhotoEntity.upsert(_connection, entity)
  }

  public override suspend fun upsertScaleCapture(entity: ScaleCaptureEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfScaleCaptureEntity.upsert(_connection, entity)
  }

  public override suspend fun upsertLocalWorkState(entity: LocalWorkStateEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfLocalWorkStateEntity.upsert(_connection, entity)
  }

  /**
   * The arguments true, false ask for a read-only connection and no transaction. COUNT(*) always
   * yields exactly one row, so the branch that returns 0 is reached only if step() reports no row.
   */
  public override suspend fun profileCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM profiles"
    // use closes the prepared statement whether the block returns a value or throws.
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int
        val _tmp: Int
        // The count arrives as a 64-bit value, and toInt keeps its low 32 bits. A count of 12
        // stays 12; a count above Int.MAX_VALUE would wrap around.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
        _result
      } else  {
        val  _result_1: Int = 0
        _result_1
      }
    }
  }

  /**
   * Orders by createdAt ascending and keeps one row. SQLite sorts NULLs first in ascending order,
   * so a profile stored with a NULL createdAt comes before every dated one. Among equal createdAt
   * values, which row is returned is not fixed.
   */
  public override suspend fun firstProfileName(): String? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT name FROM profiles ORDER BY createdAt LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: String?
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getText(0)
        }
        _result
      } else  {
        val  _result_1: String? = null
        _result_1
      }
    }
  }

  /**
   * Counts only meals whose deletedAt column is NULL. For example, with 5 meals of which 2 have
   * deletedAt set, the result is 3. The rows themselves stay in the table.
   */
  public override suspend fun activeMealCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM meals WHERE deletedAt IS NULL"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
        _result
      } else  {
        val  _result_1: Int = 0
        _result_1
      }
    }
  }

  /**
   * Counts every food row with no deletedAt filter, unlike activeMealCount. Foods whose deletedAt
   * is set are still included.
   */
  public override suspend fun foodCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM foods"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
        _result
      } else  {
        val  _result_1: Int = 0
        _result_1
      }
    }
  }

  /**
   * Reads the recipes table, which no method in this class writes. It counts only rows whose
   * deletedAt is NULL and, like every count here, returns 0 for an empty table.
   */
  public override suspend fun activeRecipeCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM recipes WHERE deletedAt IS NULL"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
        _result
      } else  {
        val  _result_1: Int = 0
        _result_1
      }
    }
  }

  /**
   * Counts every row in recipe_ingredients with no filter, so ingredients of recipes excluded by
   * activeRecipeCount are still included.
   */
  public override suspend fun recipeIngredientCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM recipe_ingredients"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
        _result
      } else  {
        val  _result_1: Int = 0
        _result_1
      }
    }
  }

  /**
   * Counts every scale capture. The INSERT above writes no deletedAt column for this table, so
   * there is nothing to filter on.
   */
  public override suspend fun scaleCaptureCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM scale_captures"
    _connection.prepare(_sql).use { _stmt ->
      if (_stmt.step()) {
        val _result: Int
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
        _result
      } else  {
        val  _result_1: Int = 0
        _result_1
      }
    }
  }

  /**
   * Looks up one work state by its String id. It returns null both when no row has that id and
   * when the row's status is NULL.
   */
  public override suspend fun localWorkStatus(id: String): String? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT status FROM local_work_states WHERE id = ? LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // SQLite parameters are numbered from 1, so the single id goes into slot 1 as text and must
      // equal the stored id for a match.
      _stmt.bindText(_argIndex, id)
      val _result: String?
      if (_stmt.step()) {
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getText(0)
        }
      } else {
        // No row means no work state with this id, and that is reported as null rather than as an
        // error.
        _result = null
      }
      _result
    }
  }

  /**
   * Performs the same lookup as localWorkStatus but reads workerClassName. The two methods run as
   * separate reads with no shared transaction, so a write landing between them can make their
   * results disagree.
   */
  public override suspend fun localWorkerClassName(id: String): String? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT workerClassName FROM local_work_states WHERE id = ? LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      val _result: String?
      if (_stmt.step()) {
        if (_stmt.isNull(0)) {
          _result = null
        } else {
          _result = _stmt.getText(0)
        }
      } else {
        _result = null
      }
      _result
    }
  }

  public companion object {
    /**
     * Returns an empty list: this class builds its own calbankTypeConverters, so no converter
     * instance has to be supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
