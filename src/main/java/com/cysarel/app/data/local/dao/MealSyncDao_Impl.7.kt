package com.cysarel.app.data.local.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION")
class MealSyncDao_Impl(
  __db: RoomDatabase,
) : MealSyncDao {
  private val __db: RoomDatabase

  /**
   * One converter instance is built per DAO and shared by all queries here.
   */
  private val calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  init {
    this.__db = __db
  }

  /**
   * Returns the outbox row for this owner and task key, or null when none matches. LIMIT 1 and a
   * single step mean at most one row is ever read.
   */
  override suspend fun outboxByKey(ownerUserId: UUID, taskKey: String): MealSyncOutboxEntity? {
    val _sql: String = "SELECT * FROM meal_sync_outbox WHERE ownerUserId = ? AND taskKey = ? LIMIT 1"
    // Runs as a read-only call outside a transaction. The write methods below pass the opposite
    // flags, so each of their single statements gets its own transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // If the converter returns null, NULL is bound. "ownerUserId = NULL" is never true in SQL,
        // so the lookup then finds no row.
        val _tmp: String? = calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, taskKey)
        // Columns are looked up by name, so the order of columns in the table does not matter. A
        // column missing from the table throws here before any row is read.
        val _columnIndexOfTaskKey: Int = getColumnIndexOrThrow(_stmt, "taskKey")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfOperationRaw: Int = getColumnIndexOrThrow(_stmt, "operationRaw")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        // nextAttemptAt, createdAt and updatedAt are required Instants stored as epoch millis. A
        // NULL in any of them fails the read.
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
          val _tmp_1: UUID? = calbankTypeConverters.stringToUuid(_tmpOwnerUserIdRaw)
          if (_tmp_1 == null) {
            // A NULL in a required column aborts the whole read with IllegalStateException. No
            // partial entity and no null result is returned.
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
          val _tmp_2: UUID? = calbankTypeConverters.stringToUuid(_tmpMealIdRaw)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpMealId = _tmp_2
          }
          val _tmpOperationRaw: String
          _tmpOperationRaw = _stmt.getText(_columnIndexOfOperationRaw)
          val _tmpAttemptCount: Int
          // The column is read as a 64-bit integer and narrowed with toInt. A stored value of
          // 2147483648 becomes -2147483648.
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpNextAttemptAt: Instant
          val _tmpNextAttemptAt_1: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmpNextAttemptAt_1 = null
          } else {
            _tmpNextAttemptAt_1 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          val _tmp_3: Instant? = calbankTypeConverters.epochMillisToInstant(_tmpNextAttemptAt_1)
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
          val _tmp_4: Instant? = calbankTypeConverters.epochMillisToInstant(_tmpCreatedAt_1)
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
          val _tmp_5: Instant? = calbankTypeConverters.epochMillisToInstant(_tmpUpdatedAt_1)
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
          // The optional UUID and Instant columns from here on stay null when stored as NULL. Only
          // the converter's result is used, with no check.
          _tmpOperationId = calbankTypeConverters.stringToUuid(_tmpOperationId_1)
          val _tmpFoodId: UUID?
          val _tmpFoodId_1: String?
          if (_stmt.isNull(_columnIndexOfFoodId)) {
            _tmpFoodId_1 = null
          } else {
            _tmpFoodId_1 = _stmt.getText(_columnIndexOfFoodId)
          }
          _tmpFoodId = calbankTypeConverters.stringToUuid(_tmpFoodId_1)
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
          _tmpLwwWriterId = calbankTypeConverters.stringToUuid(_tmpLwwWriterId_1)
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
          _tmpServerUpdatedAt = calbankTypeConverters.epochMillisToInstant(_tmpServerUpdatedAt_1)
          val _tmpServerDeletedAt: Instant?
          val _tmpServerDeletedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
            _tmpServerDeletedAt_1 = null
          } else {
            _tmpServerDeletedAt_1 = _stmt.getLong(_columnIndexOfServerDeletedAt)
          }
          _tmpServerDeletedAt = calbankTypeConverters.epochMillisToInstant(_tmpServerDeletedAt_1)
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
          _tmpServerLwwWriterId = calbankTypeConverters.stringToUuid(_tmpServerLwwWriterId_1)
          val _tmpLocalUpdatedAt: Instant?
          val _tmpLocalUpdatedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
            _tmpLocalUpdatedAt_1 = null
          } else {
            _tmpLocalUpdatedAt_1 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
          }
          _tmpLocalUpdatedAt = calbankTypeConverters.epochMillisToInstant(_tmpLocalUpdatedAt_1)
          val _tmpLastAttemptAt: Instant?
          val _tmpLastAttemptAt_1: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
            _tmpLastAttemptAt_1 = null
          } else {
            _tmpLastAttemptAt_1 = _stmt.getLong(_columnIndexOfLastAttemptAt)
          }
          _tmpLastAttemptAt = calbankTypeConverters.epochMillisToInstant(_tmpLastAttemptAt_1)
          val _tmpCompletedAt: Instant?
          val _tmpCompletedAt_1: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmpCompletedAt_1 = null
          } else {
            _tmpCompletedAt_1 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _tmpCompletedAt = calbankTypeConverters.epochMillisToInstant(_tmpCompletedAt_1)
          // The arguments are positional, so this order must follow the MealSyncOutboxEntity
          // constructor's parameter order. It does not follow the SELECT column order. A reordered
          // constructor with matching types would compile and silently swap fields.
          _result = MealSyncOutboxEntity(_tmpTaskKey,_tmpOwnerUserId,_tmpMealId,_tmpOperationRaw,_tmpAttemptCount,_tmpNextAttemptAt,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt,_tmpOperationId,_tmpFoodId,_tmpPayloadJson,_tmpBaseRevision,_tmpLwwCounter,_tmpLwwWriterId,_tmpMigrationStatusRaw,_tmpResultStatusRaw,_tmpServerRevision,_tmpServerUpdatedAt,_tmpServerDeletedAt,_tmpServerLwwCounter,_tmpServerLwwWriterId,_tmpLocalUpdatedAt,_tmpLastAttemptAt,_tmpCompletedAt)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        // The statement is closed even when a conversion above throws.
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every food row of the given meal for this owner. Rows of other owners with the same
   * mealId are kept.
   */
  override suspend fun deleteFoodsForMeal(ownerUserId: UUID, mealId: UUID) {
    // The placeholders are mealId first, then ownerUserId, which is the reverse of the Kotlin
    // parameter order. The binds below follow the SQL.
    val _sql: String = "DELETE FROM foods WHERE mealId = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = calbankTypeConverters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        // One step runs the DELETE. Matching zero rows is not an error and is not reported.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all meal-to-food links of the meal for this owner. It does not touch the foods
   * themselves; deleteFoodsForMeal does that.
   */
  override suspend fun deleteRelationsForMeal(ownerUserId: UUID, mealId: UUID) {
    val _sql: String = "DELETE FROM meal_food_relations WHERE mealId = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = calbankTypeConverters.uuidToString(mealId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = calbankTypeConverters.uuidToString(ownerUserId)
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
   * Removes the one link between a meal and a food for this owner. Other links of the same meal
   * stay.
   */
  override suspend fun deleteRelation(
    ownerUserId: UUID,
    mealId: UUID,
    foodId: UUID,
  ) {
    // Here the placeholder order matches the parameter order, unlike the two-key deletes above.
    val _sql: String = "DELETE FROM meal_food_relations WHERE ownerUserId = ? AND mealId = ? AND foodId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = calbankTypeConverters.uuidToString(mealId)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _argIndex = 3
        val _tmp_2: String? = calbankTypeConverters.uuidToString(foodId)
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
   * Deletes the localization rows of one food for this owner.
   */
  override suspend fun deleteLocalizationsForFood(ownerUserId: UUID, foodId: UUID) {
    val _sql: String = "DELETE FROM food_localizations WHERE foodId = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = calbankTypeConverters.uuidToString(foodId)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = calbankTypeConverters.uuidToString(ownerUserId)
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
   * Moves the owner's meal sync cursor to the given timestamp, raw text and id in one UPDATE.
   */
  override suspend fun updateLegacyCursor(
    ownerUserId: UUID,
    updatedAt: Instant,
    raw: String,
    id: UUID,
  ) {
    // This only changes an existing cursor row. If no row exists for the owner, the statement
    // affects nothing and no row is created.
    val _sql: String = "UPDATE meal_sync_cursors SET lastUpdatedAt = ?, lastUpdatedAtRaw = ?, lastId = ? WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Long? = calbankTypeConverters.instantToEpochMillis(updatedAt)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 2
        // The caller's raw text is stored next to the epoch-millis value. Nothing here checks that
        // the two describe the same instant.
        _stmt.bindText(_argIndex, raw)
        _argIndex = 3
        val _tmp_1: String? = calbankTypeConverters.uuidToString(id)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _argIndex = 4
        val _tmp_2: String? = calbankTypeConverters.uuidToString(ownerUserId)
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
   * Deletes one outbox entry by task key, limited to the given owner.
   */
  override suspend fun deleteOutboxEntry(taskKey: String, ownerUserId: UUID) {
    // taskKey is bound first to match the SQL, even though ownerUserId comes first in outboxByKey.
    val _sql: String = "DELETE FROM meal_sync_outbox WHERE taskKey = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskKey)
        _argIndex = 2
        val _tmp: String? = calbankTypeConverters.uuidToString(ownerUserId)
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

  public companion object {
    /**
     * No converter has to be supplied from outside, since this DAO builds its own converter
     * instance.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
