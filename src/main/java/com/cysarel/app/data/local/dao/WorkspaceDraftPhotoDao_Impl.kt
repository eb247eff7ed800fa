/*
 * Stores and reads draft photo rows in the workspace_draft_photos table for the
 * WorkspaceDraftPhotoDao contract, running SQLite statements on connections supplied by the
 * RoomDatabase. Writes go through an upsert adapter built once in init, or through single UPDATE
 * and DELETE statements that return how many rows they changed. Reads prepare a SELECT, look up
 * column indexes by name, and map each row into a WorkspaceDraftPhotoEntity. One
 * CalbankTypeConverters instance turns UUID ids and Instant timestamps into text and Long columns
 * on the way in, and back on the way out. Every statement is closed in a finally block, so a
 * failed bind or a row that breaks a non-null rule still releases it.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.WorkspaceDraftPhotoEntity

import java.time.Instant
import java.util.UUID

import kotlin.reflect.KClass

/**
 * Takes the database in the constructor and keeps it in __db. Every method passes __db to
 * performSuspending, which supplies the connection for that call.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
class WorkspaceDraftPhotoDao_Impl(
  __db: RoomDatabase,
) : WorkspaceDraftPhotoDao {
  private val __db: RoomDatabase

  /**
   * Created here instead of being obtained from the database, which fits the empty list that
   * getRequiredConverters returns. The upsert binders and every query share this one instance.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Combines the insert and update binders built in init. upsert first tries the INSERT. If that
   * INSERT hits a unique-key conflict, the adapter runs the UPDATE, which is keyed on id.
   */
  private val __upsertAdapterOfWorkspaceDraftPhotoEntity:
      EntityUpsertAdapter<WorkspaceDraftPhotoEntity>

  init {
    this.__db = __db
    this.__upsertAdapterOfWorkspaceDraftPhotoEntity = EntityUpsertAdapter<WorkspaceDraftPhotoEntity>(object :
        EntityInsertAdapter<WorkspaceDraftPhotoEntity>() {
      // The column order here fixes the bind positions: position n in bind must hold the nth
      // listed column. Adding or reordering a column means changing this list and bind together.
      protected override fun createQuery(): String =
          "INSERT INTO `workspace_draft_photos` (`id`,`createdAt`,`imageLocalPath`,`thumbnailLocalPath`,`weight`,`modeRawValue`,`ingredientNameOverride`,`captureSourceRawValue`,`sourceIdentity`,`occurredAt`,`orderIndex`,`weightSourceRawValue`,`weightCapturedAt`,`weightStable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Nullable values are bound with bindNull. The id and the timestamps go through the
      // converter first, and a null converter result is also bound as NULL. Example: a weight of
      // 152.5 is bound as a double at position 5, while a null weight is bound as NULL.
      protected override fun bind(statement: SQLiteStatement, entity: WorkspaceDraftPhotoEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // createdAt, occurredAt and weightCapturedAt pass through instantToEpochMillis and are
        // bound as Long. The readers reverse this with epochMillisToInstant, so the two converter
        // methods must stay inverses of each other, or stored timestamps will read back changed.
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmp_1)
        }
        // These values are bound without a null check, because bindText takes a non-null String.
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
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.occurredAt)
        if (_tmp_2 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_2)
        }
        // orderIndex is an Int widened to Long, because the statement binds integers only as Long.
        statement.bindLong(11, entity.orderIndex.toLong())
        val _tmpWeightSourceRawValue: String? = entity.weightSourceRawValue
        if (_tmpWeightSourceRawValue == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpWeightSourceRawValue)
        }
        val _tmp_3: Instant? = entity.weightCapturedAt
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(_tmp_3)
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_4)
        }
        // weightStable is stored as 1 for true and 0 for false. The readers treat any nonzero
        // value as true.
        val _tmp_5: Int = if (entity.weightStable) 1 else 0
        statement.bindLong(14, _tmp_5.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<WorkspaceDraftPhotoEntity>() {
      // Writes all fourteen columns back, including id. The entity's id is used again as the WHERE
      // key at position 15.
      protected override fun createQuery(): String =
          "UPDATE `workspace_draft_photos` SET `id` = ?,`createdAt` = ?,`imageLocalPath` = ?,`thumbnailLocalPath` = ?,`weight` = ?,`modeRawValue` = ?,`ingredientNameOverride` = ?,`captureSourceRawValue` = ?,`sourceIdentity` = ?,`occurredAt` = ?,`orderIndex` = ?,`weightSourceRawValue` = ?,`weightCapturedAt` = ?,`weightStable` = ? WHERE `id` = ?"

      // Binds positions 1 to 14 exactly as the insert binder does. The two bodies must be changed
      // together, or an upsert that falls back to UPDATE would store different values than a fresh
      // insert.
      protected override fun bind(statement: SQLiteStatement, entity: WorkspaceDraftPhotoEntity) {
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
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
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.occurredAt)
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
        val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(_tmp_3)
        if (_tmp_4 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_4)
        }
        val _tmp_5: Int = if (entity.weightStable) 1 else 0
        statement.bindLong(14, _tmp_5.toLong())
        // Position 15 fills the WHERE id = ? placeholder, so the row updated is the one with the
        // entity's id. Position 1 binds the same value, so the stored id is left as it was.
        val _tmp_6: String? = __calbankTypeConverters.uuidToString(entity.id)
        if (_tmp_6 == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmp_6)
        }
      }
    })
  }

  /**
   * Runs with isReadOnly false and inTransaction true. The insert attempt and any fallback update
   * therefore run on one connection as one unit.
   */
  public override suspend fun upsert(entity: WorkspaceDraftPhotoEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfWorkspaceDraftPhotoEntity.upsert(_connection, entity)
  }

  /**
   * Returns every row whose sourceIdentity is not the empty string, sorted by orderIndex, then
   * createdAt, then id. The extra sort keys keep rows with equal orderIndex values in a fixed
   * order. An empty table gives an empty list.
   */
  public override suspend fun all(): List<WorkspaceDraftPhotoEntity> {
    val _sql: String =
        "SELECT * FROM workspace_draft_photos WHERE sourceIdentity != '' ORDER BY orderIndex ASC, createdAt ASC, id ASC"
    // Read-only and outside a transaction. Each call prepares its own statement and closes it in
    // finally.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up by name once, before the loop, so the column order of
        // SELECT * does not matter. A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "imageLocalPath")
        val _columnIndexOfThumbnailLocalPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailLocalPath")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfModeRawValue: Int = getColumnIndexOrThrow(_stmt, "modeRawValue")
        val _columnIndexOfIngredientNameOverride: Int = getColumnIndexOrThrow(_stmt, "ingredientNameOverride")
        val _columnIndexOfCaptureSourceRawValue: Int = getColumnIndexOrThrow(_stmt, "captureSourceRawValue")
        val _columnIndexOfSourceIdentity: Int = getColumnIndexOrThrow(_stmt, "sourceIdentity")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfWeightSourceRawValue: Int = getColumnIndexOrThrow(_stmt, "weightSourceRawValue")
        val _columnIndexOfWeightCapturedAt: Int = getColumnIndexOrThrow(_stmt, "weightCapturedAt")
        val _columnIndexOfWeightStable: Int = getColumnIndexOrThrow(_stmt, "weightStable")
        val _result: MutableList<WorkspaceDraftPhotoEntity> = mutableListOf()
        // Each step moves to the next row and returns false after the last one. If a row's id,
        // createdAt or occurredAt is NULL after conversion, error() throws IllegalStateException,
        // and the whole call fails rather than skipping that row.
        while (_stmt.step()) {
          val _item: WorkspaceDraftPhotoEntity
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfId)
          }
          // The stored text is turned into a UUID by the converter, and a null result is treated
          // as a broken row.
          val _tmpId: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpId == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            val _tmp_1: Long?
            if (_stmt.isNull(_columnIndexOfCreatedAt)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getLong(_columnIndexOfCreatedAt)
            }
            val _tmpCreatedAt: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_1)
            if (_tmpCreatedAt == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              val _tmpImageLocalPath: String
              // Read without an isNull check, because the entity takes this value as a non-null
              // String.
              _tmpImageLocalPath = _stmt.getText(_columnIndexOfImageLocalPath)
              val _tmpThumbnailLocalPath: String
              _tmpThumbnailLocalPath = _stmt.getText(_columnIndexOfThumbnailLocalPath)
              val _tmpWeight: Double?
              if (_stmt.isNull(_columnIndexOfWeight)) {
                _tmpWeight = null
              } else {
                _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
              }
              val _tmpModeRawValue: String
              _tmpModeRawValue = _stmt.getText(_columnIndexOfModeRawValue)
              val _tmpIngredientNameOverride: String?
              if (_stmt.isNull(_columnIndexOfIngredientNameOverride)) {
                _tmpIngredientNameOverride = null
              } else {
                _tmpIngredientNameOverride = _stmt.getText(_columnIndexOfIngredientNameOverride)
              }
              val _tmpCaptureSourceRawValue: String?
              if (_stmt.isNull(_columnIndexOfCaptureSourceRawValue)) {
                _tmpCaptureSourceRawValue = null
              } else {
                _tmpCaptureSourceRawValue = _stmt.getText(_columnIndexOfCaptureSourceRawValue)
              }
              val _tmpSourceIdentity: String
              _tmpSourceIdentity = _stmt.getText(_columnIndexOfSourceIdentity)
              val _tmp_2: Long?
              if (_stmt.isNull(_columnIndexOfOccurredAt)) {
                _tmp_2 = null
              } else {
                _tmp_2 = _stmt.getLong(_columnIndexOfOccurredAt)
              }
              val _tmpOccurredAt: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_2)
              if (_tmpOccurredAt == null) {
                error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
              } else {
                val _tmpOrderIndex: Int
                // orderIndex is read as Long and narrowed to Int, which reverses the widening done
                // in bind.
                _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
                val _tmpWeightSourceRawValue: String?
                if (_stmt.isNull(_columnIndexOfWeightSourceRawValue)) {
                  _tmpWeightSourceRawValue = null
                } else {
                  _tmpWeightSourceRawValue = _stmt.getText(_columnIndexOfWeightSourceRawValue)
                }
                val _tmp_3: Long?
                if (_stmt.isNull(_columnIndexOfWeightCapturedAt)) {
                  _tmp_3 = null
                } else {
                  _tmp_3 = _stmt.getLong(_columnIndexOfWeightCapturedAt)
                }
                // Unlike createdAt and occurredAt, a null here is passed to the entity as is. This
                // matches the nullable binding at position 13.
                val _tmpWeightCapturedAt: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_3)
                val _tmpWeightStable: Boolean
                val _tmp_4: Int
                _tmp_4 = _stmt.getLong(_columnIndexOfWeightStable).toInt()
                // Any nonzero stored value reads as true, so both 1 and 2 give weightStable =
                // true.
                _tmpWeightStable = _tmp_4 != 0
                // Arguments are passed by position, so their order must match the order of the
                // entity constructor's parameters.
                _item =
                    WorkspaceDraftPhotoEntity(_tmpId,_tmpCreatedAt,_tmpImageLocalPath,_tmpThumbnailLocalPath,_tmpWeight,_tmpModeRawValue,_tmpIngredientNameOverride,_tmpCaptureSourceRawValue,_tmpSourceIdentity,_tmpOccurredAt,_tmpOrderIndex,_tmpWeightSourceRawValue,_tmpWeightCapturedAt,_tmpWeightStable)
                _result.add(_item)
              }
            }
          }
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one row by id and returns null when no row matches. The id is bound through the same
   * converter used when writing, so the lookup compares against the stored text form.
   */
  public override suspend fun findById(id: UUID): WorkspaceDraftPhotoEntity? {
    val _sql: String = "SELECT * FROM workspace_draft_photos WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = __calbankTypeConverters.uuidToString(id)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "imageLocalPath")
        val _columnIndexOfThumbnailLocalPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailLocalPath")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfModeRawValue: Int = getColumnIndexOrThrow(_stmt, "modeRawValue")
        val _columnIndexOfIngredientNameOverride: Int = getColumnIndexOrThrow(_stmt, "ingredientNameOverride")
        val _columnIndexOfCaptureSourceRawValue: Int = getColumnIndexOrThrow(_stmt, "captureSourceRawValue")
        val _columnIndexOfSourceIdentity: Int = getColumnIndexOrThrow(_stmt, "sourceIdentity")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfWeightSourceRawValue: Int = getColumnIndexOrThrow(_stmt, "weightSourceRawValue")
        val _columnIndexOfWeightCapturedAt: Int = getColumnIndexOrThrow(_stmt, "weightCapturedAt")
        val _columnIndexOfWeightStable: Int = getColumnIndexOrThrow(_stmt, "weightStable")
        val _result: WorkspaceDraftPhotoEntity?
        if (_stmt.step()) {
          val _tmpId: UUID?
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
          val _tmpCreatedAt: Instant
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_4: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_4
          }
          val _tmpImageLocalPath: String
          _tmpImageLocalPath = _stmt.getText(_columnIndexOfImageLocalPath)
          val _tmpThumbnailLocalPath: String
          _tmpThumbnailLocalPath = _stmt.getText(_columnIndexOfThumbnailLocalPath)
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpModeRawValue: String
          _tmpModeRawValue = _stmt.getText(_columnIndexOfModeRawValue)
          val _tmpIngredientNameOverride: String?
          if (_stmt.isNull(_columnIndexOfIngredientNameOverride)) {
            _tmpIngredientNameOverride = null
          } else {
            _tmpIngredientNameOverride = _stmt.getText(_columnIndexOfIngredientNameOverride)
          }
          val _tmpCaptureSourceRawValue: String?
          if (_stmt.isNull(_columnIndexOfCaptureSourceRawValue)) {
            _tmpCaptureSourceRawValue = null
          } else {
            _tmpCaptureSourceRawValue = _stmt.getText(_columnIndexOfCaptureSourceRawValue)
          }
          val _tmpSourceIdentity: String
          _tmpSourceIdentity = _stmt.getText(_columnIndexOfSourceIdentity)
          val _tmpOccurredAt: Instant
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfOccurredAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfOccurredAt)
          }
          val _tmp_6: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          if (_tmp_6 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpOccurredAt = _tmp_6
          }
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpWeightSourceRawValue: String?
          if (_stmt.isNull(_columnIndexOfWeightSourceRawValue)) {
            _tmpWeightSourceRawValue = null
          } else {
            _tmpWeightSourceRawValue = _stmt.getText(_columnIndexOfWeightSourceRawValue)
          }
          val _tmpWeightCapturedAt: Instant?
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfWeightCapturedAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfWeightCapturedAt)
          }
          // A null weightCapturedAt is kept as null, as in all().
          _tmpWeightCapturedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
          val _tmpWeightStable: Boolean
          val _tmp_8: Int
          _tmp_8 = _stmt.getLong(_columnIndexOfWeightStable).toInt()
          _tmpWeightStable = _tmp_8 != 0
          _result =
              WorkspaceDraftPhotoEntity(_tmpId,_tmpCreatedAt,_tmpImageLocalPath,_tmpThumbnailLocalPath,_tmpWeight,_tmpModeRawValue,_tmpIngredientNameOverride,_tmpCaptureSourceRawValue,_tmpSourceIdentity,_tmpOccurredAt,_tmpOrderIndex,_tmpWeightSourceRawValue,_tmpWeightCapturedAt,_tmpWeightStable)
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
   * Returns a row with exactly this sourceIdentity, or null when none matches. The SQL has no
   * ORDER BY, so if several rows share the sourceIdentity, SQLite decides which one comes back.
   * Unlike all(), this query does not exclude the empty string.
   */
  public override suspend fun findBySourceIdentity(sourceIdentity: String): WorkspaceDraftPhotoEntity? {
    val _sql: String = "SELECT * FROM workspace_draft_photos WHERE sourceIdentity = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, sourceIdentity)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "imageLocalPath")
        val _columnIndexOfThumbnailLocalPath: Int = getColumnIndexOrThrow(_stmt, "thumbnailLocalPath")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfModeRawValue: Int = getColumnIndexOrThrow(_stmt, "modeRawValue")
        val _columnIndexOfIngredientNameOverride: Int = getColumnIndexOrThrow(_stmt, "ingredientNameOverride")
        val _columnIndexOfCaptureSourceRawValue: Int = getColumnIndexOrThrow(_stmt, "captureSourceRawValue")
        val _columnIndexOfSourceIdentity: Int = getColumnIndexOrThrow(_stmt, "sourceIdentity")
        val _columnIndexOfOccurredAt: Int = getColumnIndexOrThrow(_stmt, "occurredAt")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfWeightSourceRawValue: Int = getColumnIndexOrThrow(_stmt, "weightSourceRawValue")
        val _columnIndexOfWeightCapturedAt: Int = getColumnIndexOrThrow(_stmt, "weightCapturedAt")
        val _columnIndexOfWeightStable: Int = getColumnIndexOrThrow(_stmt, "weightStable")
        val _result: WorkspaceDraftPhotoEntity?
        if (_stmt.step()) {
          val _tmpId: UUID?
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
            _tmpId = _tmp_1
          }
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
          val _tmpImageLocalPath: String
          _tmpImageLocalPath = _stmt.getText(_columnIndexOfImageLocalPath)
          val _tmpThumbnailLocalPath: String
          _tmpThumbnailLocalPath = _stmt.getText(_columnIndexOfThumbnailLocalPath)
          val _tmpWeight: Double?
          if (_stmt.isNull(_columnIndexOfWeight)) {
            _tmpWeight = null
          } else {
            _tmpWeight = _stmt.getDouble(_columnIndexOfWeight)
          }
          val _tmpModeRawValue: String
          _tmpModeRawValue = _stmt.getText(_columnIndexOfModeRawValue)
          val _tmpIngredientNameOverride: String?
          if (_stmt.isNull(_columnIndexOfIngredientNameOverride)) {
            _tmpIngredientNameOverride = null
          } else {
            _tmpIngredientNameOverride = _stmt.getText(_columnIndexOfIngredientNameOverride)
          }
          val _tmpCaptureSourceRawValue: String?
          if (_stmt.isNull(_columnIndexOfCaptureSourceRawValue)) {
            _tmpCaptureSourceRawValue = null
          } else {
            _tmpCaptureSourceRawValue = _stmt.getText(_columnIndexOfCaptureSourceRawValue)
          }
          val _tmpSourceIdentity: String
          _tmpSourceIdentity = _stmt.getText(_columnIndexOfSourceIdentity)
          val _tmpOccurredAt: Instant
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfOccurredAt)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfOccurredAt)
          }
          val _tmp_5: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpOccurredAt = _tmp_5
          }
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpWeightSourceRawValue: String?
          if (_stmt.isNull(_columnIndexOfWeightSourceRawValue)) {
            _tmpWeightSourceRawValue = null
          } else {
            _tmpWeightSourceRawValue = _stmt.getText(_columnIndexOfWeightSourceRawValue)
          }
          val _tmpWeightCapturedAt: Instant?
          val _tmp_6: Long?
          if (_stmt.isNull(_columnIndexOfWeightCapturedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfWeightCapturedAt)
          }
          _tmpWeightCapturedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
          val _tmpWeightStable: Boolean
          val _tmp_7: Int
          _tmp_7 = _stmt.getLong(_columnIndexOfWeightStable).toInt()
          _tmpWeightStable = _tmp_7 != 0
          _result =
              WorkspaceDraftPhotoEntity(_tmpId,_tmpCreatedAt,_tmpImageLocalPath,_tmpThumbnailLocalPath,_tmpWeight,_tmpModeRawValue,_tmpIngredientNameOverride,_tmpCaptureSourceRawValue,_tmpSourceIdentity,_tmpOccurredAt,_tmpOrderIndex,_tmpWeightSourceRawValue,_tmpWeightCapturedAt,_tmpWeightStable)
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
   * Returns one more than the largest orderIndex, so a photo given this index sorts after every
   * existing row in all(). Example: with stored indexes 0, 1 and 4, MAX is 4 and the result is 5.
   * With no rows, MAX is NULL, COALESCE turns it into -1, and the result is 0.
   */
  public override suspend fun nextOrderIndex(): Int {
    val _sql: String =
        "SELECT COALESCE(MAX(orderIndex), -1) + 1 FROM workspace_draft_photos"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          // The single result column is an expression with no column name to look up, so it is
          // read by position 0.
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
   * Sets the override on every row with this sourceIdentity, or clears it when null is passed.
   * Returns the number of rows changed: 0 when none match, and more than 1 if several rows share
   * the sourceIdentity.
   */
  public override suspend fun updateIngredientNameOverride(sourceIdentity: String, ingredientNameOverride: String?): Int {
    val _sql: String = "UPDATE workspace_draft_photos SET ingredientNameOverride = ? WHERE sourceIdentity = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (ingredientNameOverride == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, ingredientNameOverride)
        }
        _stmt.bindText(2, sourceIdentity)
        // step() runs the UPDATE. getTotalChangedRows then reports the rows changed by that
        // statement on the same connection, so it must come after step().
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Writes the four weight columns together in one statement, so a row never pairs a new weight
   * with an old source, capture time or stable flag. Returns the count of rows changed, which is 0
   * if no row has this sourceIdentity.
   */
  public override suspend fun updateWeight(
    sourceIdentity: String,
    weight: Double,
    sourceRawValue: String,
    capturedAt: Instant,
    stable: Boolean,
  ): Int {
    val _sql: String =
        "UPDATE workspace_draft_photos SET weight = ?, weightSourceRawValue = ?, weightCapturedAt = ?, weightStable = ? WHERE sourceIdentity = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Positions run from 1 to 5: first the SET list in order, then the WHERE value.
        var _argIndex: Int = 1
        _stmt.bindDouble(_argIndex, weight)
        _argIndex = 2
        _stmt.bindText(_argIndex, sourceRawValue)
        _argIndex = 3
        val _tmp: Long? = __calbankTypeConverters.instantToEpochMillis(capturedAt)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, _tmp)
        }
        _argIndex = 4
        // stable is stored as 1 or 0, matching the upsert binder, so all readers decode it the
        // same way.
        val _tmp_1: Int = if (stable) 1 else 0
        _stmt.bindLong(_argIndex, _tmp_1.toLong())
        _argIndex = 5
        _stmt.bindText(_argIndex, sourceIdentity)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row with this modeRawValue and returns how many were removed. The remaining rows
   * keep their orderIndex values, so gaps can appear. Example: deleting rows 0 to 3 while a row at
   * 4 remains leaves nextOrderIndex at 5.
   */
  public override suspend fun deleteByModeRawValue(modeRawValue: String): Int {
    val _sql: String = "DELETE FROM workspace_draft_photos WHERE modeRawValue = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, modeRawValue)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the row with this id and returns how many rows were deleted, which is 0 when no row
   * has the id.
   */
  public override suspend fun delete(id: UUID): Int {
    val _sql: String = "DELETE FROM workspace_draft_photos WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bound through the same converter as in upsert, so it matches the stored text form of the
        // id.
        val _tmp: String? = __calbankTypeConverters.uuidToString(id)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every row with exactly this sourceIdentity and returns how many were removed. When
   * several rows share it, all of them are removed, while findBySourceIdentity returns only one.
   */
  public override suspend fun deleteBySourceIdentity(sourceIdentity: String): Int {
    val _sql: String = "DELETE FROM workspace_draft_photos WHERE sourceIdentity = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, sourceIdentity)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list; the converter this class uses is created in its own field above.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
