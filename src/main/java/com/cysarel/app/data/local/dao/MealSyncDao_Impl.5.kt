package com.cysarel.app.data.local.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.FoodLocalizationEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealSyncCursorEntity
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import java.time.Instant
import java.util.UUID

/*
 * Room-generated query implementations that read meal relations, food
 * localizations, the sync cursor and the due outbox rows, each backed by a
 * SQLite statement helper.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class MealSyncDao_Impl(
  __db: RoomDatabase,
) : MealSyncDao {
  private val __db: RoomDatabase

  /**
   * One converter instance is shared by every query on this DAO.
   */
  private val __calbankTypeConverters: CalbankTypeConverters

  init {
    this.__db = __db
    this.__calbankTypeConverters = CalbankTypeConverters()
  }

  public override suspend fun localizationsForFood(ownerUserId: UUID, foodId: UUID):
      List<FoodLocalizationEntity> {
    // Sorting by langCode gives callers a repeatable order of localizations for the same food.
    val _sql: String = "SELECT * FROM food_localizations WHERE ownerUserId = ? AND foodId = ? ORDER BY langCode"
    // The query runs on a read-only connection and is not wrapped in a transaction.
    return performSuspending(__db, true, false) { _connection ->
      localizationsForFoodLambda0(_sql, this, ownerUserId, foodId, _connection)
    }
  }

  public override suspend fun cursorFor(ownerUserId: UUID): MealSyncCursorEntity? {
    // LIMIT 1 keeps the result to at most one cursor row per owner.
    val _sql: String = "SELECT * FROM meal_sync_cursors WHERE ownerUserId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      cursorForLambda0(_sql, this, ownerUserId, _connection)
    }
  }

  public override suspend fun dueOutboxEntries(ownerUserId: UUID, now: Instant):
      List<MealSyncOutboxEntity> {
    // Only rows whose nextAttemptAt is at or before now are due, so a row scheduled exactly at now
    // is returned. Rows sharing a createdAt are ordered by lwwCounter and then taskKey, rather
    // than in whatever order SQLite happens to pick.
    val _sql: String = "SELECT * FROM meal_sync_outbox WHERE ownerUserId = ? AND nextAttemptAt <= ? ORDER BY createdAt ASC, lwwCounter ASC, taskKey ASC"
    return performSuspending(__db, true, false) { _connection ->
      dueOutboxEntriesLambda0(_sql, this, ownerUserId, now, _connection)
    }
  }

  public companion object {
    private fun activeRelationsForFoodLambda0(
      _sql: String,
      `this`: MealSyncDao_Impl,
      ownerUserId: UUID,
      foodId: UUID,
      _connection: SQLiteConnection,
    ): List<MealFoodRelationEntity> {
      // The statement is closed in the finally block on every path, including when row mapping
      // throws.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = `this`.__calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          // A null from the converter binds SQL NULL. The comparison ownerUserId = NULL is never
          // true, so the query then returns no rows rather than failing.
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        // foodId is bound to the second placeholder, matching its position after ownerUserId in
        // the SQL.
        val _tmp_1: String? = `this`.__calbankTypeConverters.uuidToString(foodId)
        if (_tmp_1 == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindText(2, _tmp_1)
        }
        // Column positions are looked up by name once, before stepping, because the query is
        // SELECT *. A column missing from the table throws here before any row is read.
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        // No matching rows yields an empty list, never null.
        val _result: MutableList<MealFoodRelationEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: MealFoodRelationEntity
          val _tmpMealId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMealId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMealId)
          }
          // A NULL mealId, or a converter that yields null, makes error() throw
          // IllegalStateException. One bad row aborts the whole list, and the statement is still
          // closed by the finally block.
          val _tmp_3: UUID? = `this`.__calbankTypeConverters.stringToUuid(_tmp_2)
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
          val _tmpCreatedAt: Instant
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          // createdAt is required. A NULL value, or a null from the converter, throws rather than
          // defaulting.
          val _tmp_9: Instant? = `this`.__calbankTypeConverters.epochMillisToInstant(_tmp_8)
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
          // updatedAt is required and follows the same rule as createdAt.
          val _tmp_11: Instant? = `this`.__calbankTypeConverters.epochMillisToInstant(_tmp_10)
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
          // deletedAt is nullable, so a NULL column stays null here instead of throwing.
          _tmpDeletedAt = `this`.__calbankTypeConverters.epochMillisToInstant(_tmp_12)
          // lwwCounter needs no converter. NULL maps to null, and anything else is the raw stored
          // Long.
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
          // lwwWriterId and lastOperationId are optional, so a null from the converter is kept
          // rather than rejected.
          _tmpLwwWriterId = `this`.__calbankTypeConverters.stringToUuid(_tmp_13)
          val _tmpLastOperationId: UUID?
          val _tmp_14: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = `this`.__calbankTypeConverters.stringToUuid(_tmp_14)
          // The arguments are positional, so their order must match the MealFoodRelationEntity
          // constructor exactly. Swapping two UUID or Instant fields would still compile but would
          // fill the wrong properties.
          _item = MealFoodRelationEntity(_tmpMealId,_tmpFoodId,_tmpOwnerUserId,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpLwwCounter,_tmpLwwWriterId,_tmpLastOperationId)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun localizationsForFoodLambda0(
      _sql: String,
      `this`: MealSyncDao_Impl,
      ownerUserId: UUID,
      foodId: UUID,
      _connection: SQLiteConnection,
    ): List<FoodLocalizationEntity> {
      // The statement is closed in finally even if a non-null column turns out to be NULL partway
      // through the rows.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = `this`.__calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        // foodId is bound to the second placeholder, so the binding order must follow the WHERE
        // clause.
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
        // No matching rows yields an empty list, never null.
        val _result: MutableList<FoodLocalizationEntity> = mutableListOf()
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
          // A NULL id aborts the whole result with IllegalStateException.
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
          // langCode is read without an isNull check because the entity field is a non-null
          // String.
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
          // The ingredients column holds JSON text. A NULL column, or a converter that yields
          // null, throws instead of producing an empty list.
          val _tmp_9: List<String>? = `this`.__calbankTypeConverters.jsonToStringList(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          } else {
            _tmpIngredients = _tmp_9
          }
          val _tmpSource: String
          // source is read without an isNull check, the same as langCode and name.
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpCreatedAt: Instant
          val _tmp_10: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          // createdAt is required. A NULL value throws here.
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
          // updatedAt is required. A NULL value throws here.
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
          // deletedAt is nullable, so a NULL column passes through as null.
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
          // The arguments are positional and must follow the FoodLocalizationEntity constructor
          // order. Several adjacent fields share a type (String, Instant, UUID?), so a misordering
          // would not be caught by the compiler.
          _item = FoodLocalizationEntity(_tmpId,_tmpFoodId,_tmpOwnerUserId,_tmpLangCode,_tmpName,_tmpDescription,_tmpIngredients,_tmpSource,_tmpCreatedAt,_tmpUpdatedAt,_tmpDeletedAt,_tmpLwwCounter,_tmpLwwWriterId,_tmpLastOperationId)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun cursorForLambda0(
      _sql: String,
      `this`: MealSyncDao_Impl,
      ownerUserId: UUID,
      _connection: SQLiteConnection,
    ): MealSyncCursorEntity? {
      // The statement is closed in finally whether or not a row is found.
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
          // A NULL owner in the stored cursor throws instead of returning a partial cursor.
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
          // lastUpdatedAt is required. A NULL column, or a converter that yields null, throws and
          // fails the whole lookup.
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
          // lastId is required, so a NULL value throws here as well.
          val _tmp_6: UUID? = `this`.__calbankTypeConverters.stringToUuid(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpLastId = _tmp_6
          }
          val _tmpLastUpdatedAtRaw: String
          // lastUpdatedAtRaw is read without an isNull check because the entity field is a
          // non-null String. It is kept as text alongside the parsed lastUpdatedAt.
          _tmpLastUpdatedAtRaw = _stmt.getText(_columnIndexOfLastUpdatedAtRaw)
          val _tmpProtocolVersion: Int?
          if (_stmt.isNull(_columnIndexOfProtocolVersion)) {
            _tmpProtocolVersion = null
          } else {
            // protocolVersion is stored as an integer column but read as a Long and narrowed with
            // toInt(), which keeps only the low 32 bits. For example, 4294967297 would come back
            // as 1.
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
          // The arguments are positional in MealSyncCursorEntity constructor order.
          _result = MealSyncCursorEntity(_tmpOwnerUserId,_tmpLastUpdatedAt,_tmpLastId,_tmpLastUpdatedAtRaw,_tmpProtocolVersion,_tmpChangeId,_tmpStateRaw,_tmpLastError)
        } else {
          _result = null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
