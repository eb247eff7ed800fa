package com.cysarel.app.data.local.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import java.time.Instant
import java.util.UUID

/**
 * Room DAO over the meals and foods tables. Each call prepares its own statement on the connection
 * given by performSuspending and closes it in finally, so no statement is shared between calls.
 */
class MealSyncDao_Impl(
  private val __db: RoomDatabase,
) : MealSyncDao {
  /**
   * One converter instance serves every bind and read. UUIDs travel as text and Instants as Long
   * through it.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  @Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
  override suspend fun activeMealsForUser(ownerUserId: UUID): List<MealEntity> {
    // Soft-deleted meals, those with deletedAt set, are left out, and the newest date comes first.
    // Meals that share a date come back in no defined order.
    val _sql: String = "SELECT * FROM meals WHERE ownerUserId = ? AND deletedAt IS NULL ORDER BY date DESC"
    // Read-only access with no explicit transaction, since all rows come from a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // If the converter yields null, the parameter is bound as NULL. "ownerUserId = NULL"
        // matches nothing, so the result is an empty list, not an error.
        val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        // Indices are looked up by name once per query, so the table's column order does not
        // matter. A missing column throws before any row is read.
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
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfId)
          }
          // id, date, createdAt and updatedAt must convert to non-null values. One row failing
          // this throws IllegalStateException and the whole call fails, with no partial list.
          val _tmp_2: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId = _tmp_2
          }
          val _tmpTypeRaw: String
          // No null check, because typeRaw is a non-null String on the entity and the column is
          // expected never to hold NULL.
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
          // deletedAt stays nullable. Null means the meal is live, which is what the WHERE clause
          // above relies on.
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
          // Arguments are positional and must follow the order of MealEntity's constructor.
          _item = MealEntity(_tmpId,_tmpTypeRaw,_tmpDate,_tmpNotes,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpOwnerUserId,_tmpServerRevision,_tmpSyncChangeId,_tmpLwwCounter,_tmpLwwWriterId,_tmpLastOperationId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  @Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
  override suspend fun mealById(mealId: UUID): MealEntity? {
    // There is no deletedAt filter here, unlike activeMealsForUser, so a soft-deleted meal is
    // still returned. LIMIT 1 keeps at most one row.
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
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  @Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
  override suspend fun foodsForMeal(ownerUserId: UUID, mealId: UUID): List<FoodEntity> {
    // Both mealId and ownerUserId must match, so a food whose ownerUserId is NULL is never
    // returned. ORDER BY id sorts the UUID text, not the order the foods were added.
    val _sql: String = "SELECT * FROM foods WHERE mealId = ? AND ownerUserId = ? ORDER BY id"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are bound in SQL order: mealId first, then ownerUserId, which is the
        // reverse of the parameter list. Swapping them makes the query silently match no rows.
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
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfFdcId: Int = getColumnIndexOrThrow(_stmt, "fdcId")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfGrams: Int = getColumnIndexOrThrow(_stmt, "grams")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProtein: Int = getColumnIndexOrThrow(_stmt, "protein")
        val _columnIndexOfCarbs: Int = getColumnIndexOrThrow(_stmt, "carbs")
        val _columnIndexOfFat: Int = getColumnIndexOrThrow(_stmt, "fat")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _result: MutableList<FoodEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FoodEntity
          val _tmpId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_3: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId = _tmp_3
          }
          val _tmpFdcId: String
          _tmpFdcId = _stmt.getText(_columnIndexOfFdcId)
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpGrams: Int
          // grams is read as a Long and narrowed to Int, so values outside the Int range wrap; for
          // example 4_294_967_396 becomes 100. Calories below is narrowed the same way.
          _tmpGrams = _stmt.getLong(_columnIndexOfGrams).toInt()
          val _tmpCalories: Int?
          if (_stmt.isNull(_columnIndexOfCalories)) {
            _tmpCalories = null
          } else {
            _tmpCalories = _stmt.getLong(_columnIndexOfCalories).toInt()
          }
          val _tmpProtein: Double?
          if (_stmt.isNull(_columnIndexOfProtein)) {
            _tmpProtein = null
          } else {
            // Missing macro values stay null rather than becoming 0.0, so "unknown" and "zero"
            // remain distinct.
            _tmpProtein = _stmt.getDouble(_columnIndexOfProtein)
          }
          val _tmpCarbs: Double?
          if (_stmt.isNull(_columnIndexOfCarbs)) {
            _tmpCarbs = null
          } else {
            _tmpCarbs = _stmt.getDouble(_columnIndexOfCarbs)
          }
          val _tmpFat: Double?
          if (_stmt.isNull(_columnIndexOfFat)) {
            _tmpFat = null
          } else {
            _tmpFat = _stmt.getDouble(_columnIndexOfFat)
          }
          val _tmpMealId: UUID?
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfMealId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfMealId)
          }
          _tmpMealId = __calbankTypeConverters.stringToUuid(_tmp_4)
          val _tmpOwnerUserId: UUID?
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmp_5)
          _item =
              FoodEntity(_tmpId,_tmpFdcId,_tmpDescription,_tmpGrams,_tmpCalories,_tmpProtein,_tmpCarbs,_tmpFat,_tmpMealId,_tmpOwnerUserId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  @Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
  override suspend fun upsertMeal(entity: MealEntity) {
    // INSERT OR REPLACE: on a key conflict SQLite deletes the stored row and inserts a new one, so
    // every column comes from entity. A null field such as serverRevision overwrites whatever was
    // stored. trimMargin strips the "|" margins and the blank first and last lines.
    val _sql: String = """
        |
        |        INSERT OR REPLACE INTO meals (
        |            id, typeRaw, date, notes,
        |            createdAt, updatedAt, deletedAt, ownerUserId,
        |            serverRevision, syncChangeId,
        |            lwwCounter, lwwWriterId, lastOperationId
        |        ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        |    
        """.trimMargin()
    // Write access inside a transaction.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices 1 to 13 must line up with the column list in _sql. Adding a column means adding
        // both a name and a placeholder at the same position.
        var _argIndex: Int = 1
        val _tmpIdText: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmpIdText == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpIdText)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, entity.typeRaw)
        _argIndex = 3
        // date, createdAt and updatedAt go through a nullable conversion here, but reads reject
        // NULL in these columns, so the converter must yield a value for them.
        val _tmp: Long? = __calbankTypeConverters.instantToEpochMillis(entity.date)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 4
        val _tmpNotes: String? = entity.notes
        if (_tmpNotes == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpNotes)
        }
        _argIndex = 5
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_1)
        }
        _argIndex = 6
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_2)
        }
        _argIndex = 7
        val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.deletedAt)
        if (_tmp_3 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp_3)
        }
        _argIndex = 8
        val _tmpOwnerUserIdText: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserIdText == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpOwnerUserIdText)
        }
        _argIndex = 9
        val _tmpServerRevision: Long? = entity.serverRevision
        if (_tmpServerRevision == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmpServerRevision)
        }
        _argIndex = 10
        val _tmpSyncChangeId: Long? = entity.syncChangeId
        if (_tmpSyncChangeId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmpSyncChangeId)
        }
        _argIndex = 11
        val _tmpLwwCounter: Long? = entity.lwwCounter
        if (_tmpLwwCounter == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmpLwwCounter)
        }
        _argIndex = 12
        val _tmp_4: String? = __calbankTypeConverters.uuidToString(entity.lwwWriterId)
        if (_tmp_4 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_4)
        }
        _argIndex = 13
        val _tmp_5: String? = __calbankTypeConverters.uuidToString(entity.lastOperationId)
        if (_tmp_5 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_5)
        }
        // A single step runs the insert, and its result is not inspected.
        _stmt.step()
      } finally {
        // Closing in finally releases the statement even when a bind or the step throws.
        _stmt.close()
      }
    }
  }
}
