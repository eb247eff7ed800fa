package com.cysarel.app.`data`.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.`data`.local.converters.CalbankTypeConverters
import com.cysarel.app.`data`.local.entities.FoodEntity
import com.cysarel.app.`data`.local.entities.FoodLocalizationEntity
import com.cysarel.app.`data`.local.entities.MealEntity
import com.cysarel.app.`data`.local.entities.MealFoodRelationEntity
import com.cysarel.app.`data`.local.entities.MealMutationWriterStateEntity
import com.cysarel.app.`data`.local.entities.MealSyncCursorEntity
import com.cysarel.app.`data`.local.entities.MealSyncOutboxEntity
import java.time.Instant
import java.util.UUID
import javax.`annotation`.processing.Generated

// Room-generated implementation of the meal sync DAO.
@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MealSyncDao_Impl(
  __db: RoomDatabase,
) : MealSyncDao {
  private val db: RoomDatabase

  private val __converters: CalbankTypeConverters = CalbankTypeConverters()

  private val upsertAdapterOfMealEntity: EntityUpsertAdapter<MealEntity>

  private val upsertAdapterOfFoodEntity: EntityUpsertAdapter<FoodEntity>

  private val upsertAdapterOfMealMutationWriterStateEntity:
      EntityUpsertAdapter<MealMutationWriterStateEntity>

  private val upsertAdapterOfMealFoodRelationEntity:
      EntityUpsertAdapter<MealFoodRelationEntity>

  private val upsertAdapterOfFoodLocalizationEntity:
      EntityUpsertAdapter<FoodLocalizationEntity>

  private val upsertAdapterOfMealSyncCursorEntity: EntityUpsertAdapter<MealSyncCursorEntity>

  private val upsertAdapterOfMealSyncOutboxEntity: EntityUpsertAdapter<MealSyncOutboxEntity>
  init {
    this.db = __db
    this.upsertAdapterOfMealEntity = EntityUpsertAdapter<MealEntity>(object :
        EntityInsertAdapter<MealEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meals` (`id`,`typeRaw`,`date`,`notes`,`createdAt`,`updatedAt`,`deletedAt`,`ownerUserId`,`serverRevision`,`syncChangeId`,`lwwCounter`,`lwwWriterId`,`lastOperationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MealEntity) {
        val _tmpId: String? = __converters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        statement.bindText(2, entity.typeRaw)
        val _tmpDate: Long? = __converters.instantToEpochMillis(entity.date)
        if (_tmpDate == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpDate)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNotes)
        }
        val _tmpCreatedAt: Long? = __converters.instantToEpochMillis(entity.createdAt)
        if (_tmpCreatedAt == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpCreatedAt)
        }
        val _tmpUpdatedAt: Long? = __converters.instantToEpochMillis(entity.updatedAt)
        if (_tmpUpdatedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpUpdatedAt)
        }
        val _tmpDeletedAt: Long? = __converters.instantToEpochMillis(entity.deletedAt)
        if (_tmpDeletedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDeletedAt)
        }
        val _tmpOwnerUserId: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpOwnerUserId)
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
        val _tmpLwwWriterId: String? = __converters.uuidToString(entity.lwwWriterId)
        if (_tmpLwwWriterId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpLwwWriterId)
        }
        val _tmpLastOperationId: String? = __converters.uuidToString(entity.lastOperationId)
        if (_tmpLastOperationId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpLastOperationId)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `meals` SET `id` = ?,`typeRaw` = ?,`date` = ?,`notes` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ?,`ownerUserId` = ?,`serverRevision` = ?,`syncChangeId` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`lastOperationId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MealEntity) {
        val _tmpId: String? = __converters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        statement.bindText(2, entity.typeRaw)
        val _tmpDate: Long? = __converters.instantToEpochMillis(entity.date)
        if (_tmpDate == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpDate)
        }
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpNotes)
        }
        val _tmpCreatedAt: Long? = __converters.instantToEpochMillis(entity.createdAt)
        if (_tmpCreatedAt == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpCreatedAt)
        }
        val _tmpUpdatedAt: Long? = __converters.instantToEpochMillis(entity.updatedAt)
        if (_tmpUpdatedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpUpdatedAt)
        }
        val _tmpDeletedAt: Long? = __converters.instantToEpochMillis(entity.deletedAt)
        if (_tmpDeletedAt == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, _tmpDeletedAt)
        }
        val _tmpOwnerUserId: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpOwnerUserId)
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
        val _tmpLwwWriterId: String? = __converters.uuidToString(entity.lwwWriterId)
        if (_tmpLwwWriterId == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpLwwWriterId)
        }
        val _tmpLastOperationId: String? = __converters.uuidToString(entity.lastOperationId)
        if (_tmpLastOperationId == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpLastOperationId)
        }
        val _tmpId_1: String? = __converters.uuidToString(entity.id)
        if (_tmpId_1 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpId_1)
        }
      }
    })
    this.upsertAdapterOfFoodEntity = EntityUpsertAdapter<FoodEntity>(object :
        EntityInsertAdapter<FoodEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `foods` (`id`,`kcalPerHundredBase`,`proteinPerHundredBase`,`fatPerHundredBase`,`sugarPerHundredBase`,`fiberPerHundredBase`,`saltPerHundredBase`,`mealId`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FoodEntity) {
        val _tmpId: String? = __converters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        val _tmpKcalPerHundredBase: Long? = entity.kcalPerHundredBase
        if (_tmpKcalPerHundredBase == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpKcalPerHundredBase)
        }
        val _tmpProteinPerHundredBase: Float? = entity.proteinPerHundredBase
        if (_tmpProteinPerHundredBase == null) {
          statement.bindNull(3)
        } else {
          statement.bindDouble(3, _tmpProteinPerHundredBase.toDouble())
        }
        val _tmpFatPerHundredBase: Float? = entity.fatPerHundredBase
        if (_tmpFatPerHundredBase == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpFatPerHundredBase.toDouble())
        }
        val _tmpSugarPerHundredBase: Float? = entity.sugarPerHundredBase
        if (_tmpSugarPerHundredBase == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpSugarPerHundredBase.toDouble())
        }
        val _tmpFiberPerHundredBase: Float? = entity.fiberPerHundredBase
        if (_tmpFiberPerHundredBase == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpFiberPerHundredBase.toDouble())
        }
        val _tmpSaltPerHundredBase: Float? = entity.saltPerHundredBase
        if (_tmpSaltPerHundredBase == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpSaltPerHundredBase.toDouble())
        }
        val _tmpMealId: String? = __converters.uuidToString(entity.mealId)
        if (_tmpMealId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpMealId)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<FoodEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `foods` SET `id` = ?,`kcalPerHundredBase` = ?,`proteinPerHundredBase` = ?,`fatPerHundredBase` = ?,`sugarPerHundredBase` = ?,`fiberPerHundredBase` = ?,`saltPerHundredBase` = ?,`mealId` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FoodEntity) {
        val _tmpId: String? = __converters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        val _tmpKcalPerHundredBase: Long? = entity.kcalPerHundredBase
        if (_tmpKcalPerHundredBase == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpKcalPerHundredBase)
        }
        val _tmpProteinPerHundredBase: Float? = entity.proteinPerHundredBase
        if (_tmpProteinPerHundredBase == null) {
          statement.bindNull(3)
        } else {
          statement.bindDouble(3, _tmpProteinPerHundredBase.toDouble())
        }
        val _tmpFatPerHundredBase: Float? = entity.fatPerHundredBase
        if (_tmpFatPerHundredBase == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpFatPerHundredBase.toDouble())
        }
        val _tmpSugarPerHundredBase: Float? = entity.sugarPerHundredBase
        if (_tmpSugarPerHundredBase == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpSugarPerHundredBase.toDouble())
        }
        val _tmpFiberPerHundredBase: Float? = entity.fiberPerHundredBase
        if (_tmpFiberPerHundredBase == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpFiberPerHundredBase.toDouble())
        }
        val _tmpSaltPerHundredBase: Float? = entity.saltPerHundredBase
        if (_tmpSaltPerHundredBase == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpSaltPerHundredBase.toDouble())
        }
        val _tmpMealId: String? = __converters.uuidToString(entity.mealId)
        if (_tmpMealId == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpMealId)
        }
        val _tmpId_1: String? = __converters.uuidToString(entity.id)
        if (_tmpId_1 == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpId_1)
        }
      }
    })
    this.upsertAdapterOfMealMutationWriterStateEntity =
        EntityUpsertAdapter<MealMutationWriterStateEntity>(object :
        EntityInsertAdapter<MealMutationWriterStateEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meal_mutation_writer_state` (`ownerUserId`,`clientIdRaw`,`lastCounter`,`updatedAt`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement,
          entity: MealMutationWriterStateEntity) {
        val _tmpOwnerUserId: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpOwnerUserId)
        }
        statement.bindText(2, entity.clientIdRaw)
        statement.bindLong(3, entity.lastCounter)
        val _tmpUpdatedAt: Long? = __converters.instantToEpochMillis(entity.updatedAt)
        if (_tmpUpdatedAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpUpdatedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealMutationWriterStateEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `meal_mutation_writer_state` SET `ownerUserId` = ?,`clientIdRaw` = ?,`lastCounter` = ?,`updatedAt` = ? WHERE `ownerUserId` = ?"

      protected override fun bind(statement: SQLiteStatement,
          entity: MealMutationWriterStateEntity) {
        val _tmpOwnerUserId: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpOwnerUserId)
        }
        statement.bindText(2, entity.clientIdRaw)
        statement.bindLong(3, entity.lastCounter)
        val _tmpUpdatedAt: Long? = __converters.instantToEpochMillis(entity.updatedAt)
        if (_tmpUpdatedAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpUpdatedAt)
        }
        val _tmpOwnerUserId_1: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpOwnerUserId_1)
        }
      }
    })
    this.upsertAdapterOfMealFoodRelationEntity = EntityUpsertAdapter<MealFoodRelationEntity>(object
        : EntityInsertAdapter<MealFoodRelationEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meal_food_relations` (`id`,`mealId`,`foodId`,`weightInGrams`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MealFoodRelationEntity) {
        val _tmpId: String? = __converters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        val _tmpMealId: String? = __converters.uuidToString(entity.mealId)
        if (_tmpMealId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpMealId)
        }
        val _tmpFoodId: String? = __converters.uuidToString(entity.foodId)
        if (_tmpFoodId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpFoodId)
        }
        statement.bindDouble(4, entity.weightInGrams)
      }
    }, object : EntityDeleteOrUpdateAdapter<MealFoodRelationEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `meal_food_relations` SET `id` = ?,`mealId` = ?,`foodId` = ?,`weightInGrams` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MealFoodRelationEntity) {
        val _tmpId: String? = __converters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        val _tmpMealId: String? = __converters.uuidToString(entity.mealId)
        if (_tmpMealId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpMealId)
        }
        val _tmpFoodId: String? = __converters.uuidToString(entity.foodId)
        if (_tmpFoodId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpFoodId)
        }
        statement.bindDouble(4, entity.weightInGrams)
        val _tmpId_1: String? = __converters.uuidToString(entity.id)
        if (_tmpId_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpId_1)
        }
      }
    })
    this.upsertAdapterOfFoodLocalizationEntity = EntityUpsertAdapter<FoodLocalizationEntity>(object :
        EntityInsertAdapter<FoodLocalizationEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `food_localizations` (`id`,`foodId`,`language`,`name`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FoodLocalizationEntity) {
        val _tmpId: String? = __converters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        val _tmpFoodId: String? = __converters.uuidToString(entity.foodId)
        if (_tmpFoodId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpFoodId)
        }
        statement.bindText(3, entity.language)
        statement.bindText(4, entity.name)
      }
    }, object : EntityDeleteOrUpdateAdapter<FoodLocalizationEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `food_localizations` SET `id` = ?,`foodId` = ?,`language` = ?,`name` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FoodLocalizationEntity) {
        val _tmpId: String? = __converters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        val _tmpFoodId: String? = __converters.uuidToString(entity.foodId)
        if (_tmpFoodId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpFoodId)
        }
        statement.bindText(3, entity.language)
        statement.bindText(4, entity.name)
        val _tmpId_1: String? = __converters.uuidToString(entity.id)
        if (_tmpId_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpId_1)
        }
      }
    })
    this.upsertAdapterOfMealSyncCursorEntity =
        EntityUpsertAdapter<MealSyncCursorEntity>(object :
        EntityInsertAdapter<MealSyncCursorEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meal_sync_cursor` (`ownerUserId`,`lastPulledSeq`,`lastSyncedAt`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MealSyncCursorEntity) {
        val _tmpOwnerUserId: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpOwnerUserId)
        }
        statement.bindLong(2, entity.lastPulledSeq)
        val _tmpLastSyncedAt: Long? = __converters.instantToEpochMillis(entity.lastSyncedAt)
        if (_tmpLastSyncedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLastSyncedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealSyncCursorEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `meal_sync_cursor` SET `ownerUserId` = ?,`lastPulledSeq` = ?,`lastSyncedAt` = ? WHERE `ownerUserId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MealSyncCursorEntity) {
        val _tmpOwnerUserId: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpOwnerUserId)
        }
        statement.bindLong(2, entity.lastPulledSeq)
        val _tmpLastSyncedAt: Long? = __converters.instantToEpochMillis(entity.lastSyncedAt)
        if (_tmpLastSyncedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpLastSyncedAt)
        }
        val _tmpOwnerUserId_1: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId_1 == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpOwnerUserId_1)
        }
      }
    })
    this.upsertAdapterOfMealSyncOutboxEntity =
        EntityUpsertAdapter<MealSyncOutboxEntity>(object :
        EntityInsertAdapter<MealSyncOutboxEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `meal_sync_outbox` (`clientOperationId`,`ownerUserId`,`creatorDeviceId`,`clientCounter`,`entityId`,`operationTypeRaw`,`stateRaw`,`retryCount`,`mutationPayloadJson`,`createdAt`,`updatedAt`,`lastAttemptAt`,`errorKeyRaw`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MealSyncOutboxEntity) {
        val _tmpClientOperationId: String? = __converters.uuidToString(entity.clientOperationId)
        if (_tmpClientOperationId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpClientOperationId)
        }
        val _tmpOwnerUserId: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpOwnerUserId)
        }
        val _tmpCreatorDeviceId: String? = __converters.uuidToString(entity.creatorDeviceId)
        if (_tmpCreatorDeviceId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCreatorDeviceId)
        }
        statement.bindLong(4, entity.clientCounter)
        val _tmpEntityId: String? = __converters.uuidToString(entity.entityId)
        if (_tmpEntityId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpEntityId)
        }
        statement.bindText(6, entity.operationTypeRaw)
        statement.bindText(7, entity.stateRaw)
        statement.bindLong(8, entity.retryCount.toLong())
        statement.bindText(9, entity.mutationPayloadJson)
        val _tmpCreatedAt: Long? = __converters.instantToEpochMillis(entity.createdAt)
        if (_tmpCreatedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpCreatedAt)
        }
        val _tmpUpdatedAt: Long? = __converters.instantToEpochMillis(entity.updatedAt)
        if (_tmpUpdatedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpUpdatedAt)
        }
        val _tmpLastAttemptAt: Long? = __converters.instantToEpochMillis(entity.lastAttemptAt)
        if (_tmpLastAttemptAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLastAttemptAt)
        }
        val _tmpErrorKeyRaw: String? = entity.errorKeyRaw
        if (_tmpErrorKeyRaw == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpErrorKeyRaw)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<MealSyncOutboxEntity>() {
      protected override fun createQuery(): String =
          "UPDATE `meal_sync_outbox` SET `clientOperationId` = ?,`ownerUserId` = ?,`creatorDeviceId` = ?,`clientCounter` = ?,`entityId` = ?,`operationTypeRaw` = ?,`stateRaw` = ?,`retryCount` = ?,`mutationPayloadJson` = ?,`createdAt` = ?,`updatedAt` = ?,`lastAttemptAt` = ?,`errorKeyRaw` = ? WHERE `clientOperationId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: MealSyncOutboxEntity) {
        val _tmpClientOperationId: String? = __converters.uuidToString(entity.clientOperationId)
        if (_tmpClientOperationId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpClientOperationId)
        }
        val _tmpOwnerUserId: String? = __converters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpOwnerUserId)
        }
        val _tmpCreatorDeviceId: String? = __converters.uuidToString(entity.creatorDeviceId)
        if (_tmpCreatorDeviceId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpCreatorDeviceId)
        }
        statement.bindLong(4, entity.clientCounter)
        val _tmpEntityId: String? = __converters.uuidToString(entity.entityId)
        if (_tmpEntityId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpEntityId)
        }
        statement.bindText(6, entity.operationTypeRaw)
        statement.bindText(7, entity.stateRaw)
        statement.bindLong(8, entity.retryCount.toLong())
        statement.bindText(9, entity.mutationPayloadJson)
        val _tmpCreatedAt: Long? = __converters.instantToEpochMillis(entity.createdAt)
        if (_tmpCreatedAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpCreatedAt)
        }
        val _tmpUpdatedAt: Long? = __converters.instantToEpochMillis(entity.updatedAt)
        if (_tmpUpdatedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpUpdatedAt)
        }
        val _tmpLastAttemptAt: Long? = __converters.instantToEpochMillis(entity.lastAttemptAt)
        if (_tmpLastAttemptAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpLastAttemptAt)
        }
        val _tmpErrorKeyRaw: String? = entity.errorKeyRaw
        if (_tmpErrorKeyRaw == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpErrorKeyRaw)
        }
        val _tmpClientOperationId_1: String? = __converters.uuidToString(entity.clientOperationId)
        if (_tmpClientOperationId_1 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpClientOperationId_1)
        }
      }
    })
  }

  public override suspend fun upsertMeal(entity: MealEntity) {
    return performSuspending(db, false, true) { _connection ->
      upsertAdapterOfMealEntity.upsert(_connection, entity)
    }
  }

  public override suspend fun upsertFoods(entities: List<FoodEntity>) {
    return performSuspending(db, false, true) { _connection ->
      upsertAdapterOfFoodEntity.upsert(_connection, entities)
    }
  }

  public override suspend fun upsertWriterState(entity: MealMutationWriterStateEntity) {
    return performSuspending(db, false, true) { _connection ->
      upsertAdapterOfMealMutationWriterStateEntity.upsert(_connection, entity)
    }
  }

  public override suspend fun upsertRelations(entities: List<MealFoodRelationEntity>) {
    return performSuspending(db, false, true) { _connection ->
      upsertAdapterOfMealFoodRelationEntity.upsert(_connection, entities)
    }
  }

  public override suspend fun upsertLocalizations(entities: List<FoodLocalizationEntity>) {
    return performSuspending(db, false, true) { _connection ->
      upsertAdapterOfFoodLocalizationEntity.upsert(_connection, entities)
    }
  }

  public override suspend fun upsertCursor(entity: MealSyncCursorEntity) {
    return performSuspending(db, false, true) { _connection ->
      upsertAdapterOfMealSyncCursorEntity.upsert(_connection, entity)
    }
  }

  public override suspend fun upsertOutboxEntry(entity: MealSyncOutboxEntity) {
    return performSuspending(db, false, true) { _connection ->
      upsertAdapterOfMealSyncOutboxEntity.upsert(_connection, entity)
    }
  }

  public override suspend fun mealForUser(mealId: UUID, ownerUserId: UUID): MealEntity? {
    val _sql: String = "SELECT * FROM meals WHERE id = ? AND ownerUserId = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __converters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __converters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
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
          val _tmpId_1: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId_1 = null
          } else {
            _tmpId_1 = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_2: UUID? = __converters.stringToUuid(_tmpId_1)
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
          val _tmp_4: Instant? = __converters.epochMillisToInstant(_tmp_3)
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
          val _tmp_7: Instant? = __converters.epochMillisToInstant(_tmp_6)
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
          val _tmp_10: Instant? = __converters.epochMillisToInstant(_tmp_9)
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
          _tmpDeletedAt = __converters.epochMillisToInstant(_tmp_12)
          val _tmpOwnerUserId: UUID?
          val _tmpOwnerUserId_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserId_1 = null
          } else {
            _tmpOwnerUserId_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          _tmpOwnerUserId = __converters.stringToUuid(_tmpOwnerUserId_1)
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
          _tmpLwwWriterId = __converters.stringToUuid(_tmpLwwWriterId_1)
          val _tmpLastOperationId: UUID?
          val _tmpLastOperationId_1: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmpLastOperationId_1 = null
          } else {
            _tmpLastOperationId_1 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __converters.stringToUuid(_tmpLastOperationId_1)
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
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun mealsForOwner(ownerUserId: UUID): List<MealEntity> {
    val _sql: String = "SELECT * FROM meals WHERE ownerUserId = ? ORDER BY id"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __converters.uuidToString(ownerUserId)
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
          val _tmp_1: UUID? = __converters.stringToUuid(_tmpId_1)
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
          val _tmp_3: Instant? = __converters.epochMillisToInstant(_tmp_2)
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
          val _tmp_6: Instant? = __converters.epochMillisToInstant(_tmp_5)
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
          val _tmp_9: Instant? = __converters.epochMillisToInstant(_tmp_8)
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
          _tmpDeletedAt = __converters.epochMillisToInstant(_tmp_11)
          val _tmpOwnerUserId: UUID?
          val _tmpOwnerUserId_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserId_1 = null
          } else {
            _tmpOwnerUserId_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          _tmpOwnerUserId = __converters.stringToUuid(_tmpOwnerUserId_1)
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
          _tmpLwwWriterId = __converters.stringToUuid(_tmpLwwWriterId_1)
          val _tmpLastOperationId: UUID?
          val _tmpLastOperationId_1: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmpLastOperationId_1 = null
          } else {
            _tmpLastOperationId_1 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __converters.stringToUuid(_tmpLastOperationId_1)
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

  public override suspend fun activeMealsForUser(ownerUserId: UUID): List<MealEntity> {
    val _sql: String =
        "SELECT * FROM meals WHERE ownerUserId = ? AND deletedAt IS NULL ORDER BY date ASC"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __converters.uuidToString(ownerUserId)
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
          val _tmp_1: UUID? = __converters.stringToUuid(_tmpId_1)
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
          val _tmp_3: Instant? = __converters.epochMillisToInstant(_tmp_2)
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
          val _tmp_6: Instant? = __converters.epochMillisToInstant(_tmp_5)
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
          val _tmp_9: Instant? = __converters.epochMillisToInstant(_tmp_8)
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
          _tmpDeletedAt = __converters.epochMillisToInstant(_tmp_11)
          val _tmpOwnerUserId: UUID?
          val _tmpOwnerUserId_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmpOwnerUserId_1 = null
          } else {
            _tmpOwnerUserId_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          _tmpOwnerUserId = __converters.stringToUuid(_tmpOwnerUserId_1)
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
          _tmpLwwWriterId = __converters.stringToUuid(_tmpLwwWriterId_1)
          val _tmpLastOperationId: UUID?
          val _tmpLastOperationId_1: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmpLastOperationId_1 = null
          } else {
            _tmpLastOperationId_1 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __converters.stringToUuid(_tmpLastOperationId_1)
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

}
