/*
 * Stores and reads rows of the recipe_vision_results table through Room. An insert adapter built
 * once in init binds an entity's six fields. It turns the two UUIDs into text and completedAt into
 * a Long through one shared converter instance. byJobAndOwner goes the other way. It binds both
 * ids with the same converter and rebuilds an entity from the first matching row. Both methods run
 * through performSuspending on the same database. insert runs as a write inside a transaction, and
 * the lookup runs read-only without one.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.RecipeVisionResultEntity

import java.time.Instant
import java.util.UUID

import kotlin.reflect.KClass

@Suppress("ktlint:standard:max-line-length", "ktlint:standard:function-naming", "ktlint:standard:trailing-comma-on-declaration-site")
public class RecipeVisionResultDao_Impl(
  __db: RoomDatabase,
) : RecipeVisionResultDao {
  /**
   * One converter instance serves both the insert binding and the query mapping, so values are
   * written and read back with the same rules.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  private val __db: RoomDatabase

  private val __insertAdapterOfRecipeVisionResultEntity: EntityInsertAdapter<RecipeVisionResultEntity>

  init {
    this.__db = __db
    // INSERT OR ABORT makes any constraint violation abort the statement, and insert then throws
    // instead of replacing or skipping the row.
    this.__insertAdapterOfRecipeVisionResultEntity = object : EntityInsertAdapter<RecipeVisionResultEntity>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `recipe_vision_results` (`jobId`,`ownerUserId`,`capabilityRaw`,`mediaKey`,`payloadJson`,`completedAt`) VALUES (?,?,?,?,?,?)"

      // Bind indices are 1-based and must match the column order in createQuery; changing one side
      // alone would put values into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: RecipeVisionResultEntity) {
        // The converter returns String?, so a null result is bound as SQL NULL rather than text.
        val _tmp: String? = __calbankTypeConverters.uuidToString(entity.jobId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        statement.bindText(3, entity.capabilityRaw)
        statement.bindText(4, entity.mediaKey)
        statement.bindText(5, entity.payloadJson)
        // completedAt is bound as an integer from the converter, or NULL if the converter returns
        // null.
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.completedAt)
        if (_tmp_2 == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmp_2)
        }
      }
    }
  }

  /**
   * performSuspending with isReadOnly false and inTransaction true runs this as a write inside a
   * transaction.
   */
  public override suspend fun insert(entity: RecipeVisionResultEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfRecipeVisionResultEntity.insert(_connection, entity)
  }

  public override suspend fun byJobAndOwner(
    jobId: UUID,
    ownerUserId: UUID,
  ): RecipeVisionResultEntity? {
    // LIMIT 1 together with the single step() below means at most one row is read; if nothing
    // matches, the result is null.
    val _sql: String = "SELECT * FROM recipe_vision_results WHERE jobId = ? AND ownerUserId = ? LIMIT 1"
    // Read-only access without a transaction, since the query only selects.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Arguments bind in placeholder order: jobId at 1, ownerUserId at 2.
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(jobId)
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
        // Columns are looked up by name from SELECT *, so the table's column order does not
        // matter; a missing column throws before any row is read.
        val _columnIndexOfJobId: Int = getColumnIndexOrThrow(_stmt, "jobId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfCapabilityRaw: Int = getColumnIndexOrThrow(_stmt, "capabilityRaw")
        val _columnIndexOfMediaKey: Int = getColumnIndexOrThrow(_stmt, "mediaKey")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _result: RecipeVisionResultEntity?
        if (_stmt.step()) {
          val _tmpJobId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfJobId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfJobId)
          }
          // If the converter yields null, error() throws IllegalStateException, because the entity
          // needs a non-null UUID.
          val _tmp_3: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmp_3 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpJobId = _tmp_3
          }
          val _tmpOwnerUserId: UUID
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_5: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
          if (_tmp_5 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmp_5
          }
          val _tmpCapabilityRaw: String
          _tmpCapabilityRaw = _stmt.getText(_columnIndexOfCapabilityRaw)
          val _tmpMediaKey: String
          _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpCompletedAt: Instant
          val _tmp_6: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // The same rule applies to completedAt: a null Instant from the converter fails the read
          // rather than producing an entity.
          val _tmp_7: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
          if (_tmp_7 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCompletedAt = _tmp_7
          }
          _result = RecipeVisionResultEntity(_tmpJobId, _tmpOwnerUserId, _tmpCapabilityRaw, _tmpMediaKey, _tmpPayloadJson, _tmpCompletedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        // The finally block closes the statement even when error() throws during mapping.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because the DAO creates its own CalbankTypeConverters instead of taking
     * one from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
