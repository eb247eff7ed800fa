/*
 * Stores and reads scale capture rows in the `scale_captures` table for the ScaleCaptureDao
 * interface, with one RoomDatabase carrying every call. Writes go through an upsert adapter built
 * once in init: it inserts a row and falls back to a full-row update matched on id. Reads map each
 * row back into a ScaleCaptureEntity. A single CalbankTypeConverters instance handles both
 * directions, turning UUIDs into text and Instants into epoch-millisecond longs. observeAll gives
 * a Flow that re-queries when the table changes, and the other methods are suspending
 * single-statement calls; the update and delete methods return how many rows SQLite reports as
 * changed.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.ScaleCaptureEntity

import java.time.Instant
import java.util.UUID

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

/**
 * Receives the RoomDatabase at construction, and every query and write in this class runs on
 * connections obtained from it.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ScaleCaptureDao_Impl(
  __db: RoomDatabase,
) : ScaleCaptureDao {
  /**
   * Database handed to performSuspending and createFlow, which supply the connection each method's
   * block runs on.
   */
  private val __db: RoomDatabase

  /**
   * Shared by the insert, update and read paths, so stored ids and timestamps are written and
   * parsed by the same converter methods.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Holds an insert adapter and an update adapter, both built in init because they bind through
   * the converter field above; an upsert tries the insert first and runs the update when the
   * insert conflicts with an existing row.
   */
  private val __upsertAdapterOfScaleCaptureEntity: EntityUpsertAdapter<ScaleCaptureEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfScaleCaptureEntity = EntityUpsertAdapter<ScaleCaptureEntity>(object : EntityInsertAdapter<ScaleCaptureEntity>() {
      // The nine placeholders follow the column list in order, so bind below must fill positions 1
      // to 9 in exactly that sequence.
      protected override fun createQuery(): String = "INSERT INTO `scale_captures` (`id`,`kindRaw`,`createdAt`,`imageLocalPath`,`thumbnailLocalPath`,`name`,`weight`,`capturedAt`,`captureLocationRaw`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Nullable values bind SQL NULL rather than a default; kindRaw and name are bound as text
      // without a null branch.
      protected override fun bind(statement: SQLiteStatement, entity: ScaleCaptureEntity) {
        // The id goes through the converter as text, and a null converter result binds NULL at
        // position 1.
        val _tmpId: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        statement.bindText(2, entity.kindRaw)
        // createdAt is stored as a Long of epoch milliseconds, the same form that
        // epochMillisToInstant reads back.
        val _tmpCreatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmpCreatedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpCreatedAt)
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
        // A null weight stays NULL in the column, so "no reading" is kept apart from a reading of
        // 0.0.
        val _tmpWeight: Double? = entity.weight
        if (_tmpWeight == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpWeight)
        }
        // capturedAt is optional on the entity; when the converter returns null, position 8 is
        // bound to NULL.
        val _tmpCapturedAt: Instant? = entity.capturedAt
        val _tmp: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpCapturedAt)
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp)
        }
        val _tmpCaptureLocationRaw: String? = entity.captureLocationRaw
        if (_tmpCaptureLocationRaw == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCaptureLocationRaw)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<ScaleCaptureEntity>() {
      // Rewrites all nine columns, id included, for the row whose id matches placeholder 10, so
      // the row keeps its id and every other field is replaced by the entity's values.
      protected override fun createQuery(): String = "UPDATE `scale_captures` SET `id` = ?,`kindRaw` = ?,`createdAt` = ?,`imageLocalPath` = ?,`thumbnailLocalPath` = ?,`name` = ?,`weight` = ?,`capturedAt` = ?,`captureLocationRaw` = ? WHERE `id` = ?"

      // Positions 1 to 9 are bound the same way as in the insert adapter; only the trailing WHERE
      // parameter is extra.
      protected override fun bind(statement: SQLiteStatement, entity: ScaleCaptureEntity) {
        val _tmpId: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmpId == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpId)
        }
        statement.bindText(2, entity.kindRaw)
        val _tmpCreatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmpCreatedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpCreatedAt)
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
        val _tmpCapturedAt: Instant? = entity.capturedAt
        val _tmp: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpCapturedAt)
        if (_tmp == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp)
        }
        val _tmpCaptureLocationRaw: String? = entity.captureLocationRaw
        if (_tmpCaptureLocationRaw == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCaptureLocationRaw)
        }
        // Placeholder 10 is the WHERE id; it is converted again from entity.id, so it matches the
        // value bound to position 1.
        val _tmpId_1: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmpId_1 == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpId_1)
        }
      }
    })
  }

  /**
   * Runs as a write (read-only false) inside a transaction (true), so the insert attempt and any
   * fallback update happen together on one connection.
   */
  public override suspend fun upsert(entity: ScaleCaptureEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfScaleCaptureEntity.upsert(_connection, entity)
  }

  /**
   * Newest createdAt first; rows with the same createdAt are ordered by id descending, compared as
   * the stored text, so the order stays fixed between emissions.
   */
  public override fun observeAll(): Flow<List<ScaleCaptureEntity>> {
    val _sql: String = "SELECT * FROM scale_captures ORDER BY createdAt DESC, id DESC"
    // Not wrapped in a transaction; the block re-runs and emits a fresh full list each time
    // `scale_captures` is reported as changed.
    return createFlow(__db, false, arrayOf("scale_captures")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per query, before any row is read;
        // getColumnIndexOrThrow throws if a column is absent from the result.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKindRaw: Int = getColumnIndexOrThrow(_stmt, "kindRaw")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "imageLocalPath")
        val _columnIndexOfThumbnailLocalPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailLocalPath")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfCapturedAt: Int = getColumnIndexOrThrow(_stmt, "capturedAt")
        val _columnIndexOfCaptureLocationRaw: Int = getColumnIndexOrThrow(_stmt, "captureLocationRaw")
        val _result: MutableList<ScaleCaptureEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, so an empty
        // table emits an empty list.
        while (_stmt.step()) {
          val _item: ScaleCaptureEntity
          val _tmp: UUID
          val _tmpId: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId)
          }
          // If the converter gives no UUID for the stored id, error() throws
          // IllegalStateException; that aborts the whole query, and the Flow's collector receives
          // the exception instead of a list.
          val _tmp_1: UUID? = __calbankTypeConverters.stringToUuid(_tmpId)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmp = _tmp_1
          }
          val _tmpKindRaw: String
          // kindRaw and name are read with getText without a null check, since the entity takes
          // non-null strings for both.
          _tmpKindRaw = _stmt.getText(_columnIndexOfKindRaw)
          val _tmpCreatedAt: Instant
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          // createdAt is required: a NULL column reaches the converter as null, and a null result
          // throws, just like the id.
          val _tmp_3: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_3
          }
          val _tmpImageLocalPath: String?
          if (_stmt.isNull(_columnIndexOfImageLocalPath)) {
            _tmpImageLocalPath = null
          } else {
            _tmpImageLocalPath = _stmt.getText(_columnIndexOfImageLocalPath)
          }
          val _tmpThumbnailLocalPath: String?
          if (_stmt.isNull(_columnIndexOfThumbnailLocalPath)) {
            _tmpThumbnailLocalPath = null
          } else {
            _tmpThumbnailLocalPath = _stmt.getText(_columnIndexOfThumbnailLocalPath)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            // A NULL weight maps back to a null Double, matching the way the insert and update
            // adapters store it.
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpCapturedAt: Instant?
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfCapturedAt)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfCapturedAt)
          }
          // capturedAt is optional, so a null from the converter is kept and nothing throws,
          // unlike createdAt.
          _tmpCapturedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_4)
          val _tmpCaptureLocationRaw: String?
          if (_stmt.isNull(_columnIndexOfCaptureLocationRaw)) {
            _tmpCaptureLocationRaw = null
          } else {
            _tmpCaptureLocationRaw = _stmt.getText(_columnIndexOfCaptureLocationRaw)
          }
          _item = ScaleCaptureEntity(
            id = _tmp,
            kindRaw = _tmpKindRaw,
            createdAt = _tmpCreatedAt,
            imageLocalPath = _tmpImageLocalPath,
            thumbnailLocalPath = _tmpThumbnailLocalPath,
            name = _tmpName,
            weight = _tmpWeight,
            capturedAt = _tmpCapturedAt,
            captureLocationRaw = _tmpCaptureLocationRaw,
          )
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed whether mapping finishes or error() throws partway through the
        // rows.
        _stmt.close()
      }
    }
  }

  /**
   * Runs read-only (true) and outside a transaction (false); LIMIT 1 stops after the first
   * matching row.
   */
  public override suspend fun findById(id: UUID): ScaleCaptureEntity? {
    val _sql: String = "SELECT * FROM scale_captures WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The UUID is converted with the same uuidToString the writers use, so the text compared
        // against the id column is in the stored form.
        val _tmpId: String? = __calbankTypeConverters.uuidToString(id)
        if (_tmpId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpId)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKindRaw: Int = getColumnIndexOrThrow(_stmt, "kindRaw")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "imageLocalPath")
        val _columnIndexOfThumbnailLocalPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailLocalPath")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfCapturedAt: Int = getColumnIndexOrThrow(_stmt, "capturedAt")
        val _columnIndexOfCaptureLocationRaw: Int = getColumnIndexOrThrow(_stmt, "captureLocationRaw")
        val _result: ScaleCaptureEntity?
        if (_stmt.step()) {
          val _tmpId_1: UUID
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          val _tmp_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId_1 = _tmp_1
          }
          val _tmpKindRaw: String
          _tmpKindRaw = _stmt.getText(_columnIndexOfKindRaw)
          val _tmpCreatedAt: Instant
          val _tmp_2: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_3: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_3
          }
          val _tmpImageLocalPath: String?
          if (_stmt.isNull(_columnIndexOfImageLocalPath)) {
            _tmpImageLocalPath = null
          } else {
            _tmpImageLocalPath = _stmt.getText(_columnIndexOfImageLocalPath)
          }
          val _tmpThumbnailLocalPath: String?
          if (_stmt.isNull(_columnIndexOfThumbnailLocalPath)) {
            _tmpThumbnailLocalPath = null
          } else {
            _tmpThumbnailLocalPath = _stmt.getText(_columnIndexOfThumbnailLocalPath)
          }
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpCapturedAt: Instant?
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfCapturedAt)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfCapturedAt)
          }
          _tmpCapturedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_4)
          val _tmpCaptureLocationRaw: String?
          if (_stmt.isNull(_columnIndexOfCaptureLocationRaw)) {
            _tmpCaptureLocationRaw = null
          } else {
            _tmpCaptureLocationRaw = _stmt.getText(_columnIndexOfCaptureLocationRaw)
          }
          _result = ScaleCaptureEntity(
            id = _tmpId_1,
            kindRaw = _tmpKindRaw,
            createdAt = _tmpCreatedAt,
            imageLocalPath = _tmpImageLocalPath,
            thumbnailLocalPath = _tmpThumbnailLocalPath,
            name = _tmpName,
            weight = _tmpWeight,
            capturedAt = _tmpCapturedAt,
            captureLocationRaw = _tmpCaptureLocationRaw,
          )
        } else {
          // An unknown id gives null rather than an exception; exceptions come only from a matched
          // row with a missing id or createdAt.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A write in a transaction that changes only the name column; for example, an existing id
   * returns 1 and an id with no row returns 0.
   */
  public override suspend fun updateName(id: UUID, name: String): Int {
    val _sql: String = "UPDATE scale_captures SET name = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        _argIndex = 2
        val _tmpId: String? = __calbankTypeConverters.uuidToString(id)
        if (_tmpId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpId)
        }
        // step() runs the UPDATE; its Boolean is ignored because an UPDATE produces no result
        // rows.
        _stmt.step()
        // The changed-row count is read from the same connection right after the UPDATE, so it
        // reflects this statement.
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Passing null binds NULL, which clears a stored weight rather than leaving it unchanged; the
   * returned count shows whether a row matched the id.
   */
  public override suspend fun updateWeight(id: UUID, weight: Double?): Int {
    val _sql: String = "UPDATE scale_captures SET weight = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (weight == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindDouble(_argIndex, weight)
        }
        _argIndex = 2
        val _tmpId: String? = __calbankTypeConverters.uuidToString(id)
        if (_tmpId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpId)
        }
        _stmt.step()
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes rows whose id text matches the converted UUID and returns how many went: 0 when no row
   * has that id.
   */
  public override suspend fun delete(id: UUID): Int {
    val _sql: String = "DELETE FROM scale_captures WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmpId: String? = __calbankTypeConverters.uuidToString(id)
        if (_tmpId == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmpId)
        }
        // The DELETE runs on this step() call, and the count is then read from the same
        // connection.
        _stmt.step()
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list, so the database has no converter instances to provide; the converter
   * used here is constructed in this class's own field.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
