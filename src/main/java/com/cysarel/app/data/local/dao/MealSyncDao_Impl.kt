package com.cysarel.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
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

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class MealSyncDao_Impl(
  __db: RoomDatabase,
) : MealSyncDao {
  private val __db: RoomDatabase

  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  private val __upsertAdapterOfMealEntity: EntityUpsertAdapter<MealEntity>

  private val __upsertAdapterOfFoodEntity: EntityUpsertAdapter<FoodEntity>

  private val __upsertAdapterOfMealMutationWriterStateEntity:
      EntityUpsertAdapter<MealMutationWriterStateEntity>

  private val __upsertAdapterOfMealFoodRelationEntity:
      EntityUpsertAdapter<MealFoodRelationEntity>

  private val __upsertAdapterOfFoodLocalizationEntity:
      EntityUpsertAdapter<FoodLocalizationEntity>

  private val __upsertAdapterOfMealSyncCursorEntity: EntityUpsertAdapter<MealSyncCursorEntity>

  private val __upsertAdapterOfMealSyncOutboxEntity: EntityUpsertAdapter<MealSyncOutboxEntity>

  init {
    this.__db = __db
    // Upsert for meals, keyed by id. Both halves list the same 13 columns in the same order. If
    // they drifted, a row's stored shape would depend on whether it existed before the write.
    this.__upsertAdapterOfMealEntity = EntityUpsertAdapter<MealEntity>(object :
        EntityInsertAdapter<MealEntity>() {
      // This is a plain INSERT with no conflict clause, and that matters. The constraint error is
      // what sends the upsert to the UPDATE half. Adding OR REPLACE would make SQLite delete the
      // old row and insert a new one, and the update path would never run.
      protected override fun createQuery(): String =
          "INSERT INTO `meals` (`id`,`typeRaw`,`date`,`notes`,`createdAt`,`updatedAt`,`deletedAt`,`ownerUserId`,`serverRevision`,`syncChangeId`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Bind index n fills the nth placeholder of createQuery, counting from 1. Adding a column
      // means adding it to the column list, the VALUES count and every bind in both the INSERT and
      // UPDATE halves. Any mismatch shifts every later value into the wrong column.
      protected override fun bind(statement: SQLiteStatement, entity: MealEntity) {
        // A null converter result is bound as SQL NULL rather than skipped, so all 13 slots are
        // always filled.
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // typeRaw is bound without a null branch because the property is non-null. Making it
        // nullable would need the same branch notes uses.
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
        // deletedAt is nullable. A meal with no deletion time stores NULL here, and the row is
        // kept rather than removed.
        val _tmpDeletedAt: Instant? = entity.deletedAt
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
        if (_tmp_4 == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmp_4)
        }
        // ownerUserId is non-null on the entity, yet the converter's String? result is still
        // checked. The NULL branch is reached only if uuidToString returns null for a real UUID.
        val _tmp_5: UUID = entity.ownerUserId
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
        // lwwCounter, lwwWriterId and lastOperationId are each nullable and bound as NULL when
        // absent. An unset counter therefore stays distinct from a counter of 0.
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
      }
    }, object : EntityDeleteOrUpdateAdapter<MealEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `meals` SET `id` = ?,`typeRaw` = ?,`date` = ?,`notes` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ?,`ownerUserId` = ?,`serverRevision` = ?,`syncChangeId` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `id` = ?"

      // The UPDATE binds 14 slots: the 13 SET values, then id again for the WHERE clause. The
      // match is on the primary key only, so a conflict raised by any other unique index finds no
      // row by id and changes nothing.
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
        val _tmp_5: UUID = entity.ownerUserId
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
        // Slot 14 feeds WHERE `id` = ? and is taken from entity.id, the same value as slot 1. So
        // SET `id` = ? rewrites the key to itself, and an upsert can never move a meal to a new
        // id.
        val _tmp_9: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_9 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_9)
        }
      }
    })
    // Upsert for foods, keyed by id. There are 31 columns on insert and 32 parameters on update,
    // the extra one being the WHERE id.
    this.__upsertAdapterOfFoodEntity = EntityUpsertAdapter<FoodEntity>(object :
        EntityInsertAdapter<FoodEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `foods` (`id`,`mealId`,`name`,`canonicalName`,`description`,`canonicalDescription`,`ingredients`,`canonicalIngredients`,`calories`,`protein`,`carbs`,`fat`,`fiber`,`sugar`,`sodium`,`weight`,`pictureUrls`,`captureLocation`,`captureSource`,`dateTime`,`createdAt`,`portionCoefficient`,`portionLabel`,`weightSource`,`ownerUserId`,`updatedAt`,`deletedAt`,`serverUpdatedAt`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FoodEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // mealId goes through the same null check as id; a null converter result stores NULL in
        // the column.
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
        // Lists go through stringListToJson and are stored as text. A null result stores NULL,
        // which stays distinct from whatever text an empty list becomes.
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
        // calories is non-null and always bound as a double. The nutrient fields that follow are
        // nullable, so an unknown value stores NULL while a known zero stores 0.0.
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
        // portionCoefficient is non-null and bound directly, so every food row carries a
        // coefficient.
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
        val _tmp_7: UUID = entity.ownerUserId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmp_7)
        if (_tmp_8 == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmp_8)
        }
        // In FoodEntity, updatedAt is a non-null Instant, unlike serverUpdatedAt and deletedAt,
        // which may be absent.
        val _tmp_9: Instant = entity.updatedAt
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
      }
    }, object : EntityDeleteOrUpdateAdapter<FoodEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `foods` SET `id` = ?,`mealId` = ?,`name` = ?,`canonicalName` = ?,`description` = ?,`canonicalDescription` = ?,`ingredients` = ?,`canonicalIngredients` = ?,`calories` = ?,`protein` = ?,`carbs` = ?,`fat` = ?,`fiber` = ?,`sugar` = ?,`sodium` = ?,`weight` = ?,`pictureUrls` = ?,`captureLocation` = ?,`captureSource` = ?,`dateTime` = ?,`createdAt` = ?,`portionCoefficient` = ?,`portionLabel` = ?,`weightSource` = ?,`ownerUserId` = ?,`updatedAt` = ?,`deletedAt` = ?,`serverUpdatedAt` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `id` = ?"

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
        val _tmp_7: UUID = entity.ownerUserId
        val _tmp_8: String? = __calbankTypeConverters.uuidToString(_tmp_7)
        if (_tmp_8 == null) {
          statement.bindNull(25)
        } else {
          statement.bindText(25, _tmp_8)
        }
        val _tmp_9: Instant = entity.updatedAt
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
        // Slot 32 is the WHERE id, from the same entity.id as slot 1, so the food's id is never
        // rewritten.
        val _tmp_15: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_15 == null) {
          statement.bindNull(32)
        } else {
          statement.bindText(32, _tmp_15)
        }
      }
    })
    // Per-key writer state. The UPDATE matches on the text key, so one row per key holds the
    // writerId and nextCounter.
    this.__upsertAdapterOfMealMutationWriterStateEntity =
        EntityUpsertAdapter<MealMutationWriterStateEntity>(object :
            EntityInsertAdapter<MealMutationWriterStateEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meal_mutation_writer_state` (`key`,`writerId`,`nextCounter`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MealMutationWriterStateEntity) {
        statement.bindText(1, entity.key)
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.writerId)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        // nextCounter is non-null and always bound as an integer; this column is never NULL.
        statement.bindLong(3, entity.nextCounter)
      }
    }, object : EntityDeleteOrUpdateAdapter<MealMutationWriterStateEntity>() {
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
        // Slot 4 is the WHERE key, bound from the same entity.key as slot 1.
        statement.bindText(4, entity.key)
      }
    })
    // Upsert for meal-to-food links. The key is the pair (mealId, foodId), so the same food under
    // two meals gives two rows, and repeating a pair updates the existing row.
    this.__upsertAdapterOfMealFoodRelationEntity =
        EntityUpsertAdapter<MealFoodRelationEntity>(object :
            EntityInsertAdapter<MealFoodRelationEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meal_food_relations` (`mealId`,`foodId`,`ownerUserId`,`createdAt`,`updatedAt`,`deletedAt`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?)"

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
      }
    }, object : EntityDeleteOrUpdateAdapter<MealFoodRelationEntity>() {
      // Nine SET slots plus two WHERE slots make 11 parameters. Both key columns must match for
      // the UPDATE to touch a row.
      protected override fun createQuery(): String =
          "UPDATE `meal_food_relations` SET `mealId` = ?,`foodId` = ?,`ownerUserId` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `mealId` = ? AND `foodId` = ?"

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
        // Slots 10 and 11 are the composite WHERE key. They are bound from the same mealId and
        // foodId as slots 1 and 2, so an upsert never re-points a link to another meal or food.
        val _tmp_9: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmp_9 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmp_9)
        }
        val _tmp_10: String? = __calbankTypeConverters.uuidToString(entity.foodId)
        if (_tmp_10 == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmp_10)
        }
      }
    })
    // Upsert for food localizations. The UPDATE half matches on id alone. A second row for the
    // same foodId and langCode under a fresh id goes through the INSERT path, not the update.
    this.__upsertAdapterOfFoodLocalizationEntity =
        EntityUpsertAdapter<FoodLocalizationEntity>(object :
            EntityInsertAdapter<FoodLocalizationEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `food_localizations` (`id`,`foodId`,`ownerUserId`,`langCode`,`name`,`description`,`ingredients`,`source`,`createdAt`,`updatedAt`,`deletedAt`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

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
        // langCode and name are non-null, as is source below, and are bound directly. Every
        // localization row carries a language code and a name.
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
      }
    }, object : EntityDeleteOrUpdateAdapter<FoodLocalizationEntity>() {
      // 14 SET slots plus the WHERE id make 15 parameters.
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
        // Slot 15 is the WHERE id, taken from entity.id like slot 1, so the localization's id is
        // never rewritten.
        val _tmp_10: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_10 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_10)
        }
      }
    })
    // Sync cursor keyed by ownerUserId, so each user has at most one cursor row. An upsert
    // replaces that row's position and state in place.
    this.__upsertAdapterOfMealSyncCursorEntity = EntityUpsertAdapter<MealSyncCursorEntity>(object :
        EntityInsertAdapter<MealSyncCursorEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meal_sync_cursors` (`ownerUserId`,`lastUpdatedAt`,`lastId`,`lastUpdatedAtRaw`,`protocolVersion`,`changeId`,`stateRaw`,`lastError`) VALUES (?,?,?,?,?,?,?,?)"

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
        // lastUpdatedAtRaw is required text stored beside the converted lastUpdatedAt column. The
        // cursor keeps the string exactly as set on the entity, not one rebuilt from the Instant.
        statement.bindText(4, entity.lastUpdatedAtRaw)
        val _tmpProtocolVersion: Int? = entity.protocolVersion
        if (_tmpProtocolVersion == null) {
          statement.bindNull(5)
        } else {
          // protocolVersion is an Int widened to Long because SQLite integer binding takes Long.
          // Every Int fits, so nothing is lost; null still binds NULL.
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
        // Slot 9 is the WHERE ownerUserId, from the same value as slot 1, so a cursor never moves
        // to another user.
        val _tmp_3: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmp_3)
        }
      }
    })
    // Upsert for outbox tasks, keyed by the text taskKey. Writing an entity whose taskKey already
    // exists updates that task rather than queueing a second one.
    this.__upsertAdapterOfMealSyncOutboxEntity =
        EntityUpsertAdapter<MealSyncOutboxEntity>(object :
            EntityInsertAdapter<MealSyncOutboxEntity>() {
      // 25 columns on insert; the UPDATE below binds 26 slots, the last being the WHERE taskKey.
      protected override fun createQuery(): String =
          "INSERT INTO `meal_sync_outbox` (`taskKey`,`ownerUserId`,`mealId`,`operationRaw`,`attemptCount`,`nextAttemptAt`,`lastError`,`createdAt`,`updatedAt`,`operationId`,`foodId`,`payloadJson`,`baseRevision`,`lwwCounter`,`lwwWriterId`,`migrationStatusRaw`,`resultStatusRaw`,`serverRevision`,`serverUpdatedAt`,`serverDeletedAt`,`serverLwwCounter`,`serverLwwWriterId`,`localUpdatedAt`,`lastAttemptAt`,`completedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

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
        // attemptCount is a non-null Int widened to Long, so every row stores a count, 0 included,
        // never NULL.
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
        // baseRevision and the server* columns below are nullable and each binds NULL when unset.
        // A row can hold a local operation with no server result yet.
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
      }
    }, object : EntityDeleteOrUpdateAdapter<MealSyncOutboxEntity>() {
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
        // Slot 26 feeds WHERE `taskKey` = ? from the same entity.taskKey as slot 1, so the update
        // cannot change which task a row is.
        statement.bindText(26, entity.taskKey)
      }
    })
  }

  public companion object {
    /**
     * Returns an empty list because CalbankTypeConverters is built directly in this class with its
     * no-argument constructor. No converter instance has to be supplied to the database builder.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
