/*
 * Caches food-recognition results in the food_recognition_cache table, one row per sourceIdentity
 * and semanticsKey pair, behind the FoodRecognitionCacheDao interface. Writes go through a single
 * upsert adapter that pairs an INSERT with an UPDATE matched on that pair. find reads at most one
 * row back into a FoodRecognitionCacheEntity, while delete and deleteExpired remove rows by key or
 * by age. Instant columns pass through one shared CalbankTypeConverters instance in both
 * directions, and booleans are stored as 1 or 0. Every method does its work inside
 * performSuspending and closes its prepared statement in a finally block.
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
import com.cysarel.app.data.local.entities.FoodRecognitionCacheEntity
import java.time.Instant
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
class FoodRecognitionCacheDao_Impl(
  __db: RoomDatabase,
) : FoodRecognitionCacheDao {
  /**
   * Database that every performSuspending call runs against; init assigns it once from the
   * constructor argument of the same name.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance serves both the bind code and find, so Instant-to-Long conversion
   * matches for writes and reads.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Combines the insert and update adapters built in init; upsert tries the INSERT first and runs
   * the UPDATE only when the insert fails on a uniqueness conflict.
   */
  private val __upsertAdapterOfFoodRecognitionCacheEntity: EntityUpsertAdapter<FoodRecognitionCacheEntity>

  init {
    this.__db = __db
    this.__upsertAdapterOfFoodRecognitionCacheEntity = EntityUpsertAdapter<FoodRecognitionCacheEntity>(object : EntityInsertAdapter<FoodRecognitionCacheEntity>() {
      // The column order here fixes the placeholder numbers used in bind: 1 is sourceIdentity and
      // 10 is expiresAt.
      protected override fun createQuery(): String = "INSERT INTO `food_recognition_cache` (`sourceIdentity`,`semanticsKey`,`modelVersion`,`semanticVersion`,`includeNutrition`,`languageCode`,`resultJson`,`createdAt`,`updatedAt`,`expiresAt`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: FoodRecognitionCacheEntity) {
        statement.bindText(1, entity.sourceIdentity)
        statement.bindText(2, entity.semanticsKey)
        statement.bindText(3, entity.modelVersion)
        statement.bindText(4, entity.semanticVersion)
        // SQLite has no boolean type, so true is bound as 1 and false as 0; find turns any nonzero
        // value back into true.
        val _tmp: Int = if (entity.includeNutrition) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpLanguageCode: String? = entity.languageCode
        if (_tmpLanguageCode == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLanguageCode)
        }
        statement.bindText(7, entity.resultJson)
        // If the converter yields null for createdAt the column gets NULL, but find then throws on
        // that row because it requires a non-null createdAt; updatedAt below follows the same
        // rule.
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_1)
        }
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_2 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_2)
        }
        // expiresAt may be null, and a NULL here keeps the row out of every deleteExpired purge.
        val _tmpExpiresAt: Instant? = entity.expiresAt
        val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpExpiresAt)
        if (_tmp_3 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_3)
        }
      }
    }
    , object : EntityDeleteOrUpdateAdapter<FoodRecognitionCacheEntity>() {
      // Sets every column, key columns included, and finds the target row through placeholders 11
      // and 12; if no row has that pair, nothing changes.
      protected override fun createQuery(): String = "UPDATE `food_recognition_cache` SET `sourceIdentity` = ?,`semanticsKey` = ?,`modelVersion` = ?,`semanticVersion` = ?,`includeNutrition` = ?,`languageCode` = ?,`resultJson` = ?,`createdAt` = ?,`updatedAt` = ?,`expiresAt` = ? WHERE `sourceIdentity` = ? AND `semanticsKey` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: FoodRecognitionCacheEntity) {
        statement.bindText(1, entity.sourceIdentity)
        statement.bindText(2, entity.semanticsKey)
        statement.bindText(3, entity.modelVersion)
        statement.bindText(4, entity.semanticVersion)
        val _tmp: Int = if (entity.includeNutrition) 1 else 0
        statement.bindLong(5, _tmp.toLong())
        val _tmpLanguageCode: String? = entity.languageCode
        if (_tmpLanguageCode == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLanguageCode)
        }
        statement.bindText(7, entity.resultJson)
        val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_1 == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmp_1)
        }
        val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_2 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_2)
        }
        val _tmpExpiresAt: Instant? = entity.expiresAt
        val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpExpiresAt)
        if (_tmp_3 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_3)
        }
        // These placeholders repeat the key values for the WHERE clause, so the key columns are
        // rewritten with their own values and the pair never changes through this update.
        statement.bindText(11, entity.sourceIdentity)
        statement.bindText(12, entity.semanticsKey)
      }
    }
    )
  }

  /**
   * Runs as a writable call inside a transaction, so the insert attempt and any fallback update
   * are applied together.
   */
  public override suspend fun upsert(entity: FoodRecognitionCacheEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfFoodRecognitionCacheEntity.upsert(_connection, entity)
  }

  public override suspend fun find(sourceIdentity: String, semanticsKey: String): FoodRecognitionCacheEntity? {
    // LIMIT 1 returns at most one row even if several share the pair, and find steps only once.
    val _sql: String = """
        |
        |        SELECT * FROM food_recognition_cache
        |        WHERE sourceIdentity = ? AND semanticsKey = ?
        |        LIMIT 1
        |        
        """.trimMargin()
    // Read-only and outside a transaction, since only a single SELECT runs.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, sourceIdentity)
        _stmt.bindText(2, semanticsKey)
        // Column positions are looked up by name because SELECT * leaves their order to the table;
        // a missing column throws before any row is read.
        val _columnIndexOfSourceIdentity: Int = getColumnIndexOrThrow(_stmt, "sourceIdentity")
        val _columnIndexOfSemanticsKey: Int = getColumnIndexOrThrow(_stmt, "semanticsKey")
        val _columnIndexOfModelVersion: Int = getColumnIndexOrThrow(_stmt, "modelVersion")
        val _columnIndexOfSemanticVersion: Int = getColumnIndexOrThrow(_stmt, "semanticVersion")
        val _columnIndexOfIncludeNutrition: Int = getColumnIndexOrThrow(_stmt, "includeNutrition")
        val _columnIndexOfLanguageCode: Int = getColumnIndexOrThrow(_stmt, "languageCode")
        val _columnIndexOfResultJson: Int = getColumnIndexOrThrow(_stmt, "resultJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfExpiresAt: Int = getColumnIndexOrThrow(_stmt, "expiresAt")
        // Stays null when step() finds no row, so an absent key yields null rather than an error.
        val _result: FoodRecognitionCacheEntity?
        if (_stmt.step()) {
          val _tmpSourceIdentity: String
          _tmpSourceIdentity = _stmt.getText(_columnIndexOfSourceIdentity)
          val _tmpSemanticsKey: String
          _tmpSemanticsKey = _stmt.getText(_columnIndexOfSemanticsKey)
          val _tmpModelVersion: String
          _tmpModelVersion = _stmt.getText(_columnIndexOfModelVersion)
          val _tmpSemanticVersion: String
          _tmpSemanticVersion = _stmt.getText(_columnIndexOfSemanticVersion)
          val _tmpIncludeNutrition: Boolean
          val _tmp: Int
          // Example: a stored 0 gives false, while 1 or any other nonzero value gives true.
          _tmp = _stmt.getLong(_columnIndexOfIncludeNutrition).toInt()
          _tmpIncludeNutrition = _tmp != 0
          val _tmpLanguageCode: String?
          if (_stmt.isNull(_columnIndexOfLanguageCode)) {
            _tmpLanguageCode = null
          } else {
            _tmpLanguageCode = _stmt.getText(_columnIndexOfLanguageCode)
          }
          val _tmpResultJson: String
          _tmpResultJson = _stmt.getText(_columnIndexOfResultJson)
          val _tmpCreatedAt: Instant
          val _tmp_1: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          // A NULL createdAt, or one the converter cannot turn into an Instant, throws
          // IllegalStateException through error() instead of returning a partial entity.
          val _tmp_2: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_1)
          if (_tmp_2 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmp_2
          }
          val _tmpUpdatedAt: Instant
          val _tmp_3: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_4: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_3)
          if (_tmp_4 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmp_4
          }
          val _tmpExpiresAt: Instant?
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfExpiresAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfExpiresAt)
          }
          // Unlike the two timestamps above, a null expiresAt is carried into the entity as null.
          _tmpExpiresAt = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          _result = FoodRecognitionCacheEntity(
            sourceIdentity = _tmpSourceIdentity,
            semanticsKey = _tmpSemanticsKey,
            modelVersion = _tmpModelVersion,
            semanticVersion = _tmpSemanticVersion,
            includeNutrition = _tmpIncludeNutrition,
            languageCode = _tmpLanguageCode,
            resultJson = _tmpResultJson,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
            expiresAt = _tmpExpiresAt,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or error() throws.
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row for the exact pair, if there is one; a missing pair is not an error, and the
   * caller gets no count of removed rows.
   */
  public override suspend fun delete(sourceIdentity: String, semanticsKey: String) {
    val _sql: String = "DELETE FROM food_recognition_cache WHERE sourceIdentity = ? AND semanticsKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, sourceIdentity)
        _stmt.bindText(2, semanticsKey)
        // A single step() executes the DELETE, and its return value is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * now is compared directly with the stored expiresAt number, so it must be in the same units
   * that instantToEpochMillis writes.
   */
  public override suspend fun deleteExpired(now: Long): Int {
    // Rows without an expiry are never purged, and a row counts as expired at its boundary: with
    // now = 1000, a row whose expiresAt is 1000 is deleted and one at 1001 stays.
    val _sql: String = "DELETE FROM food_recognition_cache WHERE expiresAt IS NOT NULL AND expiresAt <= ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, now)
        _stmt.step()
        // Returns the number of rows the DELETE removed, read from the connection right after
        // step() and before the statement is closed.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list, because the only converter used is the instance this class creates
     * itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
