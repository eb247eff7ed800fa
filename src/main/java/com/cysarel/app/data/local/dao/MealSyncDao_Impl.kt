/*
 * Implements MealSyncDao on a RoomDatabase with hand-bound SQLite statements for meals, foods,
 * meal-food relations, food localizations, a writer-state row, per-owner sync cursors and an
 * outbox of sync tasks. Writes go through upsert adapters built once in init. Each entity is
 * converted field by field with one shared CalbankTypeConverters instance, bound to positional
 * parameters, and then inserted or, on a key conflict, updated. Reads prepare a SELECT, bind UUID
 * and Instant arguments through the same converters, find column indexes by name and rebuild
 * entities row by row. Every DAO method runs inside performSuspending, and every write runs in a
 * transaction.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.FoodLocalizationEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealMutationWriterStateEntity
import com.cysarel.app.data.local.entities.MealSyncCursorEntity
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Silences unchecked-cast, deprecation, redundant-projection and removal warnings for the whole
 * class. Explicit casts and deprecated Room helpers can then stay without build warnings.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class MealSyncDao_Impl(
  __db: RoomDatabase,
) : MealSyncDao {
  /**
   * Database handle that every performSuspending call receives. It is assigned from the
   * constructor parameter of the same name in init, so it is set before any DAO method can run.
   */
  private val __db: RoomDatabase

  /**
   * Single converter instance shared by every adapter's bind method and every query. UUIDs become
   * text, Instants become Longs and string lists become JSON text, and the reverse happens on
   * reads. It is initialised before the init block because property initialisers and init blocks
   * run in declaration order.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Insert-or-update adapter for rows of the meals table. It pairs an INSERT of all 13 columns
   * with an UPDATE keyed on id. upsertMeal is its only user.
   */
  private val __upsertAdapterOfMealEntity: EntityUpsertAdapter<MealEntity>

  /**
   * Insert-or-update adapter for the foods table. It pairs a 31-column INSERT with an UPDATE keyed
   * on id, and upsertFoods uses it.
   */
  private val __upsertAdapterOfFoodEntity: EntityUpsertAdapter<FoodEntity>

  /**
   * Insert-or-update adapter for the meal_mutation_writer_state table, keyed on the text column
   * key. upsertWriterState writes through it, and writerState reads the same table back.
   */
  private val __upsertAdapterOfMealMutationWriterStateEntity:
      EntityUpsertAdapter<MealMutationWriterStateEntity>

  /**
   * Insert-or-update adapter for meal_food_relations. Its UPDATE matches on the pair (mealId,
   * foodId), not on a single id column.
   */
  private val __upsertAdapterOfMealFoodRelationEntity:
      EntityUpsertAdapter<MealFoodRelationEntity>

  /**
   * Insert-or-update adapter for food_localizations, keyed on id. upsertLocalizations uses it.
   */
  private val __upsertAdapterOfFoodLocalizationEntity:
      EntityUpsertAdapter<FoodLocalizationEntity>

  /**
   * Insert-or-update adapter for meal_sync_cursors. The key is ownerUserId, so each owner has at
   * most one cursor row that upserts overwrite.
   */
  private val __upsertAdapterOfMealSyncCursorEntity: EntityUpsertAdapter<MealSyncCursorEntity>

  /**
   * Insert-or-update adapter for meal_sync_outbox, keyed on the text taskKey. Writing a task with
   * an existing key replaces every column of that task.
   */
  private val __upsertAdapterOfMealSyncOutboxEntity: EntityUpsertAdapter<MealSyncOutboxEntity>

  /**
   * Builds the seven upsert adapters. Each pairs an EntityInsertAdapter with an
   * EntityDeleteOrUpdateAdapter. When upsert is called, the insert runs first, and if it fails on
   * a unique or primary-key constraint, the update statement runs for that same entity instead.
   */
  init {
    // The constructor parameter shadows the property, so the explicit this is needed. Without it
    // the assignment would target the parameter, which is not allowed for a val parameter.
    this.__db = __db
    // Meal adapter. The INSERT and UPDATE bind the same 13 fields in the same positions, so a
    // column added to one query must be added to the other and to both bind methods at matching
    // indexes.
    this.__upsertAdapterOfMealEntity = EntityUpsertAdapter<MealEntity>(object :
        EntityInsertAdapter<MealEntity>() {
      // Column list and placeholders must stay in the same order as the bind calls below. SQLite
      // parameter indexes are 1-based, so index 1 is id and index 13 is lastOperationId.
      protected override fun createQuery(): String =
          "INSERT INTO `meals` (`id`,`typeRaw`,`date`,`notes`,`createdAt`,`updatedAt`,`deletedAt`,`ownerUserId`,`serverRevision`,`syncChangeId`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one MealEntity into the INSERT. A null from a converter or a null nullable field
      // becomes SQL NULL rather than a text or number value, and the schema's constraints decide
      // whether that is accepted.
      protected override fun bind(statement: SQLiteStatement, entity: MealEntity) {
        // The id is passed through uuidToString. The entity field is given straight to the
        // converter without a local copy, unlike the optional ids further down.
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // typeRaw is bound without a null check because the entity declares it as a non-null
        // String.
        statement.bindText(2, entity.typeRaw)
        // The meal date is stored as the Long returned by instantToEpochMillis. activeMealsForUser
        // later sorts by this stored integer.
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.date)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp_1)
        }
        // Optional free-text notes. A null value is written as SQL NULL, and mealForUser and the
        // other readers map NULL back to null.
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNotes)
        }
        // createdAt and updatedAt go through the same Instant-to-Long converter. The readers treat
        // a NULL in either column as an error.
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_2)
        }
        // updatedAt is converted like createdAt. A null converter result would be stored as NULL
        // and would make every meal reader in this class throw on that row.
        val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_3)
        }
        // deletedAt marks a soft delete. A non-null value keeps the row in the table, while
        // activeMealsForUser filters on deletedAt IS NULL to hide it.
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_4 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_4)
        }
        // ownerUserId may be null on the entity; a null owner is stored as NULL.
        val _tmp_5: UUID? = entity.ownerUserId
        val _tmp_6: String? = __calbankTypeConverters.uuidToString(_tmp_5)
        if (_tmp_6 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_6)
        }
        // Server-side revision number, copied as a nullable Long. NULL is kept as NULL, not as
        // zero.
        val _tmpServerRevision: Long? = entity.serverRevision
        if (_tmpServerRevision == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpServerRevision)
        }
        // Nullable sync change id, bound as an integer when present.
        val _tmpSyncChangeId: Long? = entity.syncChangeId
        if (_tmpSyncChangeId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpSyncChangeId)
        }
        // Last-writer-wins counter for this meal, nullable. It is stored as a plain integer, so
        // comparisons elsewhere see the exact Long value.
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpLwwCounter)
        }
        // Writer UUID paired with lwwCounter. It is converted to text like the other UUID columns,
        // and a null writer becomes NULL.
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_7: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_7 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_7)
        }
        // UUID of the last operation applied to the meal, converted to text or bound as NULL. It
        // is the thirteenth and last INSERT parameter.
        val _tmpLastOperationId: UUID? = entity.lastOperationId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmpLastOperationId)
        if (_tmp_8 == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmp_8)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealEntity>() {
      // The UPDATE sets every column, id included, and then matches WHERE id = ?. Because the id
      // in the SET clause and in the WHERE clause come from the same entity.id, the key itself is
      // rewritten to the same value.
      protected override fun createQuery(): String =
          "UPDATE `meals` SET `id` = ?,`typeRaw` = ?,`date` = ?,`notes` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ?,`ownerUserId` = ?,`serverRevision` = ?,`syncChangeId` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `id` = ?"

      // Binds indexes 1–13 exactly as the insert does, then adds index 14 for the WHERE clause. A
      // mismatch here would update the wrong columns or no row at all.
      protected override fun bind(statement: SQLiteStatement, entity: MealEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindText(2, entity.typeRaw)
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.date)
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
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_2 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_2)
        }
        val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_3 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_3)
        }
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_4 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_4)
        }
        val _tmp_5: UUID? = entity.ownerUserId
        val _tmp_6: String? = __calbankTypeConverters.uuidToString(_tmp_5)
        if (_tmp_6 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_6)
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
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_7: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_7 == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmp_7)
        }
        val _tmpLastOperationId: UUID? = entity.lastOperationId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmpLastOperationId)
        if (_tmp_8 == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmp_8)
        }
        // Index 14 repeats entity.id for WHERE id = ?. For example, a meal whose id converts to
        // some text T binds T at both 1 and 14, so the matched row keeps its key.
        val _tmp_9: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_9 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_9)
        }
      }
    })
    // Food adapter. INSERT and UPDATE bind the same 31 fields, and the UPDATE adds id again as
    // parameter 32 for the WHERE clause.
    this.__upsertAdapterOfFoodEntity = EntityUpsertAdapter<FoodEntity>(object :
        EntityInsertAdapter<FoodEntity>() {
      // The order of these 31 columns fixes the bind indexes below: id is 1, mealId is 2, calories
      // is 9, pictureUrls is 17, portionCoefficient is 22 and lastOperationId is 31.
      protected override fun createQuery(): String =
          "INSERT INTO `foods` (`id`,`mealId`,`name`,`canonicalName`,`description`,`canonicalDescription`,`ingredients`,`canonicalIngredients`,`calories`,`protein`,`carbs`,`fat`,`fiber`,`sugar`,`sodium`,`weight`,`pictureUrls`,`captureLocation`,`captureSource`,`dateTime`,`createdAt`,`portionCoefficient`,`portionLabel`,`weightSource`,`ownerUserId`,`updatedAt`,`deletedAt`,`serverUpdatedAt`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one FoodEntity into the INSERT. Each nullable field either gets its typed value or
      // SQL NULL, and list fields are first turned into JSON text by the converter.
      protected override fun bind(statement: SQLiteStatement, entity: FoodEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // The owning meal's UUID is stored as text. foodsForMeal and deleteFoodsForMeal match on
        // this column together with ownerUserId.
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        // name and canonicalName are non-null Strings and are bound directly at indexes 3 and 4.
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
        // The ingredient lists are serialised by stringListToJson. On read, foodByIdLambda0 parses
        // them back with jsonToStringList and throws if that yields null.
        val _tmp_2: String? = __calbankTypeConverters.stringListToJson(entity.ingredients)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        val _tmp_3: String? = __calbankTypeConverters.stringListToJson(entity.canonicalIngredients)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_3)
        }
        // calories is a non-null Double and is bound directly. The protein through weight fields
        // that follow are nullable and may be NULL.
        statement.bindDouble(9, entity.calories)
        // Optional macronutrient. NULL means absent and is read back as null, not as 0.0.
        val _tmpProtein: Double? = entity.protein
        if (_tmpProtein == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpProtein)
        }
        val _tmpCarbs: Double? = entity.carbs
        if (_tmpCarbs == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpCarbs)
        }
        val _tmpFat: Double? = entity.fat
        if (_tmpFat == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpFat)
        }
        val _tmpFiber: Double? = entity.fiber
        if (_tmpFiber == null) {
          statement.bindNull(13)
        } else {
          statement.bindDouble(13, _tmpFiber)
        }
        val _tmpSugar: Double? = entity.sugar
        if (_tmpSugar == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpSugar)
        }
        val _tmpSodium: Double? = entity.sodium
        if (_tmpSodium == null) {
          statement.bindNull(15)
        } else {
          statement.bindDouble(15, _tmpSodium)
        }
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(16)
        } else {
          statement.bindDouble(16, _tmpWeight)
        }
        // Picture URLs are stored as one JSON text value. An empty list is written as whatever
        // stringListToJson returns for it.
        val _tmp_4: String? = __calbankTypeConverters.stringListToJson(entity.pictureUrls)
        if (_tmp_4 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_4)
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
        // The capture time of the food, stored as the converter's Long. The reader requires it to
        // be non-null.
        val _tmp_5: Long? = __calbankTypeConverters.instantToEpochMillis(entity.dateTime)
        if (_tmp_5 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_5)
        }
        val _tmp_6: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_6 == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmp_6)
        }
        // portionCoefficient is a non-null Double and is bound as a real without conversion.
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
        // The food's owner is optional, unlike in relations and localizations. A null owner
        // becomes NULL, and such a row cannot match an "ownerUserId = ?" filter.
        val _tmp_7: UUID? = entity.ownerUserId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmp_7)
        if (_tmp_8 == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmp_8)
        }
        // In FoodEntity, updatedAt may be absent, like serverUpdatedAt and deletedAt.
        val _tmp_9: Instant? = entity.updatedAt
        val _tmp_10: Long? = __calbankTypeConverters.instantToEpochMillis(_tmp_9)
        if (_tmp_10 == null) {
          statement.bindNull(26)
        } else {
          statement.bindLong(26, _tmp_10)
        }
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_11: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_11 == null) {
          statement.bindNull(27)
        } else {
          statement.bindLong(27, _tmp_11)
        }
        // Server-side update time, kept separate from the local updatedAt. NULL when absent.
        val _tmpServerUpdatedAt: Instant? = entity.serverUpdatedAt
        val _tmp_12: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpServerUpdatedAt)
        if (_tmp_12 == null) {
          statement.bindNull(28)
        } else {
          statement.bindLong(28, _tmp_12)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(29)
        } else {
          statement.bindLong(29, _tmpLwwCounter)
        }
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_13: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_13 == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmp_13)
        }
        val _tmpLastOperationId: UUID? = entity.lastOperationId
        val _tmp_14: String? = __calbankTypeConverters.uuidToString(_tmpLastOperationId)
        if (_tmp_14 == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmp_14)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<FoodEntity>() {
      // Sets all 31 columns and matches on id. Parameter 32 carries the key again, so the
      // placeholder count is one more than the INSERT's.
      protected override fun createQuery(): String =
          "UPDATE `foods` SET `id` = ?,`mealId` = ?,`name` = ?,`canonicalName` = ?,`description` = ?,`canonicalDescription` = ?,`ingredients` = ?,`canonicalIngredients` = ?,`calories` = ?,`protein` = ?,`carbs` = ?,`fat` = ?,`fiber` = ?,`sugar` = ?,`sodium` = ?,`weight` = ?,`pictureUrls` = ?,`captureLocation` = ?,`captureSource` = ?,`dateTime` = ?,`createdAt` = ?,`portionCoefficient` = ?,`portionLabel` = ?,`weightSource` = ?,`ownerUserId` = ?,`updatedAt` = ?,`deletedAt` = ?,`serverUpdatedAt` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `id` = ?"

      // Repeats the insert's bindings 1–31 in identical order before binding the key at 32. Keep
      // this method in step with the insert bind when columns change.
      protected override fun bind(statement: SQLiteStatement, entity: FoodEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.mealId)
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
        val _tmp_2: String? = __calbankTypeConverters.stringListToJson(entity.ingredients)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        val _tmp_3: String? = __calbankTypeConverters.stringListToJson(entity.canonicalIngredients)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_3)
        }
        statement.bindDouble(9, entity.calories)
        val _tmpProtein: Double? = entity.protein
        if (_tmpProtein == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, _tmpProtein)
        }
        val _tmpCarbs: Double? = entity.carbs
        if (_tmpCarbs == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpCarbs)
        }
        val _tmpFat: Double? = entity.fat
        if (_tmpFat == null) {
          statement.bindNull(12)
        } else {
          statement.bindDouble(12, _tmpFat)
        }
        val _tmpFiber: Double? = entity.fiber
        if (_tmpFiber == null) {
          statement.bindNull(13)
        } else {
          statement.bindDouble(13, _tmpFiber)
        }
        val _tmpSugar: Double? = entity.sugar
        if (_tmpSugar == null) {
          statement.bindNull(14)
        } else {
          statement.bindDouble(14, _tmpSugar)
        }
        val _tmpSodium: Double? = entity.sodium
        if (_tmpSodium == null) {
          statement.bindNull(15)
        } else {
          statement.bindDouble(15, _tmpSodium)
        }
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(16)
        } else {
          statement.bindDouble(16, _tmpWeight)
        }
        val _tmp_4: String? = __calbankTypeConverters.stringListToJson(entity.pictureUrls)
        if (_tmp_4 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_4)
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
        val _tmp_5: Long? = __calbankTypeConverters.instantToEpochMillis(entity.dateTime)
        if (_tmp_5 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_5)
        }
        val _tmp_6: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_6 == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmp_6)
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
        val _tmp_7: UUID? = entity.ownerUserId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmp_7)
        if (_tmp_8 == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmp_8)
        }
        val _tmp_9: Instant? = entity.updatedAt
        val _tmp_10: Long? = __calbankTypeConverters.instantToEpochMillis(_tmp_9)
        if (_tmp_10 == null) {
          statement.bindNull(26)
        } else {
          statement.bindLong(26, _tmp_10)
        }
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_11: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_11 == null) {
          statement.bindNull(27)
        } else {
          statement.bindLong(27, _tmp_11)
        }
        val _tmpServerUpdatedAt: Instant? = entity.serverUpdatedAt
        val _tmp_12: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpServerUpdatedAt)
        if (_tmp_12 == null) {
          statement.bindNull(28)
        } else {
          statement.bindLong(28, _tmp_12)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(29)
        } else {
          statement.bindLong(29, _tmpLwwCounter)
        }
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_13: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_13 == null) {
          statement.bindNull(30)
        } else {
          statement.bindText(30, _tmp_13)
        }
        val _tmpLastOperationId: UUID? = entity.lastOperationId
        val _tmp_14: String? = __calbankTypeConverters.uuidToString(_tmpLastOperationId)
        if (_tmp_14 == null) {
          statement.bindNull(31)
        } else {
          statement.bindText(31, _tmp_14)
        }
        // Index 32 is the WHERE id = ? parameter, filled from the same entity.id as index 1.
        val _tmp_15: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_15 == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmp_15)
        }
      }
    })
    // Writer-state adapter. The table has three columns, with key as the text primary key and
    // writerId stored as UUID text.
    this.__upsertAdapterOfMealMutationWriterStateEntity =
        EntityUpsertAdapter<MealMutationWriterStateEntity>(object :
            EntityInsertAdapter<MealMutationWriterStateEntity>() {
      // Three placeholders in order key, writerId, nextCounter.
      protected override fun createQuery(): String =
          "INSERT INTO `meal_mutation_writer_state` (`key`,`writerId`,`nextCounter`) VALUES (?,?,?)"

      // key is a non-null String bound directly, and writerId goes through uuidToString.
      protected override fun bind(statement: SQLiteStatement, entity: MealMutationWriterStateEntity) {
        statement.bindText(1, entity.key)
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.writerId)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        // nextCounter is a non-null Long bound as an integer.
        statement.bindLong(3, entity.nextCounter)
      }
    }, object : EntityDeleteOrUpdateAdapter<MealMutationWriterStateEntity>() {
      // Updates all three columns for the row whose key matches. The key in the SET clause equals
      // the key in the WHERE clause, so it stays the same.
      protected override fun createQuery(): String =
          "UPDATE `meal_mutation_writer_state` SET `key` = ?,`writerId` = ?,`nextCounter` = ? WHERE `key` = ?"

      protected override fun bind(statement: SQLiteStatement,
          entity: MealMutationWriterStateEntity) {
        statement.bindText(1, entity.key)
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.writerId)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        statement.bindLong(3, entity.nextCounter)
        // Parameter 4 is the WHERE key, taken from the same entity.key as parameter 1.
        statement.bindText(4, entity.key)
      }
    })
    // Relation adapter. A relation row has no id of its own, and its identity is the pair (mealId,
    // foodId).
    this.__upsertAdapterOfMealFoodRelationEntity =
        EntityUpsertAdapter<MealFoodRelationEntity>(object :
            EntityInsertAdapter<MealFoodRelationEntity>() {
      // Nine columns: the two ids, owner, three timestamps and the three last-writer-wins fields.
      protected override fun createQuery(): String =
          "INSERT INTO `meal_food_relations` (`mealId`,`foodId`,`ownerUserId`,`createdAt`,`updatedAt`,`deletedAt`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Binds the nine relation fields at indexes 1–9 in the order of the column list.
      protected override fun bind(statement: SQLiteStatement, entity: MealFoodRelationEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.foodId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        // ownerUserId is a non-null UUID on this entity. The null branch below is only reached if
        // uuidToString returns null for a real UUID.
        val _tmp_2: UUID = entity.ownerUserId
        val _tmp_3: String? = __calbankTypeConverters.uuidToString(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_3)
        }
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_4 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_4)
        }
        val _tmp_5: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_5 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_5)
        }
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_6: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_6 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_6)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpLwwCounter)
        }
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_7: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_7 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_7)
        }
        val _tmpLastOperationId: UUID? = entity.lastOperationId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmpLastOperationId)
        if (_tmp_8 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_8)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealFoodRelationEntity>() {
      // The WHERE clause uses both key columns. Two relations with the same mealId but different
      // foodId are separate rows and are never overwritten by each other's upsert.
      protected override fun createQuery(): String =
          "UPDATE `meal_food_relations` SET `mealId` = ?,`foodId` = ?,`ownerUserId` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `mealId` = ? AND `foodId` = ?"

      // Binds the nine SET values, then the two key values at 10 and 11.
      protected override fun bind(statement: SQLiteStatement, entity: MealFoodRelationEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.foodId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        val _tmp_2: UUID = entity.ownerUserId
        val _tmp_3: String? = __calbankTypeConverters.uuidToString(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_3)
        }
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_4 == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp_4)
        }
        val _tmp_5: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_5 == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmp_5)
        }
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_6: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_6 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_6)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpLwwCounter)
        }
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_7: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_7 == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmp_7)
        }
        val _tmpLastOperationId: UUID? = entity.lastOperationId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmpLastOperationId)
        if (_tmp_8 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_8)
        }
        // Index 10 is the mealId for WHERE mealId = ?.
        val _tmp_9: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp_9 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_9)
        }
        // Index 11 is the foodId for AND foodId = ?. For example, a relation (meal M, food F)
        // binds M at 1 and 10 and F at 2 and 11.
        val _tmp_10: String? = __calbankTypeConverters.uuidToString(entity.foodId)
        if (_tmp_10 == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmp_10)
        }
      }
    })
    // Localization adapter keyed on id. Each row holds one food's name, description and
    // ingredients for one langCode.
    this.__upsertAdapterOfFoodLocalizationEntity =
        EntityUpsertAdapter<FoodLocalizationEntity>(object :
            EntityInsertAdapter<FoodLocalizationEntity>() {
      // Fourteen columns, with langCode at 4, source at 8 and lastOperationId at 14.
      protected override fun createQuery(): String =
          "INSERT INTO `food_localizations` (`id`,`foodId`,`ownerUserId`,`langCode`,`name`,`description`,`ingredients`,`source`,`createdAt`,`updatedAt`,`deletedAt`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one FoodLocalizationEntity in column-list order, using the converters for UUIDs,
      // Instants and the ingredient list.
      protected override fun bind(statement: SQLiteStatement, entity: FoodLocalizationEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.foodId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        val _tmp_2: UUID = entity.ownerUserId
        val _tmp_3: String? = __calbankTypeConverters.uuidToString(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_3)
        }
        // langCode and name are non-null Strings bound at 4 and 5.
        statement.bindText(4, entity.langCode)
        statement.bindText(5, entity.name)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDescription)
        }
        val _tmp_4: String? = __calbankTypeConverters.stringListToJson(entity.ingredients)
        if (_tmp_4 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_4)
        }
        // source is a non-null String stored at index 8.
        statement.bindText(8, entity.source)
        val _tmp_5: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_5 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_5)
        }
        val _tmp_6: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_6 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_6)
        }
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_7: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_7 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_7)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLwwCounter)
        }
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_8 == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmp_8)
        }
        val _tmpLastOperationId: UUID? = entity.lastOperationId
        val _tmp_9: String? = __calbankTypeConverters.uuidToString(_tmpLastOperationId)
        if (_tmp_9 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_9)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<FoodLocalizationEntity>() {
      // Updates all 14 columns for the row with the same id, which is passed again as parameter
      // 15.
      protected override fun createQuery(): String =
          "UPDATE `food_localizations` SET `id` = ?,`foodId` = ?,`ownerUserId` = ?,`langCode` = ?,`name` = ?,`description` = ?,`ingredients` = ?,`source` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FoodLocalizationEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.foodId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        val _tmp_2: UUID = entity.ownerUserId
        val _tmp_3: String? = __calbankTypeConverters.uuidToString(_tmp_2)
        if (_tmp_3 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_3)
        }
        statement.bindText(4, entity.langCode)
        statement.bindText(5, entity.name)
        val _tmpDescription: String? = entity.description
        if (_tmpDescription == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpDescription)
        }
        val _tmp_4: String? = __calbankTypeConverters.stringListToJson(entity.ingredients)
        if (_tmp_4 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_4)
        }
        statement.bindText(8, entity.source)
        val _tmp_5: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_5 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_5)
        }
        val _tmp_6: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_6 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_6)
        }
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_7: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_7 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_7)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLwwCounter)
        }
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_8 == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmp_8)
        }
        val _tmpLastOperationId: UUID? = entity.lastOperationId
        val _tmp_9: String? = __calbankTypeConverters.uuidToString(_tmpLastOperationId)
        if (_tmp_9 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_9)
        }
        // Index 15 is the WHERE id = ? value, equal to index 1.
        val _tmp_10: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_10 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_10)
        }
      }
    })
    // Cursor adapter keyed on ownerUserId, so each user has one cursor row that upserts replace in
    // full.
    this.__upsertAdapterOfMealSyncCursorEntity = EntityUpsertAdapter<MealSyncCursorEntity>(object :
        EntityInsertAdapter<MealSyncCursorEntity>() {
      // Eight columns, with ownerUserId first. lastUpdatedAtRaw sits at 4 next to the converted
      // lastUpdatedAt at 2.
      protected override fun createQuery(): String =
          "INSERT INTO `meal_sync_cursors` (`ownerUserId`,`lastUpdatedAt`,`lastId`,`lastUpdatedAtRaw`,`protocolVersion`,`changeId`,`stateRaw`,`lastError`) VALUES (?,?,?,?,?,?,?,?)"

      // Binds one MealSyncCursorEntity. lastUpdatedAt and lastId are converted, while
      // lastUpdatedAtRaw is stored as given.
      protected override fun bind(statement: SQLiteStatement, entity: MealSyncCursorEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.lastUpdatedAt)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_1)
        }
        val _tmp_2: String? = __calbankTypeConverters.uuidToString(entity.lastId)
        if (_tmp_2 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_2)
        }
        // The raw text form of the last update time, stored without conversion. updateLegacyCursor
        // writes this column together with lastUpdatedAt.
        statement.bindText(4, entity.lastUpdatedAtRaw)
        // SQLite has no separate 32-bit type, so the nullable Int is widened with toLong before
        // binding. cursorForLambda0 narrows it back with toInt.
        val _tmpProtocolVersion: Int? = entity.protocolVersion
        if (_tmpProtocolVersion == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpProtocolVersion.toLong())
        }
        val _tmpChangeId: Long? = entity.changeId
        if (_tmpChangeId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpChangeId)
        }
        val _tmpStateRaw: String? = entity.stateRaw
        if (_tmpStateRaw == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpStateRaw)
        }
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLastError)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealSyncCursorEntity>() {
      // Replaces every cursor column for the owner given in parameter 9. If no row exists for that
      // owner, this UPDATE changes nothing.
      protected override fun createQuery(): String =
          "UPDATE `meal_sync_cursors` SET `ownerUserId` = ?,`lastUpdatedAt` = ?,`lastId` = ?,`lastUpdatedAtRaw` = ?,`protocolVersion` = ?,`changeId` = ?,`stateRaw` = ?,`lastError` = ? WHERE `ownerUserId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MealSyncCursorEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.lastUpdatedAt)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_1)
        }
        val _tmp_2: String? = __calbankTypeConverters.uuidToString(entity.lastId)
        if (_tmp_2 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_2)
        }
        statement.bindText(4, entity.lastUpdatedAtRaw)
        val _tmpProtocolVersion: Int? = entity.protocolVersion
        if (_tmpProtocolVersion == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpProtocolVersion.toLong())
        }
        val _tmpChangeId: Long? = entity.changeId
        if (_tmpChangeId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpChangeId)
        }
        val _tmpStateRaw: String? = entity.stateRaw
        if (_tmpStateRaw == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpStateRaw)
        }
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLastError)
        }
        // Index 9 is the owner key for WHERE ownerUserId = ?, repeating index 1.
        val _tmp_3: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
      }
    })
    // Outbox adapter. Each row is one pending or finished sync task, and the text taskKey is its
    // key.
    this.__upsertAdapterOfMealSyncOutboxEntity =
        EntityUpsertAdapter<MealSyncOutboxEntity>(object :
            EntityInsertAdapter<MealSyncOutboxEntity>() {
      // Twenty-five columns. taskKey is 1, attemptCount is 5, nextAttemptAt is 6, payloadJson is
      // 12 and completedAt is 25.
      protected override fun createQuery(): String =
          "INSERT INTO `meal_sync_outbox` (`taskKey`,`ownerUserId`,`mealId`,`operationRaw`,`attemptCount`,`nextAttemptAt`,`lastError`,`createdAt`,`updatedAt`,`operationId`,`foodId`,`payloadJson`,`baseRevision`,`lwwCounter`,`lwwWriterId`,`migrationStatusRaw`,`resultStatusRaw`,`serverRevision`,`serverUpdatedAt`,`serverDeletedAt`,`serverLwwCounter`,`serverLwwWriterId`,`localUpdatedAt`,`lastAttemptAt`,`completedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one outbox entry in column-list order, converting UUIDs and Instants and passing raw
      // strings through.
      protected override fun bind(statement: SQLiteStatement, entity: MealSyncOutboxEntity) {
        // taskKey is a non-null String and the primary key, so it is bound directly at index 1.
        statement.bindText(1, entity.taskKey)
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        statement.bindText(4, entity.operationRaw)
        // attemptCount is an Int widened to Long for binding. Readers narrow it back with toInt.
        statement.bindLong(5, entity.attemptCount.toLong())
        // nextAttemptAt is compared with "now" in dueOutboxEntries. A task becomes due once this
        // stored integer is at most the bound current time.
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.nextAttemptAt)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLastError)
        }
        val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_3)
        }
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_4 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_4)
        }
        // Optional operation UUID, stored as text or NULL.
        val _tmpOperationId: UUID? = entity.operationId
        val _tmp_5: String? = __calbankTypeConverters.uuidToString(_tmpOperationId)
        if (_tmp_5 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_5)
        }
        val _tmpFoodId: UUID? = entity.foodId
        val _tmp_6: String? = __calbankTypeConverters.uuidToString(_tmpFoodId)
        if (_tmp_6 == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmp_6)
        }
        // Serialised payload text, stored as given. This class does not parse it.
        val _tmpPayloadJson: String? = entity.payloadJson
        if (_tmpPayloadJson == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpPayloadJson)
        }
        // Optional base revision for the task, bound as an integer or NULL.
        val _tmpBaseRevision: Long? = entity.baseRevision
        if (_tmpBaseRevision == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpBaseRevision)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpLwwCounter)
        }
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_7: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_7 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_7)
        }
        val _tmpMigrationStatusRaw: String? = entity.migrationStatusRaw
        if (_tmpMigrationStatusRaw == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpMigrationStatusRaw)
        }
        val _tmpResultStatusRaw: String? = entity.resultStatusRaw
        if (_tmpResultStatusRaw == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpResultStatusRaw)
        }
        // serverRevision is the first of five server-reported fields, with serverUpdatedAt,
        // serverDeletedAt, serverLwwCounter and serverLwwWriterId at indexes 18–22. All of them
        // are nullable.
        val _tmpServerRevision: Long? = entity.serverRevision
        if (_tmpServerRevision == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpServerRevision)
        }
        val _tmpServerUpdatedAt: Instant? = entity.serverUpdatedAt
        val _tmp_8: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpServerUpdatedAt)
        if (_tmp_8 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmp_8)
        }
        val _tmpServerDeletedAt: Instant? = entity.serverDeletedAt
        val _tmp_9: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpServerDeletedAt)
        if (_tmp_9 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_9)
        }
        val _tmpServerLwwCounter: Long? = entity.serverLwwCounter
        if (_tmpServerLwwCounter == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpServerLwwCounter)
        }
        val _tmpServerLwwWriterId: UUID? = entity.serverLwwWriterId
        val _tmp_10: String? = __calbankTypeConverters.uuidToString(_tmpServerLwwWriterId)
        if (_tmp_10 == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmp_10)
        }
        // The local update time of the task's subject, stored as the converter's Long or NULL.
        val _tmpLocalUpdatedAt: Instant? = entity.localUpdatedAt
        val _tmp_11: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpLocalUpdatedAt)
        if (_tmp_11 == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmp_11)
        }
        val _tmpLastAttemptAt: Instant? = entity.lastAttemptAt
        val _tmp_12: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpLastAttemptAt)
        if (_tmp_12 == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmp_12)
        }
        // completedAt is the last column. pendingForMeal keeps only rows where it is NULL.
        val _tmpCompletedAt: Instant? = entity.completedAt
        val _tmp_13: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpCompletedAt)
        if (_tmp_13 == null) {
          statement.bindNull(25)
        } else {
          statement.bindLong(25, _tmp_13)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealSyncOutboxEntity>() {
      // Updates all 25 columns for the task whose key is parameter 26.
      protected override fun createQuery(): String =
          "UPDATE `meal_sync_outbox` SET `taskKey` = ?,`ownerUserId` = ?,`mealId` = ?,`operationRaw` = ?,`attemptCount` = ?,`nextAttemptAt` = ?,`lastError` = ?,`createdAt` = ?,`updatedAt` = ?,`operationId` = ?,`foodId` = ?,`payloadJson` = ?,`baseRevision` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`migrationStatusRaw` = ?,`resultStatusRaw` = ?,`serverRevision` = ?,`serverUpdatedAt` = ?,`serverDeletedAt` = ?,`serverLwwCounter` = ?,`serverLwwWriterId` = ?,`localUpdatedAt` = ?,`lastAttemptAt` = ?,`completedAt` = ? WHERE `taskKey` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MealSyncOutboxEntity) {
        statement.bindText(1, entity.taskKey)
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        statement.bindText(4, entity.operationRaw)
        statement.bindLong(5, entity.attemptCount.toLong())
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.nextAttemptAt)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLastError)
        }
        val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_3 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_3)
        }
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_4 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_4)
        }
        val _tmpOperationId: UUID? = entity.operationId
        val _tmp_5: String? = __calbankTypeConverters.uuidToString(_tmpOperationId)
        if (_tmp_5 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_5)
        }
        val _tmpFoodId: UUID? = entity.foodId
        val _tmp_6: String? = __calbankTypeConverters.uuidToString(_tmpFoodId)
        if (_tmp_6 == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmp_6)
        }
        val _tmpPayloadJson: String? = entity.payloadJson
        if (_tmpPayloadJson == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpPayloadJson)
        }
        val _tmpBaseRevision: Long? = entity.baseRevision
        if (_tmpBaseRevision == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpBaseRevision)
        }
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpLwwCounter)
        }
        val _tmpLwwWriterId: UUID? = entity.lwwWriterId
        val _tmp_7: String? = __calbankTypeConverters.uuidToString(_tmpLwwWriterId)
        if (_tmp_7 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_7)
        }
        val _tmpMigrationStatusRaw: String? = entity.migrationStatusRaw
        if (_tmpMigrationStatusRaw == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpMigrationStatusRaw)
        }
        val _tmpResultStatusRaw: String? = entity.resultStatusRaw
        if (_tmpResultStatusRaw == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpResultStatusRaw)
        }
        val _tmpServerRevision: Long? = entity.serverRevision
        if (_tmpServerRevision == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpServerRevision)
        }
        val _tmpServerUpdatedAt: Instant? = entity.serverUpdatedAt
        val _tmp_8: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpServerUpdatedAt)
        if (_tmp_8 == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmp_8)
        }
        val _tmpServerDeletedAt: Instant? = entity.serverDeletedAt
        val _tmp_9: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpServerDeletedAt)
        if (_tmp_9 == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmp_9)
        }
        val _tmpServerLwwCounter: Long? = entity.serverLwwCounter
        if (_tmpServerLwwCounter == null) {
          statement.bindNull(21)
        } else {
          statement.bindLong(21, _tmpServerLwwCounter)
        }
        val _tmpServerLwwWriterId: UUID? = entity.serverLwwWriterId
        val _tmp_10: String? = __calbankTypeConverters.uuidToString(_tmpServerLwwWriterId)
        if (_tmp_10 == null) {
          statement.bindNull(22)
        } else {
          statement.bindText(22, _tmp_10)
        }
        val _tmpLocalUpdatedAt: Instant? = entity.localUpdatedAt
        val _tmp_11: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpLocalUpdatedAt)
        if (_tmp_11 == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmp_11)
        }
        val _tmpLastAttemptAt: Instant? = entity.lastAttemptAt
        val _tmp_12: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpLastAttemptAt)
        if (_tmp_12 == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmp_12)
        }
        val _tmpCompletedAt: Instant? = entity.completedAt
        val _tmp_13: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpCompletedAt)
        if (_tmp_13 == null) {
          statement.bindNull(25)
        } else {
          statement.bindLong(25, _tmp_13)
        }
        // Index 26 repeats taskKey for WHERE taskKey = ?.
        statement.bindText(26, entity.taskKey)
      }
    })
  }

  /**
   * Upserts one meal. The insert is tried first, and a key conflict turns it into a full-row
   * update.
   */
  public override suspend fun upsertMeal(entity: MealEntity) {
    // performSuspending(db, readOnly = false, inTransaction = true) runs the block on a writable
    // connection inside a transaction. An exception thrown by the upsert rolls back the write.
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfMealEntity.upsert(_connection, entity)
    }
  }

  /**
   * Upserts a list of foods one entity at a time within a single transaction. If one entity fails
   * with anything other than a key conflict, the transaction rolls back the foods written before
   * it. An empty list binds nothing.
   */
  public override suspend fun upsertFoods(entities: List<FoodEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfFoodEntity.upsert(_connection, entities)
    }
  }

  /**
   * Writes the single writer-state row. writerState reads it back only when entity.key equals the
   * literal key in its query.
   */
  public override suspend fun upsertWriterState(entity: MealMutationWriterStateEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfMealMutationWriterStateEntity.upsert(_connection, entity)
    }
  }

  /**
   * Upserts relation rows in one transaction. Each (mealId, foodId) pair is inserted or, if
   * present, updated in place.
   */
  public override suspend fun upsertRelations(entities: List<MealFoodRelationEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfMealFoodRelationEntity.upsert(_connection, entities)
    }
  }

  /**
   * Upserts food localizations in one transaction, each matched on its id.
   */
  public override suspend fun upsertLocalizations(entities: List<FoodLocalizationEntity>) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfFoodLocalizationEntity.upsert(_connection, entities)
    }
  }

  /**
   * Stores the cursor for entity.ownerUserId and replaces any earlier cursor for that owner.
   */
  public override suspend fun upsertCursor(entity: MealSyncCursorEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfMealSyncCursorEntity.upsert(_connection, entity)
    }
  }

  /**
   * Adds or replaces one outbox task by taskKey.
   */
  public override suspend fun upsertOutboxEntry(entity: MealSyncOutboxEntity) {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfMealSyncOutboxEntity.upsert(_connection, entity)
    }
  }

  /**
   * Looks up one meal by id, but returns it only if it belongs to the given owner. It returns null
   * when the id exists under another owner.
   */
  public override suspend fun mealForUser(mealId: UUID, ownerUserId: UUID): MealEntity? {
    // LIMIT 1 stops after the first match. Soft-deleted meals are not excluded here.
    val _sql: String = "SELECT * FROM meals WHERE id = ? AND ownerUserId = ? LIMIT 1"
    // performSuspending(db, readOnly = true, inTransaction = false) runs the query on a read
    // connection with no explicit transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the prepared statement whether the block returns a value or throws from
      // one of the error calls below.
      try {
        // Parameters are bound by their 1-based positions: index 1 is the meal id and index 2 is
        // the owner, matching the order of the placeholders in the SQL.
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        // Column positions are resolved by name once, before stepping. SELECT * therefore works
        // regardless of the table's column order, and a missing column throws an
        // IllegalArgumentException.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeRaw: Int = getColumnIndexOrThrow(_stmt, "typeRaw")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfSyncChangeId: Int = getColumnIndexOrThrow(_stmt, "syncChangeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: MealEntity?
        if (_stmt.step()) {
          val _tmpId: UUID
          val _tmpId_1: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId_1 = null
          } else {
            _tmpId_1 = _stmt.getText(_columnIndexOfId)
          }
          // id must map to a non-null UUID. A NULL column, or a converter result of null, raises
          // an IllegalStateException through error.
          val _tmp_2: UUID? = __calbankTypeConverters.stringToUuid(_tmpId_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId = _tmp_2
          }
          val _tmpTypeRaw: String
          // typeRaw is read with getText without a NULL check because the entity field is
          // non-null.
          _tmpTypeRaw = _stmt.getText(_columnIndexOfTypeRaw)
          val _tmpDate: Instant
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfDate)
          }
          // date, createdAt and updatedAt are required Instants. The same NULL-to-error pattern
          // applies to each of them.
          val _tmp_4: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpDate = _tmp_4
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpCreatedAt: Instant
          val _tmp_6: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_7: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_7
          }
          val _tmpUpdatedAt: Instant
          val _tmp_9: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_10: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_9)
          if (_tmp_10 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_10
          }
          val _tmpDeletedAt: Instant?
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // deletedAt is nullable, so the converter result is used directly and NULL becomes null.
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
          val _tmpOwnerUserId: UUID?
          val _tmpOwnerUserId_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserId_1 = null
          } else {
            _tmpOwnerUserId_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          // ownerUserId is nullable on MealEntity and is passed through without a check.
          _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmpOwnerUserId_1)
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpSyncChangeId: Long?
          if (_stmt.isNull(_columnIndexOfSyncChangeId)) {
            _tmpSyncChangeId = null
          } else {
            _tmpSyncChangeId = _stmt.getLong(_columnIndexOfSyncChangeId)
          }
          val _tmpLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfLwwCounter)) {
            _tmpLwwCounter = null
          } else {
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          }
          val _tmpLwwWriterId: UUID?
          val _tmpLwwWriterId_1: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmpLwwWriterId_1 = null
          } else {
            _tmpLwwWriterId_1 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmpLwwWriterId_1)
          val _tmpLastOperationId: UUID?
          val _tmpLastOperationId_1: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmpLastOperationId_1 = null
          } else {
            _tmpLastOperationId_1 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __calbankTypeConverters.stringToUuid(_tmpLastOperationId_1)
          // Named arguments tie each value to its parameter by name, so reordering MealEntity's
          // constructor does not affect this call.
          _result = MealEntity(
            id = _tmpId,
            typeRaw = _tmpTypeRaw,
            date = _tmpDate,
            notes = _tmpNotes,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
            deletedAt = _tmpDeletedAt,
            ownerUserId = _tmpOwnerUserId,
            serverRevision = _tmpServerRevision,
            syncChangeId = _tmpSyncChangeId,
            lwwCounter = _tmpLwwCounter,
            lwwWriterId = _tmpLwwWriterId,
            lastOperationId = _tmpLastOperationId,
          )
        } else {
          // No matching row means the result is null.
          _result = null
        }
        return@performSuspending _result
      } finally {
        // Releases the native statement on every path. Leaving it open would keep the connection's
        // resources busy.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every meal of one owner, soft-deleted ones included, as a list that is empty when
   * there are none.
   */
  public override suspend fun mealsForOwner(ownerUserId: UUID): List<MealEntity> {
    // Sorting by id compares the stored UUID text, so the order follows the text form and not
    // creation time.
    val _sql: String = "SELECT * FROM meals WHERE ownerUserId = ? ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeRaw: Int = getColumnIndexOrThrow(_stmt, "typeRaw")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfSyncChangeId: Int = getColumnIndexOrThrow(_stmt, "syncChangeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: MutableList<MealEntity> = mutableListOf()
        // Steps through all matching rows and builds one MealEntity per row with the column
        // indexes found above.
        while (_stmt.step()) {
          val _item: MealEntity
          val _tmpId: UUID
          val _tmpId_1: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId_1 = null
          } else {
            _tmpId_1 = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_1: UUID? = __calbankTypeConverters.stringToUuid(_tmpId_1)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _tmpTypeRaw: String
          _tmpTypeRaw = _stmt.getText(_columnIndexOfTypeRaw)
          val _tmpDate: Instant
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfDate)
          }
          val _tmp_3: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpDate = _tmp_3
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpCreatedAt: Instant
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_6: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_6
          }
          val _tmpUpdatedAt: Instant
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_9: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_9
          }
          val _tmpDeletedAt: Instant?
          val _tmp_11: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_11)
          val _tmpOwnerUserId: UUID?
          val _tmpOwnerUserId_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserId_1 = null
          } else {
            _tmpOwnerUserId_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmpOwnerUserId_1)
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpSyncChangeId: Long?
          if (_stmt.isNull(_columnIndexOfSyncChangeId)) {
            _tmpSyncChangeId = null
          } else {
            _tmpSyncChangeId = _stmt.getLong(_columnIndexOfSyncChangeId)
          }
          val _tmpLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfLwwCounter)) {
            _tmpLwwCounter = null
          } else {
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          }
          val _tmpLwwWriterId: UUID?
          val _tmpLwwWriterId_1: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmpLwwWriterId_1 = null
          } else {
            _tmpLwwWriterId_1 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmpLwwWriterId_1)
          val _tmpLastOperationId: UUID?
          val _tmpLastOperationId_1: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmpLastOperationId_1 = null
          } else {
            _tmpLastOperationId_1 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __calbankTypeConverters.stringToUuid(_tmpLastOperationId_1)
          // Positional arguments depend on MealEntity's parameter order. If parameters of the same
          // type, such as createdAt and updatedAt, swap places in the constructor, this still
          // compiles but fills the wrong fields.
          _item =
              MealEntity(_tmpId,_tmpTypeRaw,_tmpDate,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpOwnerUserId,_tmpServerRevision,_tmpSyncChangeId,_tmpLwwCounter,_tmpLwwWriterId,_tmpLastOperationId)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the owner's meals that are not soft-deleted, earliest date first.
   */
  public override suspend fun activeMealsForUser(ownerUserId: UUID): List<MealEntity> {
    // The filter deletedAt IS NULL hides soft-deleted rows. ORDER BY date ASC sorts on the stored
    // Long: meals dated 300 and 100 come back as 100, then 300, and meals with equal dates have no
    // fixed relative order.
    val _sql: String =
        "SELECT * FROM meals WHERE ownerUserId = ? AND deletedAt IS NULL ORDER BY date ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeRaw: Int = getColumnIndexOrThrow(_stmt, "typeRaw")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfSyncChangeId: Int = getColumnIndexOrThrow(_stmt, "syncChangeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: MutableList<MealEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MealEntity
          val _tmpId: UUID
          val _tmpId_1: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId_1 = null
          } else {
            _tmpId_1 = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_1: UUID? = __calbankTypeConverters.stringToUuid(_tmpId_1)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId = _tmp_1
          }
          val _tmpTypeRaw: String
          _tmpTypeRaw = _stmt.getText(_columnIndexOfTypeRaw)
          val _tmpDate: Instant
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfDate)
          }
          val _tmp_3: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpDate = _tmp_3
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpCreatedAt: Instant
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_6: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_6
          }
          val _tmpUpdatedAt: Instant
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_9: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_9
          }
          val _tmpDeletedAt: Instant?
          val _tmp_11: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_11)
          val _tmpOwnerUserId: UUID?
          val _tmpOwnerUserId_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserId_1 = null
          } else {
            _tmpOwnerUserId_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmpOwnerUserId_1)
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpSyncChangeId: Long?
          if (_stmt.isNull(_columnIndexOfSyncChangeId)) {
            _tmpSyncChangeId = null
          } else {
            _tmpSyncChangeId = _stmt.getLong(_columnIndexOfSyncChangeId)
          }
          val _tmpLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfLwwCounter)) {
            _tmpLwwCounter = null
          } else {
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          }
          val _tmpLwwWriterId: UUID?
          val _tmpLwwWriterId_1: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmpLwwWriterId_1 = null
          } else {
            _tmpLwwWriterId_1 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmpLwwWriterId_1)
          val _tmpLastOperationId: UUID?
          val _tmpLastOperationId_1: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmpLastOperationId_1 = null
          } else {
            _tmpLastOperationId_1 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __calbankTypeConverters.stringToUuid(_tmpLastOperationId_1)
          _item =
              MealEntity(_tmpId,_tmpTypeRaw,_tmpDate,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpOwnerUserId,_tmpServerRevision,_tmpSyncChangeId,_tmpLwwCounter,_tmpLwwWriterId,_tmpLastOperationId)
          _result.add(_item)
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds a meal by id alone, with no owner check. Unlike mealForUser, it can return a meal whose
   * ownerUserId is null or belongs to another user.
   */
  @Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
  override suspend fun mealById(mealId: UUID): MealEntity? {
    // LIMIT 1 returns at most one row, and soft-deleted meals are included.
    val _sql: String = "SELECT * FROM meals WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTypeRaw: Int = getColumnIndexOrThrow(_stmt, "typeRaw")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfSyncChangeId: Int = getColumnIndexOrThrow(_stmt, "syncChangeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: MealEntity?
        if (_stmt.step()) {
          val _tmpId: UUID
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_2: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId = _tmp_2
          }
          val _tmpTypeRaw: String
          _tmpTypeRaw = _stmt.getText(_columnIndexOfTypeRaw)
          val _tmpDate: Instant
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfDate)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfDate)
          }
          val _tmp_4: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpDate = _tmp_4
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpCreatedAt: Instant
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_6: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_6
          }
          val _tmpUpdatedAt: Instant
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_8: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
          if (_tmp_8 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_8
          }
          val _tmpDeletedAt: Instant?
          val _tmp_9: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_9)
          val _tmpOwnerUserId: UUID?
          val _tmp_10: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmp_10)
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpSyncChangeId: Long?
          if (_stmt.isNull(_columnIndexOfSyncChangeId)) {
            _tmpSyncChangeId = null
          } else {
            _tmpSyncChangeId = _stmt.getLong(_columnIndexOfSyncChangeId)
          }
          val _tmpLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfLwwCounter)) {
            _tmpLwwCounter = null
          } else {
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          }
          val _tmpLwwWriterId: UUID?
          val _tmp_11: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_11)
          val _tmpLastOperationId: UUID?
          val _tmp_12: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __calbankTypeConverters.stringToUuid(_tmp_12)
          _result = MealEntity(_tmpId,_tmpTypeRaw,_tmpDate,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpOwnerUserId,_tmpServerRevision,_tmpSyncChangeId,_tmpLwwCounter,_tmpLwwWriterId,_tmpLastOperationId)
        } else {
          _result = null
        }
        // The last expression of the lambda is its value, so _result is what performSuspending
        // returns here without an explicit return@ label.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the foods of one meal for one owner, ordered by the text of their id.
   */
  @Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
  override suspend fun foodsForMeal(ownerUserId: UUID, mealId: UUID): List<FoodEntity> {
    // mealId is bound first and ownerUserId second, matching the order of the placeholders, which
    // differs from the order of the method's parameters.
    val _sql: String = "SELECT * FROM foods WHERE mealId = ? AND ownerUserId = ? ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        // After binding, the statement and the shared converters go to readFoodEntities. Its
        // return value is the lambda's result, and the finally block still closes the statement
        // afterwards.
        readFoodEntities(_stmt, __calbankTypeConverters)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun foodById(foodId: UUID): FoodEntity? {
    // No owner or deletedAt filter: a soft-deleted food is still returned.
    val _sql: String = "SELECT * FROM foods WHERE id = ? LIMIT 1"
    // The row reading is handed to the companion helper, which receives this so it can reach the
    // private converters.
    return performSuspending(__db, true, false) { _connection ->
      foodByIdLambda0(_sql, this, foodId, _connection)
    }
  }

  /**
   * Reads the single writer-state row, or null if none has been written yet.
   */
  override suspend fun writerState(): MealMutationWriterStateEntity? {
    // The key is a literal in the SQL, so this query takes no parameters. A writer state stored
    // under any other key is invisible to it.
    val _sql: String = "SELECT * FROM meal_mutation_writer_state WHERE `key` = 'meal-mutation-writer-state' LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfWriterId: Int = getColumnIndexOrThrow(_stmt, "writerId")
        val _columnIndexOfNextCounter: Int = getColumnIndexOrThrow(_stmt, "nextCounter")
        val _result: MealMutationWriterStateEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpWriterId: UUID
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfWriterId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfWriterId)
          }
          // writerId is required. A NULL column makes the read fail instead of returning a state
          // without a writer.
          val _tmp_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpWriterId = _tmp_1
          }
          val _tmpNextCounter: Long
          // nextCounter is read as a non-null Long with no NULL check.
          _tmpNextCounter = _stmt.getLong(_columnIndexOfNextCounter)
          _result = MealMutationWriterStateEntity(
            key = _tmpKey,
            writerId = _tmpWriterId,
            nextCounter = _tmpNextCounter,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists all relations of a meal for one owner, soft-deleted ones included, ordered by the text
   * of foodId.
   */
  override suspend fun relationsForMeal(ownerUserId: UUID, mealId: UUID): List<MealFoodRelationEntity> {
    // ownerUserId is non-null on relation rows, so the equality filter matches every row this
    // owner wrote.
    val _sql: String = "SELECT * FROM meal_food_relations WHERE mealId = ? AND ownerUserId = ? ORDER BY foodId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: MutableList<MealFoodRelationEntity> = mutableListOf<MealFoodRelationEntity>()
        while (_stmt.step()) {
          val _item: MealFoodRelationEntity
          val _tmpMealId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMealId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMealId)
          }
          val _tmp_3: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpMealId = _tmp_3
          }
          val _tmpFoodId: UUID
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfFoodId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfFoodId)
          }
          val _tmp_5: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpFoodId = _tmp_5
          }
          // Unlike on meals and foods, the owner of a relation is required, and a NULL owner here
          // throws.
          val _tmpOwnerUserId: UUID
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_7: UUID? = __calbankTypeConverters.stringToUuid(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmp_7
          }
          val _tmpCreatedAt: Instant
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_9: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_9
          }
          val _tmpUpdatedAt: Instant
          val _tmp_10: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_11: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
          if (_tmp_11 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_11
          }
          val _tmpDeletedAt: Instant?
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
          val _tmpLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfLwwCounter)) {
            _tmpLwwCounter = null
          } else {
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          }
          val _tmpLwwWriterId: UUID?
          val _tmp_13: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_13 = null
          } else {
            _tmp_13 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_13)
          val _tmpLastOperationId: UUID?
          val _tmp_14: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __calbankTypeConverters.stringToUuid(_tmp_14)
          _item = MealFoodRelationEntity(
            mealId = _tmpMealId,
            foodId = _tmpFoodId,
            ownerUserId = _tmpOwnerUserId,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
            deletedAt = _tmpDeletedAt,
            lwwCounter = _tmpLwwCounter,
            lwwWriterId = _tmpLwwWriterId,
            lastOperationId = _tmpLastOperationId,
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the live relations that point at one food for one owner, which is the set of meals
   * currently holding that food.
   */
  override suspend fun activeRelationsForFood(ownerUserId: UUID, foodId: UUID):
      List<MealFoodRelationEntity> {
    // This query has no ORDER BY, so the row order is whatever SQLite produces and callers should
    // not rely on it.
    val _sql: String =
        "SELECT * FROM meal_food_relations WHERE foodId = ? AND ownerUserId = ? AND deletedAt IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(foodId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: MutableList<MealFoodRelationEntity> = mutableListOf<MealFoodRelationEntity>()
        while (_stmt.step()) {
          val _item: MealFoodRelationEntity
          val _tmpMealId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMealId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMealId)
          }
          val _tmp_3: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpMealId = _tmp_3
          }
          val _tmpFoodId: UUID
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfFoodId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfFoodId)
          }
          val _tmp_5: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpFoodId = _tmp_5
          }
          val _tmpOwnerUserId: UUID
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_7: UUID? = __calbankTypeConverters.stringToUuid(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmp_7
          }
          val _tmpCreatedAt: Instant
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_9: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_9
          }
          val _tmpUpdatedAt: Instant
          val _tmp_10: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_11: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
          if (_tmp_11 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_11
          }
          val _tmpDeletedAt: Instant?
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
          val _tmpLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfLwwCounter)) {
            _tmpLwwCounter = null
          } else {
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          }
          val _tmpLwwWriterId: UUID?
          val _tmp_13: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_13 = null
          } else {
            _tmp_13 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_13)
          val _tmpLastOperationId: UUID?
          val _tmp_14: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __calbankTypeConverters.stringToUuid(_tmp_14)
          _item = MealFoodRelationEntity(
            mealId = _tmpMealId,
            foodId = _tmpFoodId,
            ownerUserId = _tmpOwnerUserId,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
            deletedAt = _tmpDeletedAt,
            lwwCounter = _tmpLwwCounter,
            lwwWriterId = _tmpLwwWriterId,
            lastOperationId = _tmpLastOperationId,
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists the localizations of one food for one owner, sorted by langCode text.
   */
  public override suspend fun localizationsForFood(ownerUserId: UUID, foodId: UUID):
      List<FoodLocalizationEntity> {
    // ownerUserId comes first here and foodId second. The helper binds in that order, unlike most
    // other two-parameter queries in this class.
    val _sql: String = "SELECT * FROM food_localizations WHERE ownerUserId = ? AND foodId = ? ORDER BY langCode"
    return performSuspending(__db, true, false) { _connection ->
      localizationsForFoodLambda0(_sql, this, ownerUserId, foodId, _connection)
    }
  }

  /**
   * Returns the sync cursor for the owner, or null before one has been stored.
   */
  public override suspend fun cursorFor(ownerUserId: UUID): MealSyncCursorEntity? {
    val _sql: String = "SELECT * FROM meal_sync_cursors WHERE ownerUserId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      cursorForLambda0(_sql, this, ownerUserId, _connection)
    }
  }

  /**
   * Returns the owner's outbox tasks whose next attempt time has been reached.
   */
  public override suspend fun dueOutboxEntries(ownerUserId: UUID, now: Instant):
      List<MealSyncOutboxEntity> {
    // Rows are selected by owner and nextAttemptAt <= now. With now = 1000, tasks due at 1000 and
    // 999 are returned and one due at 1001 is not. Ties on createdAt fall back to lwwCounter and
    // then taskKey, and in ascending order SQLite places NULL counters before numbers.
    val _sql: String = "SELECT * FROM meal_sync_outbox WHERE ownerUserId = ? AND nextAttemptAt <= ? ORDER BY createdAt ASC, lwwCounter ASC, taskKey ASC"
    // The read runs without an explicit transaction, and the private helper below does the binding
    // and row mapping.
    return performSuspending(__db, true, false) { _connection ->
      dueOutboxEntriesQuery(_sql, _connection, ownerUserId, now)
    }
  }

  // Runs the due-entries query given by the caller, binding the owner id and the current instant.
  private fun dueOutboxEntriesQuery(
    _sql: String,
    _connection: SQLiteConnection,
    ownerUserId: UUID,
    nowInstant: Instant,
  ): List<MealSyncOutboxEntity> {
    // The statement is closed in the finally block even if a row fails its non-null checks.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      // now goes through the same Instant-to-Long converter used when nextAttemptAt is stored, so
      // both sides of <= are compared in the same units.
      val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(nowInstant)
      if (_tmp_1 == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmp_1)
      }
      val _columnIndexOfTaskKey: Int = getColumnIndexOrThrow(_stmt, "taskKey")
      val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
      val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
      val _columnIndexOfOperationRaw: Int = getColumnIndexOrThrow(_stmt, "operationRaw")
      val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
      val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
      val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
      val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
      val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
      val _columnIndexOfBaseRevision: Int = getColumnIndexOrThrow(_stmt, "baseRevision")
      val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
      val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
      val _columnIndexOfMigrationStatusRaw: Int = getColumnIndexOrThrow(_stmt, "migrationStatusRaw")
      val _columnIndexOfResultStatusRaw: Int = getColumnIndexOrThrow(_stmt, "resultStatusRaw")
      val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
      val _columnIndexOfServerUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
      val _columnIndexOfServerDeletedAt: Int = getColumnIndexOrThrow(_stmt, "serverDeletedAt")
      val _columnIndexOfServerLwwCounter: Int = getColumnIndexOrThrow(_stmt, "serverLwwCounter")
      val _columnIndexOfServerLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
      val _columnIndexOfLocalUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "localUpdatedAt")
      val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
      val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
      val _result: MutableList<MealSyncOutboxEntity> = mutableListOf()
      // Each due row becomes one MealSyncOutboxEntity. No rows gives an empty list.
      while (_stmt.step()) {
        val _item: MealSyncOutboxEntity
        val _tmpTaskKey: String
        _tmpTaskKey = _stmt.getText(_columnIndexOfTaskKey)
        val _tmpOwnerUserId: UUID
        val _tmp_2: String?
        if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getText(_columnIndexOfOwnerUserId)
        }
        val _tmp_3: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
        if (_tmp_3 == null) {
          error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
        } else {
          _tmpOwnerUserId = _tmp_3
        }
        val _tmpMealId: UUID
        val _tmp_4: String?
        if (_stmt.isNull(_columnIndexOfMealId)) {
          _tmp_4 = null
        } else {
          _tmp_4 = _stmt.getText(_columnIndexOfMealId)
        }
        val _tmp_5: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
        if (_tmp_5 == null) {
          error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
        } else {
          _tmpMealId = _tmp_5
        }
        val _tmpOperationRaw: String
        _tmpOperationRaw = _stmt.getText(_columnIndexOfOperationRaw)
        val _tmpAttemptCount: Int
        // The stored count is read as a Long and narrowed with toInt. Values beyond the Int range
        // keep only their low 32 bits: 4294967297 becomes 1.
        _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
        val _tmpNextAttemptAt: Instant
        val _tmp_6: Long?
        if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
          _tmp_6 = null
        } else {
          _tmp_6 = _stmt.getLong(_columnIndexOfNextAttemptAt)
        }
        // nextAttemptAt, createdAt and updatedAt are required on outbox rows, and a NULL in any of
        // them throws.
        val _tmp_7: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
        if (_tmp_7 == null) {
          error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
        } else {
          _tmpNextAttemptAt = _tmp_7
        }
        val _tmpLastError: String?
        if (_stmt.isNull(_columnIndexOfLastError)) {
          _tmpLastError = null
        } else {
          _tmpLastError = _stmt.getText(_columnIndexOfLastError)
        }
        val _tmpCreatedAt: Instant
        val _tmp_8: Long?
        if (_stmt.isNull(_columnIndexOfCreatedAt)) {
          _tmp_8 = null
        } else {
          _tmp_8 = _stmt.getLong(_columnIndexOfCreatedAt)
        }
        val _tmp_9: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
        if (_tmp_9 == null) {
          error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
        } else {
          _tmpCreatedAt = _tmp_9
        }
        val _tmpUpdatedAt: Instant
        val _tmp_10: Long?
        if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
          _tmp_10 = null
        } else {
          _tmp_10 = _stmt.getLong(_columnIndexOfUpdatedAt)
        }
        val _tmp_11: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
        if (_tmp_11 == null) {
          error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
        } else {
          _tmpUpdatedAt = _tmp_11
        }
        val _tmpOperationId: UUID?
        val _tmp_12: String?
        if (_stmt.isNull(_columnIndexOfOperationId)) {
          _tmp_12 = null
        } else {
          _tmp_12 = _stmt.getText(_columnIndexOfOperationId)
        }
        _tmpOperationId = __calbankTypeConverters.stringToUuid(_tmp_12)
        val _tmpFoodId: UUID?
        val _tmp_13: String?
        if (_stmt.isNull(_columnIndexOfFoodId)) {
          _tmp_13 = null
        } else {
          _tmp_13 = _stmt.getText(_columnIndexOfFoodId)
        }
        _tmpFoodId = __calbankTypeConverters.stringToUuid(_tmp_13)
        val _tmpPayloadJson: String?
        if (_stmt.isNull(_columnIndexOfPayloadJson)) {
          _tmpPayloadJson = null
        } else {
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
        }
        val _tmpBaseRevision: Long?
        if (_stmt.isNull(_columnIndexOfBaseRevision)) {
          _tmpBaseRevision = null
        } else {
          _tmpBaseRevision = _stmt.getLong(_columnIndexOfBaseRevision)
        }
        val _tmpLwwCounter: Long?
        if (_stmt.isNull(_columnIndexOfLwwCounter)) {
          _tmpLwwCounter = null
        } else {
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
        }
        val _tmpLwwWriterId: UUID?
        val _tmp_14: String?
        if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
          _tmp_14 = null
        } else {
          _tmp_14 = _stmt.getText(_columnIndexOfLwwWriterId)
        }
        _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_14)
        val _tmpMigrationStatusRaw: String?
        if (_stmt.isNull(_columnIndexOfMigrationStatusRaw)) {
          _tmpMigrationStatusRaw = null
        } else {
          _tmpMigrationStatusRaw = _stmt.getText(_columnIndexOfMigrationStatusRaw)
        }
        val _tmpResultStatusRaw: String?
        if (_stmt.isNull(_columnIndexOfResultStatusRaw)) {
          _tmpResultStatusRaw = null
        } else {
          _tmpResultStatusRaw = _stmt.getText(_columnIndexOfResultStatusRaw)
        }
        val _tmpServerRevision: Long?
        if (_stmt.isNull(_columnIndexOfServerRevision)) {
          _tmpServerRevision = null
        } else {
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
        }
        val _tmpServerUpdatedAt: Instant?
        val _tmp_15: Long?
        if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) {
          _tmp_15 = null
        } else {
          _tmp_15 = _stmt.getLong(_columnIndexOfServerUpdatedAt)
        }
        _tmpServerUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_15)
        val _tmpServerDeletedAt: Instant?
        val _tmp_16: Long?
        if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
          _tmp_16 = null
        } else {
          _tmp_16 = _stmt.getLong(_columnIndexOfServerDeletedAt)
        }
        _tmpServerDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_16)
        val _tmpServerLwwCounter: Long?
        if (_stmt.isNull(_columnIndexOfServerLwwCounter)) {
          _tmpServerLwwCounter = null
        } else {
          _tmpServerLwwCounter = _stmt.getLong(_columnIndexOfServerLwwCounter)
        }
        val _tmpServerLwwWriterId: UUID?
        val _tmp_17: String?
        if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
          _tmp_17 = null
        } else {
          _tmp_17 = _stmt.getText(_columnIndexOfServerLwwWriterId)
        }
        _tmpServerLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_17)
        val _tmpLocalUpdatedAt: Instant?
        val _tmp_18: Long?
        if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
          _tmp_18 = null
        } else {
          _tmp_18 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
        }
        _tmpLocalUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_18)
        val _tmpLastAttemptAt: Instant?
        val _tmp_19: Long?
        if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
          _tmp_19 = null
        } else {
          _tmp_19 = _stmt.getLong(_columnIndexOfLastAttemptAt)
        }
        _tmpLastAttemptAt = __calbankTypeConverters.epochMillisToInstant(_tmp_19)
        val _tmpCompletedAt: Instant?
        val _tmp_20: Long?
        if (_stmt.isNull(_columnIndexOfCompletedAt)) {
          _tmp_20 = null
        } else {
          _tmp_20 = _stmt.getLong(_columnIndexOfCompletedAt)
        }
        _tmpCompletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_20)
        // The 25 positional arguments must follow MealSyncOutboxEntity's constructor order.
        // Several neighbours share a type, such as the four nullable Instants at the end, and a
        // reorder would not be caught by the compiler.
        _item = MealSyncOutboxEntity(_tmpTaskKey,_tmpOwnerUserId,_tmpMealId,_tmpOperationRaw,_tmpAttemptCount,_tmpNextAttemptAt,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt,_tmpOperationId,_tmpFoodId,_tmpPayloadJson,_tmpBaseRevision,_tmpLwwCounter,_tmpLwwWriterId,_tmpMigrationStatusRaw,_tmpResultStatusRaw,_tmpServerRevision,_tmpServerUpdatedAt,_tmpServerDeletedAt,_tmpServerLwwCounter,_tmpServerLwwWriterId,_tmpLocalUpdatedAt,_tmpLastAttemptAt,_tmpCompletedAt)
        _result.add(_item)
      }
      // This is a plain function, so a normal return gives the list back to the performSuspending
      // lambda in dueOutboxEntries.
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Returns the unfinished tasks of one meal for one owner, in creation order. The body is the
   * performSuspending call itself, so the SQL text is built inside the lambda.
   */
  public override suspend fun pendingForMeal(ownerUserId: UUID, mealId: UUID):
      List<MealSyncOutboxEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM meal_sync_outbox WHERE mealId = ? AND ownerUserId = ? AND completedAt IS NULL ORDER BY createdAt, lwwCounter, taskKey"
    // The query keeps only rows with completedAt IS NULL. Finished tasks stay in the table but are
    // not returned, and nextAttemptAt is not considered.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // mealId is parameter 1 and ownerUserId is parameter 2, in the order of the WHERE clause.
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp_1 == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp_1)
      }
      val _columnIndexOfTaskKey: Int = getColumnIndexOrThrow(_stmt, "taskKey")
      val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
      val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
      val _columnIndexOfOperationRaw: Int = getColumnIndexOrThrow(_stmt, "operationRaw")
      val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
      val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
      val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
      val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
      val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
      val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
      val _columnIndexOfBaseRevision: Int = getColumnIndexOrThrow(_stmt, "baseRevision")
      val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
      val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
      val _columnIndexOfMigrationStatusRaw: Int = getColumnIndexOrThrow(_stmt, "migrationStatusRaw")
      val _columnIndexOfResultStatusRaw: Int = getColumnIndexOrThrow(_stmt, "resultStatusRaw")
      val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
      val _columnIndexOfServerUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
      val _columnIndexOfServerDeletedAt: Int = getColumnIndexOrThrow(_stmt, "serverDeletedAt")
      val _columnIndexOfServerLwwCounter: Int = getColumnIndexOrThrow(_stmt, "serverLwwCounter")
      val _columnIndexOfServerLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
      val _columnIndexOfLocalUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "localUpdatedAt")
      val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
      val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
      val _result: MutableList<MealSyncOutboxEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: MealSyncOutboxEntity
        val _tmpTaskKey: String
        _tmpTaskKey = _stmt.getText(_columnIndexOfTaskKey)
        val _tmpOwnerUserId: UUID
        val _tmp_2: String?
        if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getText(_columnIndexOfOwnerUserId)
        }
        val _tmp_3: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
        if (_tmp_3 == null) {
          error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
        } else {
          _tmpOwnerUserId = _tmp_3
        }
        val _tmpMealId: UUID
        val _tmp_4: String?
        if (_stmt.isNull(_columnIndexOfMealId)) {
          _tmp_4 = null
        } else {
          _tmp_4 = _stmt.getText(_columnIndexOfMealId)
        }
        val _tmp_5: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
        if (_tmp_5 == null) {
          error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
        } else {
          _tmpMealId = _tmp_5
        }
        val _tmpOperationRaw: String
        _tmpOperationRaw = _stmt.getText(_columnIndexOfOperationRaw)
        val _tmpAttemptCount: Int
        _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
        val _tmpNextAttemptAt: Instant
        val _tmp_6: Long?
        if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
          _tmp_6 = null
        } else {
          _tmp_6 = _stmt.getLong(_columnIndexOfNextAttemptAt)
        }
        val _tmp_7: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
        if (_tmp_7 == null) {
          error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
        } else {
          _tmpNextAttemptAt = _tmp_7
        }
        val _tmpLastError: String?
        if (_stmt.isNull(_columnIndexOfLastError)) {
          _tmpLastError = null
        } else {
          _tmpLastError = _stmt.getText(_columnIndexOfLastError)
        }
        val _tmpCreatedAt: Instant
        val _tmp_8: Long?
        if (_stmt.isNull(_columnIndexOfCreatedAt)) {
          _tmp_8 = null
        } else {
          _tmp_8 = _stmt.getLong(_columnIndexOfCreatedAt)
        }
        val _tmp_9: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
        if (_tmp_9 == null) {
          error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
        } else {
          _tmpCreatedAt = _tmp_9
        }
        val _tmpUpdatedAt: Instant
        val _tmp_10: Long?
        if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
          _tmp_10 = null
        } else {
          _tmp_10 = _stmt.getLong(_columnIndexOfUpdatedAt)
        }
        val _tmp_11: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
        if (_tmp_11 == null) {
          error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
        } else {
          _tmpUpdatedAt = _tmp_11
        }
        val _tmpOperationId: UUID?
        val _tmp_12: String?
        if (_stmt.isNull(_columnIndexOfOperationId)) {
          _tmp_12 = null
        } else {
          _tmp_12 = _stmt.getText(_columnIndexOfOperationId)
        }
        _tmpOperationId = __calbankTypeConverters.stringToUuid(_tmp_12)
        val _tmpFoodId: UUID?
        val _tmp_13: String?
        if (_stmt.isNull(_columnIndexOfFoodId)) {
          _tmp_13 = null
        } else {
          _tmp_13 = _stmt.getText(_columnIndexOfFoodId)
        }
        _tmpFoodId = __calbankTypeConverters.stringToUuid(_tmp_13)
        val _tmpPayloadJson: String?
        if (_stmt.isNull(_columnIndexOfPayloadJson)) {
          _tmpPayloadJson = null
        } else {
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
        }
        val _tmpBaseRevision: Long?
        if (_stmt.isNull(_columnIndexOfBaseRevision)) {
          _tmpBaseRevision = null
        } else {
          _tmpBaseRevision = _stmt.getLong(_columnIndexOfBaseRevision)
        }
        val _tmpLwwCounter: Long?
        if (_stmt.isNull(_columnIndexOfLwwCounter)) {
          _tmpLwwCounter = null
        } else {
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
        }
        val _tmpLwwWriterId: UUID?
        val _tmp_14: String?
        if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
          _tmp_14 = null
        } else {
          _tmp_14 = _stmt.getText(_columnIndexOfLwwWriterId)
        }
        _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_14)
        val _tmpMigrationStatusRaw: String?
        if (_stmt.isNull(_columnIndexOfMigrationStatusRaw)) {
          _tmpMigrationStatusRaw = null
        } else {
          _tmpMigrationStatusRaw = _stmt.getText(_columnIndexOfMigrationStatusRaw)
        }
        val _tmpResultStatusRaw: String?
        if (_stmt.isNull(_columnIndexOfResultStatusRaw)) {
          _tmpResultStatusRaw = null
        } else {
          _tmpResultStatusRaw = _stmt.getText(_columnIndexOfResultStatusRaw)
        }
        val _tmpServerRevision: Long?
        if (_stmt.isNull(_columnIndexOfServerRevision)) {
          _tmpServerRevision = null
        } else {
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
        }
        val _tmpServerUpdatedAt: Instant?
        val _tmp_15: Long?
        if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) {
          _tmp_15 = null
        } else {
          _tmp_15 = _stmt.getLong(_columnIndexOfServerUpdatedAt)
        }
        _tmpServerUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_15)
        val _tmpServerDeletedAt: Instant?
        val _tmp_16: Long?
        if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
          _tmp_16 = null
        } else {
          _tmp_16 = _stmt.getLong(_columnIndexOfServerDeletedAt)
        }
        _tmpServerDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_16)
        val _tmpServerLwwCounter: Long?
        if (_stmt.isNull(_columnIndexOfServerLwwCounter)) {
          _tmpServerLwwCounter = null
        } else {
          _tmpServerLwwCounter = _stmt.getLong(_columnIndexOfServerLwwCounter)
        }
        val _tmpServerLwwWriterId: UUID?
        val _tmp_17: String?
        if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
          _tmp_17 = null
        } else {
          _tmp_17 = _stmt.getText(_columnIndexOfServerLwwWriterId)
        }
        _tmpServerLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_17)
        val _tmpLocalUpdatedAt: Instant?
        val _tmp_18: Long?
        if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
          _tmp_18 = null
        } else {
          _tmp_18 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
        }
        _tmpLocalUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_18)
        val _tmpLastAttemptAt: Instant?
        val _tmp_19: Long?
        if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
          _tmp_19 = null
        } else {
          _tmp_19 = _stmt.getLong(_columnIndexOfLastAttemptAt)
        }
        _tmpLastAttemptAt = __calbankTypeConverters.epochMillisToInstant(_tmp_19)
        val _tmpCompletedAt: Instant?
        val _tmp_20: Long?
        if (_stmt.isNull(_columnIndexOfCompletedAt)) {
          _tmp_20 = null
        } else {
          _tmp_20 = _stmt.getLong(_columnIndexOfCompletedAt)
        }
        _tmpCompletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_20)
        _item = MealSyncOutboxEntity(_tmpTaskKey,_tmpOwnerUserId,_tmpMealId,_tmpOperationRaw,_tmpAttemptCount,_tmpNextAttemptAt,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt,_tmpOperationId,_tmpFoodId,_tmpPayloadJson,_tmpBaseRevision,_tmpLwwCounter,_tmpLwwWriterId,_tmpMigrationStatusRaw,_tmpResultStatusRaw,_tmpServerRevision,_tmpServerUpdatedAt,_tmpServerDeletedAt,_tmpServerLwwCounter,_tmpServerLwwWriterId,_tmpLocalUpdatedAt,_tmpLastAttemptAt,_tmpCompletedAt)
        _result.add(_item)
      }
      // The lambda's last expression, the list, becomes the method's result.
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reads one task by key, limited to the given owner. A key that exists under another owner
   * returns null.
   */
  override suspend fun outboxByKey(ownerUserId: UUID, taskKey: String): MealSyncOutboxEntity? {
    val _sql: String = "SELECT * FROM meal_sync_outbox WHERE ownerUserId = ? AND taskKey = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        // taskKey is a non-null String and is bound as text without conversion.
        _stmt.bindText(_argIndex, taskKey)
        val _columnIndexOfTaskKey: Int = getColumnIndexOrThrow(_stmt, "taskKey")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfOperationRaw: Int = getColumnIndexOrThrow(_stmt, "operationRaw")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfBaseRevision: Int = getColumnIndexOrThrow(_stmt, "baseRevision")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfMigrationStatusRaw: Int = getColumnIndexOrThrow(_stmt, "migrationStatusRaw")
        val _columnIndexOfResultStatusRaw: Int = getColumnIndexOrThrow(_stmt, "resultStatusRaw")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfServerUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
        val _columnIndexOfServerDeletedAt: Int = getColumnIndexOrThrow(_stmt, "serverDeletedAt")
        val _columnIndexOfServerLwwCounter: Int = getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfLocalUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "localUpdatedAt")
        val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: MealSyncOutboxEntity?
        if (_stmt.step()) {
          val _tmpTaskKey: String
          _tmpTaskKey = _stmt.getText(_columnIndexOfTaskKey)
          val _tmpOwnerUserId: UUID
          val _tmpOwnerUserIdRaw: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserIdRaw = null
          } else {
            _tmpOwnerUserIdRaw = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_1: UUID? = __calbankTypeConverters.stringToUuid(_tmpOwnerUserIdRaw)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmp_1
          }
          val _tmpMealId: UUID
          val _tmpMealIdRaw: String?
          if (_stmt.isNull(_columnIndexOfMealId)) {
            _tmpMealIdRaw = null
          } else {
            _tmpMealIdRaw = _stmt.getText(_columnIndexOfMealId)
          }
          val _tmp_2: UUID? = __calbankTypeConverters.stringToUuid(_tmpMealIdRaw)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpMealId = _tmp_2
          }
          val _tmpOperationRaw: String
          _tmpOperationRaw = _stmt.getText(_columnIndexOfOperationRaw)
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpNextAttemptAt: Instant
          val _tmpNextAttemptAt_1: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmpNextAttemptAt_1 = null
          } else {
            _tmpNextAttemptAt_1 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          val _tmp_3: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmpNextAttemptAt_1)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpNextAttemptAt = _tmp_3
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreatedAt: Instant
          val _tmpCreatedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmpCreatedAt_1 = null
          } else {
            _tmpCreatedAt_1 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_4: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmpCreatedAt_1)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_4
          }
          val _tmpUpdatedAt: Instant
          val _tmpUpdatedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmpUpdatedAt_1 = null
          } else {
            _tmpUpdatedAt_1 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_5: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmpUpdatedAt_1)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_5
          }
          val _tmpOperationId: UUID?
          val _tmpOperationId_1: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmpOperationId_1 = null
          } else {
            _tmpOperationId_1 = _stmt.getText(_columnIndexOfOperationId)
          }
          _tmpOperationId = __calbankTypeConverters.stringToUuid(_tmpOperationId_1)
          val _tmpFoodId: UUID?
          val _tmpFoodId_1: String?
          if (_stmt.isNull(_columnIndexOfFoodId)) {
            _tmpFoodId_1 = null
          } else {
            _tmpFoodId_1 = _stmt.getText(_columnIndexOfFoodId)
          }
          _tmpFoodId = __calbankTypeConverters.stringToUuid(_tmpFoodId_1)
          val _tmpPayloadJson: String?
          if (_stmt.isNull(_columnIndexOfPayloadJson)) {
            _tmpPayloadJson = null
          } else {
            _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          }
          val _tmpBaseRevision: Long?
          if (_stmt.isNull(_columnIndexOfBaseRevision)) {
            _tmpBaseRevision = null
          } else {
            _tmpBaseRevision = _stmt.getLong(_columnIndexOfBaseRevision)
          }
          val _tmpLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfLwwCounter)) {
            _tmpLwwCounter = null
          } else {
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          }
          val _tmpLwwWriterId: UUID?
          val _tmpLwwWriterId_1: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmpLwwWriterId_1 = null
          } else {
            _tmpLwwWriterId_1 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmpLwwWriterId_1)
          val _tmpMigrationStatusRaw: String?
          if (_stmt.isNull(_columnIndexOfMigrationStatusRaw)) {
            _tmpMigrationStatusRaw = null
          } else {
            _tmpMigrationStatusRaw = _stmt.getText(_columnIndexOfMigrationStatusRaw)
          }
          val _tmpResultStatusRaw: String?
          if (_stmt.isNull(_columnIndexOfResultStatusRaw)) {
            _tmpResultStatusRaw = null
          } else {
            _tmpResultStatusRaw = _stmt.getText(_columnIndexOfResultStatusRaw)
          }
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpServerUpdatedAt: Instant?
          val _tmpServerUpdatedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) {
            _tmpServerUpdatedAt_1 = null
          } else {
            _tmpServerUpdatedAt_1 = _stmt.getLong(_columnIndexOfServerUpdatedAt)
          }
          _tmpServerUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmpServerUpdatedAt_1)
          val _tmpServerDeletedAt: Instant?
          val _tmpServerDeletedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
            _tmpServerDeletedAt_1 = null
          } else {
            _tmpServerDeletedAt_1 = _stmt.getLong(_columnIndexOfServerDeletedAt)
          }
          _tmpServerDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmpServerDeletedAt_1)
          val _tmpServerLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfServerLwwCounter)) {
            _tmpServerLwwCounter = null
          } else {
            _tmpServerLwwCounter = _stmt.getLong(_columnIndexOfServerLwwCounter)
          }
          val _tmpServerLwwWriterId: UUID?
          val _tmpServerLwwWriterId_1: String?
          if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
            _tmpServerLwwWriterId_1 = null
          } else {
            _tmpServerLwwWriterId_1 = _stmt.getText(_columnIndexOfServerLwwWriterId)
          }
          _tmpServerLwwWriterId = __calbankTypeConverters.stringToUuid(_tmpServerLwwWriterId_1)
          val _tmpLocalUpdatedAt: Instant?
          val _tmpLocalUpdatedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
            _tmpLocalUpdatedAt_1 = null
          } else {
            _tmpLocalUpdatedAt_1 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
          }
          _tmpLocalUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmpLocalUpdatedAt_1)
          val _tmpLastAttemptAt: Instant?
          val _tmpLastAttemptAt_1: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
            _tmpLastAttemptAt_1 = null
          } else {
            _tmpLastAttemptAt_1 = _stmt.getLong(_columnIndexOfLastAttemptAt)
          }
          _tmpLastAttemptAt = __calbankTypeConverters.epochMillisToInstant(_tmpLastAttemptAt_1)
          val _tmpCompletedAt: Instant?
          val _tmpCompletedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt_1 = null
          } else {
            _tmpCompletedAt_1 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _tmpCompletedAt = __calbankTypeConverters.epochMillisToInstant(_tmpCompletedAt_1)
          // Builds the single result with the same positional order as the list readers.
          _result = MealSyncOutboxEntity(_tmpTaskKey,_tmpOwnerUserId,_tmpMealId,_tmpOperationRaw,_tmpAttemptCount,_tmpNextAttemptAt,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt,_tmpOperationId,_tmpFoodId,_tmpPayloadJson,_tmpBaseRevision,_tmpLwwCounter,_tmpLwwWriterId,_tmpMigrationStatusRaw,_tmpResultStatusRaw,_tmpServerRevision,_tmpServerUpdatedAt,_tmpServerDeletedAt,_tmpServerLwwCounter,_tmpServerLwwWriterId,_tmpLocalUpdatedAt,_tmpLastAttemptAt,_tmpCompletedAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hard-deletes every food row of the meal owned by the user. Rows are removed, not marked with
   * deletedAt, and zero matches is not an error.
   */
  override suspend fun deleteFoodsForMeal(ownerUserId: UUID, mealId: UUID) {
    val _sql: String = "DELETE FROM foods WHERE mealId = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        // A DELETE produces no rows, so one step runs it to completion. Its return value is not
        // needed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hard-deletes all relations of the meal for that owner in one statement inside a transaction.
   */
  override suspend fun deleteRelationsForMeal(ownerUserId: UUID, mealId: UUID) {
    val _sql: String = "DELETE FROM meal_food_relations WHERE mealId = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes one relation, identified by owner, meal and food together.
   */
  override suspend fun deleteRelation(
    ownerUserId: UUID,
    mealId: UUID,
    foodId: UUID,
  ) {
    // Parameters are bound in the WHERE order: owner first, then mealId, then foodId.
    val _sql: String = "DELETE FROM meal_food_relations WHERE ownerUserId = ? AND mealId = ? AND foodId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(mealId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _argIndex = 3
        val _tmp_2: String? = __calbankTypeConverters.uuidToString(foodId)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_2)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Hard-deletes every localization of one food for the owner.
   */
  override suspend fun deleteLocalizationsForFood(ownerUserId: UUID, foodId: UUID) {
    val _sql: String = "DELETE FROM food_localizations WHERE foodId = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(foodId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Overwrites only the three position fields of an existing cursor. protocolVersion, changeId,
   * stateRaw and lastError keep their values.
   */
  override suspend fun updateLegacyCursor(
    ownerUserId: UUID,
    updatedAt: Instant,
    raw: String,
    id: UUID,
  ) {
    // This is an UPDATE, not an upsert. For an owner with no cursor row it changes nothing, so
    // cursorFor still returns null.
    val _sql: String = "UPDATE meal_sync_cursors SET lastUpdatedAt = ?, lastUpdatedAtRaw = ?, lastId = ? WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Long? = __calbankTypeConverters.instantToEpochMillis(updatedAt)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, raw)
        _argIndex = 3
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(id)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _argIndex = 4
        val _tmp_2: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_2)
        }
        // Runs the UPDATE. The number of rows changed is not checked.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes one outbox task by key for the given owner. A key owned by another user is left alone.
   */
  override suspend fun deleteOutboxEntry(taskKey: String, ownerUserId: UUID) {
    val _sql: String = "DELETE FROM meal_sync_outbox WHERE taskKey = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Parameter 1 is the task key and parameter 2 is the owner, which is the reverse of most
        // queries in this class.
        _stmt.bindText(_argIndex, taskKey)
        _argIndex = 2
        val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The companion holds the row readers that instance methods delegate to. Being inside the class,
   * they can read the instance's private converter field through the reference passed in.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    // Reads the food row with the given id; returns null when no row matches.
    private fun foodByIdLambda0(
      sql: String,
      impl: MealSyncDao_Impl,
      id: UUID,
      connection: SQLiteConnection,
    ): FoodEntity? {
      // Prepares the caller's SQL on the given connection. The statement is closed in the finally
      // block below.
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        // The single parameter is the food id converted to text.
        val _tmp: String? = impl.__calbankTypeConverters.uuidToString(id)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCanonicalName: Int = getColumnIndexOrThrow(_stmt, "canonicalName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCanonicalDescription: Int = getColumnIndexOrThrow(_stmt, "canonicalDescription")
        val _columnIndexOfIngredients: Int = getColumnIndexOrThrow(_stmt, "ingredients")
        val _columnIndexOfCanonicalIngredients: Int = getColumnIndexOrThrow(_stmt, "canonicalIngredients")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProtein: Int = getColumnIndexOrThrow(_stmt, "protein")
        val _columnIndexOfCarbs: Int = getColumnIndexOrThrow(_stmt, "carbs")
        val _columnIndexOfFat: Int = getColumnIndexOrThrow(_stmt, "fat")
        val _columnIndexOfFiber: Int = getColumnIndexOrThrow(_stmt, "fiber")
        val _columnIndexOfSugar: Int = getColumnIndexOrThrow(_stmt, "sugar")
        val _columnIndexOfSodium: Int = getColumnIndexOrThrow(_stmt, "sodium")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfPictureUrls: Int = getColumnIndexOrThrow(_stmt, "pictureUrls")
        val _columnIndexOfCaptureLocation: Int = getColumnIndexOrThrow(_stmt, "captureLocation")
        val _columnIndexOfCaptureSource: Int = getColumnIndexOrThrow(_stmt, "captureSource")
        val _columnIndexOfDateTime: Int = getColumnIndexOrThrow(_stmt, "dateTime")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfPortionCoefficient: Int = getColumnIndexOrThrow(_stmt, "portionCoefficient")
        val _columnIndexOfPortionLabel: Int = getColumnIndexOrThrow(_stmt, "portionLabel")
        val _columnIndexOfWeightSource: Int = getColumnIndexOrThrow(_stmt, "weightSource")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfServerUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: FoodEntity?
        if (_stmt.step()) {
          // The elvis operator stands in for the null-check branches used elsewhere: a NULL id
          // column or a null converter result throws IllegalStateException.
          val _tmpId: UUID = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getText(_columnIndexOfId)
          ) ?: error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          val _tmpMealId: UUID = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfMealId)) null else _stmt.getText(_columnIndexOfMealId)
          ) ?: error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          val _tmpName: String = _stmt.getText(_columnIndexOfName)
          val _tmpCanonicalName: String = _stmt.getText(_columnIndexOfCanonicalName)
          val _tmpDescription: String? =
            if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription)
          val _tmpCanonicalDescription: String? =
            if (_stmt.isNull(_columnIndexOfCanonicalDescription)) null
            else _stmt.getText(_columnIndexOfCanonicalDescription)
          // The three list columns (ingredients, canonicalIngredients, pictureUrls) are required.
          // A NULL column, or JSON that jsonToStringList turns into null, makes the read throw.
          val _tmpIngredients: List<String> = impl.__calbankTypeConverters.jsonToStringList(
            if (_stmt.isNull(_columnIndexOfIngredients)) null else _stmt.getText(_columnIndexOfIngredients)
          ) ?: error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          val _tmpCanonicalIngredients: List<String> = impl.__calbankTypeConverters.jsonToStringList(
            if (_stmt.isNull(_columnIndexOfCanonicalIngredients)) null
            else _stmt.getText(_columnIndexOfCanonicalIngredients)
          ) ?: error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          // calories is read with getDouble without a NULL check because the entity field is
          // non-null.
          val _tmpCalories: Double = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProtein: Double? =
            if (_stmt.isNull(_columnIndexOfProtein)) null else _stmt.getDouble(_columnIndexOfProtein)
          val _tmpCarbs: Double? =
            if (_stmt.isNull(_columnIndexOfCarbs)) null else _stmt.getDouble(_columnIndexOfCarbs)
          val _tmpFat: Double? =
            if (_stmt.isNull(_columnIndexOfFat)) null else _stmt.getDouble(_columnIndexOfFat)
          val _tmpFiber: Double? =
            if (_stmt.isNull(_columnIndexOfFiber)) null else _stmt.getDouble(_columnIndexOfFiber)
          val _tmpSugar: Double? =
            if (_stmt.isNull(_columnIndexOfSugar)) null else _stmt.getDouble(_columnIndexOfSugar)
          val _tmpSodium: Double? =
            if (_stmt.isNull(_columnIndexOfSodium)) null else _stmt.getDouble(_columnIndexOfSodium)
          val _tmpWeight: Double? =
            if (_stmt.isNull(_columnIndexOfWeight)) null else _stmt.getDouble(_columnIndexOfWeight)
          val _tmpPictureUrls: List<String> = impl.__calbankTypeConverters.jsonToStringList(
            if (_stmt.isNull(_columnIndexOfPictureUrls)) null else _stmt.getText(_columnIndexOfPictureUrls)
          ) ?: error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          val _tmpCaptureLocation: String? =
            if (_stmt.isNull(_columnIndexOfCaptureLocation)) null else _stmt.getText(_columnIndexOfCaptureLocation)
          val _tmpCaptureSource: String? =
            if (_stmt.isNull(_columnIndexOfCaptureSource)) null else _stmt.getText(_columnIndexOfCaptureSource)
          val _tmpDateTime: Instant = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfDateTime)) null else _stmt.getLong(_columnIndexOfDateTime)
          ) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          val _tmpCreatedAt: Instant = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfCreatedAt)) null else _stmt.getLong(_columnIndexOfCreatedAt)
          ) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          // portionCoefficient is likewise non-null and read directly.
          val _tmpPortionCoefficient: Double = _stmt.getDouble(_columnIndexOfPortionCoefficient)
          val _tmpPortionLabel: String? =
            if (_stmt.isNull(_columnIndexOfPortionLabel)) null else _stmt.getText(_columnIndexOfPortionLabel)
          val _tmpWeightSource: String? =
            if (_stmt.isNull(_columnIndexOfWeightSource)) null else _stmt.getText(_columnIndexOfWeightSource)
          // The owner, updatedAt, deletedAt, serverUpdatedAt and the last-writer-wins fields are
          // nullable and are converted without a check.
          val _tmpOwnerUserId: UUID? = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfOwnerUserId)) null else _stmt.getText(_columnIndexOfOwnerUserId)
          )
          val _tmpUpdatedAt: Instant? = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfUpdatedAt)) null else _stmt.getLong(_columnIndexOfUpdatedAt)
          )
          val _tmpDeletedAt: Instant? = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)
          )
          val _tmpServerUpdatedAt: Instant? = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) null else _stmt.getLong(_columnIndexOfServerUpdatedAt)
          )
          val _tmpLwwCounter: Long? =
            if (_stmt.isNull(_columnIndexOfLwwCounter)) null else _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmpLwwWriterId: UUID? = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfLwwWriterId)) null else _stmt.getText(_columnIndexOfLwwWriterId)
          )
          val _tmpLastOperationId: UUID? = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfLastOperationId)) null else _stmt.getText(_columnIndexOfLastOperationId)
          )
          // Positional construction: the order of these 31 values must match FoodEntity's
          // constructor exactly.
          _result = FoodEntity(
            _tmpId,
            _tmpMealId,
            _tmpName,
            _tmpCanonicalName,
            _tmpDescription,
            _tmpCanonicalDescription,
            _tmpIngredients,
            _tmpCanonicalIngredients,
            _tmpCalories,
            _tmpProtein,
            _tmpCarbs,
            _tmpFat,
            _tmpFiber,
            _tmpSugar,
            _tmpSodium,
            _tmpWeight,
            _tmpPictureUrls,
            _tmpCaptureLocation,
            _tmpCaptureSource,
            _tmpDateTime,
            _tmpCreatedAt,
            _tmpPortionCoefficient,
            _tmpPortionLabel,
            _tmpWeightSource,
            _tmpOwnerUserId,
            _tmpUpdatedAt,
            _tmpDeletedAt,
            _tmpServerUpdatedAt,
            _tmpLwwCounter,
            _tmpLwwWriterId,
            _tmpLastOperationId,
          )
        } else {
          _result = null
        }
        // Returns the built entity, or null when step found no row.
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Maps every matching localization row to an entity, in the order the SQL returns them.
     */
    private fun localizationsForFoodLambda0(
      _sql: String,
      `this`: MealSyncDao_Impl,
      ownerUserId: UUID,
      foodId: UUID,
      _connection: SQLiteConnection,
    ): List<FoodLocalizationEntity> {
      // The statement is released in the finally block even when a row throws.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binds the owner at index 1 and the food id at index 2, matching "ownerUserId = ? AND
        // foodId = ?".
        val _tmp: String? = `this`.__calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _tmp_1: String? = `this`.__calbankTypeConverters.uuidToString(foodId)
        if (_tmp_1 == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindText(2, _tmp_1)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfLangCode: Int = getColumnIndexOrThrow(_stmt, "langCode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfIngredients: Int = getColumnIndexOrThrow(_stmt, "ingredients")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: MutableList<FoodLocalizationEntity> = mutableListOf()
        // One entity per row. An empty result gives an empty list.
        while (_stmt.step()) {
          val _item: FoodLocalizationEntity
          val _tmpId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_3: UUID? = `this`.__calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId = _tmp_3
          }
          val _tmpFoodId: UUID
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfFoodId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfFoodId)
          }
          val _tmp_5: UUID? = `this`.__calbankTypeConverters.stringToUuid(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpFoodId = _tmp_5
          }
          val _tmpOwnerUserId: UUID
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_7: UUID? = `this`.__calbankTypeConverters.stringToUuid(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmp_7
          }
          val _tmpLangCode: String
          _tmpLangCode = _stmt.getText(_columnIndexOfLangCode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpIngredients: List<String>
          val _tmp_8: String?
          if (_stmt.isNull(_columnIndexOfIngredients)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfIngredients)
          }
          // ingredients is required. A NULL column or a null parse result throws instead of
          // yielding an empty list.
          val _tmp_9: List<String>? = `this`.__calbankTypeConverters.jsonToStringList(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          } else {
            _tmpIngredients = _tmp_9
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpCreatedAt: Instant
          val _tmp_10: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_11: Instant? = `this`.__calbankTypeConverters.epochMillisToInstant(_tmp_10)
          if (_tmp_11 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_11
          }
          val _tmpUpdatedAt: Instant
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_13: Instant? = `this`.__calbankTypeConverters.epochMillisToInstant(_tmp_12)
          if (_tmp_13 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_13
          }
          val _tmpDeletedAt: Instant?
          val _tmp_14: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = `this`.__calbankTypeConverters.epochMillisToInstant(_tmp_14)
          val _tmpLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfLwwCounter)) {
            _tmpLwwCounter = null
          } else {
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          }
          val _tmpLwwWriterId: UUID?
          val _tmp_15: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_15 = null
          } else {
            _tmp_15 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          _tmpLwwWriterId = `this`.__calbankTypeConverters.stringToUuid(_tmp_15)
          val _tmpLastOperationId: UUID?
          val _tmp_16: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmp_16 = null
          } else {
            _tmp_16 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = `this`.__calbankTypeConverters.stringToUuid(_tmp_16)
          // Positional arguments follow FoodLocalizationEntity's constructor order, with langCode
          // and name both Strings at positions 4 and 5.
          _item = FoodLocalizationEntity(_tmpId,_tmpFoodId,_tmpOwnerUserId,_tmpLangCode,_tmpName,_tmpDescription,_tmpIngredients,_tmpSource,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpLwwCounter,_tmpLwwWriterId,_tmpLastOperationId)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Reads the owner's cursor row, or returns null when there is none.
     */
    private fun cursorForLambda0(
      _sql: String,
      `this`: MealSyncDao_Impl,
      ownerUserId: UUID,
      _connection: SQLiteConnection,
    ): MealSyncCursorEntity? {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = `this`.__calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfLastUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "lastUpdatedAt")
        val _columnIndexOfLastId: Int = getColumnIndexOrThrow(_stmt, "lastId")
        val _columnIndexOfLastUpdatedAtRaw: Int = getColumnIndexOrThrow(_stmt, "lastUpdatedAtRaw")
        val _columnIndexOfProtocolVersion: Int = getColumnIndexOrThrow(_stmt, "protocolVersion")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "changeId")
        val _columnIndexOfStateRaw: Int = getColumnIndexOrThrow(_stmt, "stateRaw")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: MealSyncCursorEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: UUID
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_2: UUID? = `this`.__calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmp_2
          }
          val _tmpLastUpdatedAt: Instant
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfLastUpdatedAt)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfLastUpdatedAt)
          }
          val _tmp_4: Instant? = `this`.__calbankTypeConverters.epochMillisToInstant(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpLastUpdatedAt = _tmp_4
          }
          val _tmpLastId: UUID
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfLastId)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfLastId)
          }
          val _tmp_6: UUID? = `this`.__calbankTypeConverters.stringToUuid(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpLastId = _tmp_6
          }
          val _tmpLastUpdatedAtRaw: String
          _tmpLastUpdatedAtRaw = _stmt.getText(_columnIndexOfLastUpdatedAtRaw)
          val _tmpProtocolVersion: Int?
          if (_stmt.isNull(_columnIndexOfProtocolVersion)) {
            _tmpProtocolVersion = null
          } else {
            // protocolVersion is read as a Long and narrowed with toInt, so only values within Int
            // range come back unchanged.
            _tmpProtocolVersion = _stmt.getLong(_columnIndexOfProtocolVersion).toInt()
          }
          val _tmpChangeId: Long?
          if (_stmt.isNull(_columnIndexOfChangeId)) {
            _tmpChangeId = null
          } else {
            _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          }
          val _tmpStateRaw: String?
          if (_stmt.isNull(_columnIndexOfStateRaw)) {
            _tmpStateRaw = null
          } else {
            _tmpStateRaw = _stmt.getText(_columnIndexOfStateRaw)
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          // lastUpdatedAt and lastId were checked as non-null above, while protocolVersion,
          // changeId, stateRaw and lastError may be null.
          _result = MealSyncCursorEntity(_tmpOwnerUserId,_tmpLastUpdatedAt,_tmpLastId,_tmpLastUpdatedAtRaw,_tmpProtocolVersion,_tmpChangeId,_tmpStateRaw,_tmpLastError)
        } else {
          _result = null
        }
        // The cursor or null is handed back to the performSuspending lambda in cursorFor.
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
