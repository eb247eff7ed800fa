package com.cysarel.app.data.local.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import java.time.Instant
import java.util.UUID

// Room implementation of MealSyncDao; maps statement columns into MealSyncOutboxEntity values.
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class MealSyncDao_Impl(
  __db: RoomDatabase,
) : MealSyncDao {
  /**
   * Held only to run queries through performSuspending. The DAO does not open or close the
   * database itself.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance serves every query of this DAO. All UUID and Instant bindings and reads
   * go through it, so stored formats must match what it produces.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  init {
    this.__db = __db
  }

  // Runs the due-entries query given by the caller, binding the owner id and the current instant.
  private fun dueOutboxEntriesQuery(
    _sql: String,
    _connection: SQLiteConnection,
    ownerUserId: UUID,
    nowInstant: Instant,
  ): List<MealSyncOutboxEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The SQL supplied by the caller must put the owner id in its first placeholder and the time
      // in its second. Nothing here checks that the text has exactly two.
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _argIndex = 2
      // The instant is bound as the Long the converter produces, so the query must compare it
      // against columns stored the same way. Those are the timestamp columns read back below
      // through epochMillisToInstant.
      val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(nowInstant)
      if (_tmp_1 == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, _tmp_1)
      }
      // Column positions are resolved by name once, before stepping, so the query may use SELECT *
      // in any column order. A missing column throws here, before any row is read.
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
      // With no matching rows the loop never runs and an empty list is returned, never null.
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
          // ownerUserId must be non-null in every row. One NULL, or a value the converter maps to
          // null, throws IllegalStateException and discards all rows read so far. The finally
          // block still closes the statement.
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
        // attemptCount is stored as a 64-bit integer but narrowed to Int. A stored 4294967297
        // (2^32 + 1) would come back as 1.
        _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
        val _tmpNextAttemptAt: Instant
        val _tmp_6: Long?
        if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
          _tmp_6 = null
        } else {
          _tmp_6 = _stmt.getLong(_columnIndexOfNextAttemptAt)
        }
        // nextAttemptAt, createdAt and updatedAt are required. A NULL in any of them fails the
        // whole query the same way a missing owner or meal id does.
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
        // From here on every column is optional. A NULL, or a value the converter returns as null,
        // is kept as null in the entity instead of raising.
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
        // The arguments are positional and must stay in the entity constructor's parameter order.
        // Several neighbours share a type (UUID?, Long?, Instant?), so a swap would still compile.
        _item = MealSyncOutboxEntity(_tmpTaskKey,_tmpOwnerUserId,_tmpMealId,_tmpOperationRaw,_tmpAttemptCount,_tmpNextAttemptAt,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt,_tmpOperationId,_tmpFoodId,_tmpPayloadJson,_tmpBaseRevision,_tmpLwwCounter,_tmpLwwWriterId,_tmpMigrationStatusRaw,_tmpResultStatusRaw,_tmpServerRevision,_tmpServerUpdatedAt,_tmpServerDeletedAt,_tmpServerLwwCounter,_tmpServerLwwWriterId,_tmpLocalUpdatedAt,_tmpLastAttemptAt,_tmpCompletedAt)
        _result.add(_item)
      }
      // The list is built fresh per call, so callers may keep or modify it without touching later
      // results.
      return _result
    } finally {
      // The statement is closed on every exit, including the error() throws above and a throwing
      // column lookup.
      _stmt.close()
    }
  }

  /**
   * Reads run through performSuspending with the read-only flag set and no wrapping transaction.
   * The whole body, including the row loop, executes on the connection Room hands in, so the
   * statement must not escape the lambda.
   */
  public override suspend fun pendingForMeal(ownerUserId: UUID, mealId: UUID):
      List<MealSyncOutboxEntity> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM meal_sync_outbox WHERE mealId = ? AND ownerUserId = ? AND completedAt IS NULL ORDER BY createdAt, lwwCounter, taskKey"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Placeholder order follows the SQL text: mealId is bound to the first ?, ownerUserId to the
      // second. Swapping the filters in the query without swapping these bindings would match
      // nothing.
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
      // If the converter yields null, the parameter is bound as SQL NULL. "mealId = NULL" is never
      // true in SQLite, so the result is then an empty list rather than every row.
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
      // Same name-based lookup as the shared helper. Both places must be kept in step with the
      // entity's columns, since either throws if a name is missing.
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
      // Each step yields one outbox entry, in the ORDER BY sequence of the query.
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
        // A NULL or unconvertible ownerUserId aborts the read with IllegalStateException. meal id,
        // nextAttemptAt, createdAt and updatedAt below follow the same rule.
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
        // Narrowed from Long to Int exactly as in the due-entries mapping. Values beyond Int range
        // wrap.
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
        // Optional columns map NULL to null without raising, so rows with partial sync state still
        // load.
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
      // The list is the lambda's result and becomes the suspend function's return value. An empty
      // list means no uncompleted entries for this owner and meal.
      _result
    } finally {
      // Closed even when a required column is NULL and the mapping throws midway through the rows.
      _stmt.close()
    }
  }
}
