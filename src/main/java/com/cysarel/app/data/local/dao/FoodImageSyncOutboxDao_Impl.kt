/*
 * Stores and reads the rows of the food_image_sync_outbox table for one owner at a time. An upsert
 * adapter writes whole entities keyed by taskKey. dueEntries lists the rows whose nextAttemptAt
 * has arrived, pendingTaskCountForMeal counts one meal's rows, and deleteEntry removes one row.
 * Each method runs its SQL through performSuspending on the shared database: reads are read-only,
 * and writes run in a transaction. UUIDs are stored as text and Instants as epoch milliseconds,
 * both through one shared CalbankTypeConverters instance, so the bind side and the read side must
 * keep using the same conversions.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.FoodImageSyncOutboxEntity

import java.time.Instant
import java.util.UUID

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class FoodImageSyncOutboxDao_Impl(
  __db: RoomDatabase,
) : FoodImageSyncOutboxDao {
  private val __db: RoomDatabase

  /**
   * One converter instance serves every bind and read path in this class. getRequiredConverters
   * returns an empty list, so nothing is supplied from outside and this instance is built here.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Tries the INSERT first and falls back to the UPDATE when the insert hits a primary-key
   * conflict. Together the two adapters give insert-or-replace behaviour keyed by taskKey.
   */
  private val __upsertAdapterOfFoodImageSyncOutboxEntity:
      EntityUpsertAdapter<FoodImageSyncOutboxEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfFoodImageSyncOutboxEntity =
        EntityUpsertAdapter<FoodImageSyncOutboxEntity>(object :
            EntityInsertAdapter<FoodImageSyncOutboxEntity>() {
      // The column order in this statement fixes the bind indexes 1 to 12 used below. Adding or
      // reordering a column means changing both places together.
      protected override fun createQuery(): String =
          "INSERT INTO `food_image_sync_outbox` (`taskKey`,`ownerUserId`,`mealId`,`foodId`,`analysisJobId`,`mediaKey`,`pictureUrl`,`attemptCount`,`nextAttemptAt`,`lastError`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FoodImageSyncOutboxEntity) {
        statement.bindText(1, entity.taskKey)
        // A null converter result is bound as SQL NULL. dueEntries treats NULL in this column as
        // an error when reading, so such a row would make that query throw.
        val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpOwnerUserId)
        }
        val _tmpMealId: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmpMealId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpMealId)
        }
        val _tmpFoodId: String? = __calbankTypeConverters.uuidToString(entity.foodId)
        if (_tmpFoodId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpFoodId)
        }
        val _tmpAnalysisJobId: String? = __calbankTypeConverters.uuidToString(entity.analysisJobId)
        if (_tmpAnalysisJobId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAnalysisJobId)
        }
        statement.bindText(6, entity.mediaKey)
        statement.bindText(7, entity.pictureUrl)
        // The Int is widened to Long for storage, and dueEntries narrows it back with toInt.
        statement.bindLong(8, entity.attemptCount.toLong())
        // The Instant is stored as epoch milliseconds, so 1.5 seconds after the epoch becomes
        // 1500. dueEntries compares nextAttemptAt against a now value encoded the same way.
        val _tmpNextAttemptAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.nextAttemptAt)
        if (_tmpNextAttemptAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpNextAttemptAt)
        }
        // lastError is the only column that is nullable both when written and when read back.
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpLastError)
        }
        val _tmpCreatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmpCreatedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpCreatedAt)
        }
        val _tmpUpdatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmpUpdatedAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpUpdatedAt)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<FoodImageSyncOutboxEntity>() {
      // The UPDATE rewrites every column, including taskKey itself, and matches the row on the
      // 13th parameter.
      protected override fun createQuery(): String =
          "UPDATE `food_image_sync_outbox` SET `taskKey` = ?,`ownerUserId` = ?,`mealId` = ?,`foodId` = ?,`analysisJobId` = ?,`mediaKey` = ?,`pictureUrl` = ?,`attemptCount` = ?,`nextAttemptAt` = ?,`lastError` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `taskKey` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FoodImageSyncOutboxEntity) {
        // Binds indexes 1 to 12 in the same order as the insert adapter. The only difference is
        // the extra key bound at the end.
        statement.bindText(1, entity.taskKey)
        val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmpOwnerUserId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpOwnerUserId)
        }
        val _tmpMealId: String? = __calbankTypeConverters.uuidToString(entity.mealId)
        if (_tmpMealId == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpMealId)
        }
        val _tmpFoodId: String? = __calbankTypeConverters.uuidToString(entity.foodId)
        if (_tmpFoodId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpFoodId)
        }
        val _tmpAnalysisJobId: String? = __calbankTypeConverters.uuidToString(entity.analysisJobId)
        if (_tmpAnalysisJobId == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAnalysisJobId)
        }
        statement.bindText(6, entity.mediaKey)
        statement.bindText(7, entity.pictureUrl)
        statement.bindLong(8, entity.attemptCount.toLong())
        val _tmpNextAttemptAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.nextAttemptAt)
        if (_tmpNextAttemptAt == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpNextAttemptAt)
        }
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpLastError)
        }
        val _tmpCreatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmpCreatedAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpCreatedAt)
        }
        val _tmpUpdatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmpUpdatedAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpUpdatedAt)
        }
        // Binds the WHERE key. Because taskKey is also set to this same value, an update never
        // changes a row's key.
        statement.bindText(13, entity.taskKey)
      }
    })
  }

  /**
   * Runs as a write transaction. Enqueuing an existing taskKey again replaces that row's fields,
   * such as attemptCount, nextAttemptAt and lastError, instead of adding a second row.
   */
  public override suspend fun upsertEntry(entity: FoodImageSyncOutboxEntity): Unit {
    return performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfFoodImageSyncOutboxEntity.upsert(_connection, entity)
    }
  }

  /**
   * Returns the owner's rows with nextAttemptAt <= now, earliest due first, with ties ordered by
   * taskKey so the order is deterministic. For example, with rows due at 1000 and 2000 ms and now
   * = 1500, only the first row is returned. The result is an empty list when nothing is due.
   */
  public override suspend fun dueEntries(ownerUserId: UUID, now: Instant):
      List<FoodImageSyncOutboxEntity> {
    val _sql: String =
        "SELECT * FROM food_image_sync_outbox WHERE ownerUserId = ? AND nextAttemptAt <= ? ORDER BY nextAttemptAt ASC, taskKey ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmpOwnerUserId == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwnerUserId)
        }
        // now is encoded with the same millisecond conversion as the stored column, so the
        // comparison is like with like. A row whose nextAttemptAt equals now counts as due.
        val _tmpNow: Long? = __calbankTypeConverters.instantToEpochMillis(now)
        if (_tmpNow == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindLong(2, _tmpNow)
        }
        // Column indexes are looked up by name once, before the row loop. The lookup throws if a
        // column is absent.
        val _columnIndexOfTaskKey: Int = getColumnIndexOrThrow(_stmt, "taskKey")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfAnalysisJobId: Int = getColumnIndexOrThrow(_stmt, "analysisJobId")
        val _columnIndexOfMediaKey: Int = getColumnIndexOrThrow(_stmt, "mediaKey")
        val _columnIndexOfPictureUrl: Int = getColumnIndexOrThrow(_stmt, "pictureUrl")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<FoodImageSyncOutboxEntity> = mutableListOf()
        // Each successful step yields one row and one entity. The loop ends when step returns
        // false.
        while (_stmt.step()) {
          val _item: FoodImageSyncOutboxEntity
          val _tmpTaskKey: String
          _tmpTaskKey = _stmt.getText(_columnIndexOfTaskKey)
          val _tmpOwnerUserId_1: UUID
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          // If the converter yields null, error throws IllegalStateException and the whole query
          // fails; the row is not skipped.
          val _tmp_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId_1 = _tmp_1
          }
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
          val _tmpAnalysisJobId: UUID
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfAnalysisJobId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfAnalysisJobId)
          }
          val _tmp_7: UUID? = __calbankTypeConverters.stringToUuid(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpAnalysisJobId = _tmp_7
          }
          val _tmpMediaKey: String
          _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey)
          val _tmpPictureUrl: String
          _tmpPictureUrl = _stmt.getText(_columnIndexOfPictureUrl)
          val _tmpAttemptCount: Int
          // The stored Long is narrowed to Int, so a value outside the Int range would wrap.
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpNextAttemptAt: Instant
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          // A NULL or unconvertible timestamp fails the whole query, in the same way as the UUID
          // columns.
          val _tmp_9: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpNextAttemptAt = _tmp_9
          }
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCreatedAt: Instant
          val _tmp_10: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_11: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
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
          val _tmp_13: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
          if (_tmp_13 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_13
          }
          // The arguments are passed by position in column order. Reordering the entity's
          // constructor parameters would silently assign values to the wrong fields.
          _item = FoodImageSyncOutboxEntity(_tmpTaskKey,_tmpOwnerUserId_1,_tmpMealId,_tmpFoodId,_tmpAnalysisJobId,_tmpMediaKey,_tmpPictureUrl,_tmpAttemptCount,_tmpNextAttemptAt,_tmpLastError,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // Runs even when error is thrown partway through the loop, so the prepared statement is
        // always released.
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row for the owner and meal, whatever its nextAttemptAt. Tasks that are not yet
   * due are counted too: three rows, with one scheduled later, gives 3.
   */
  public override suspend fun pendingTaskCountForMeal(ownerUserId: UUID, mealId: UUID): Int {
    val _sql: String =
        "SELECT COUNT(*) FROM food_image_sync_outbox WHERE ownerUserId = ? AND mealId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmpOwnerUserId == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwnerUserId)
        }
        val _tmpMealId: String? = __calbankTypeConverters.uuidToString(mealId)
        if (_tmpMealId == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindText(2, _tmpMealId)
        }
        val _result: Int
        // COUNT(*) produces one row, and column 0 holds the count. If no row comes back, the
        // result falls back to 0.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes only a row whose taskKey and ownerUserId both match. If nothing matches, nothing is
   * deleted and no error is raised.
   */
  public override suspend fun deleteEntry(taskKey: String, ownerUserId: UUID): Unit {
    val _sql: String =
        "DELETE FROM food_image_sync_outbox WHERE taskKey = ? AND ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, taskKey)
        _argIndex = 2
        val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(ownerUserId)
        if (_tmpOwnerUserId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpOwnerUserId)
        }
        // A single step executes the DELETE. The outcome is discarded, so the caller cannot tell
        // whether a row was removed.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The empty list means no converters are supplied to this class from outside.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
