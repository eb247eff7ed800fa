/*
 * Persists recipe vision jobs in the recipe_vision_jobs table and reads them back as
 * RecipeVisionJobEntity values, using Room's suspending connection helpers. Inserts go through one
 * reusable insert adapter that quietly skips any row that would break a table constraint. Reads
 * prepare a SELECT, bind arguments by position, step through the result and map every column into
 * an entity. The two updates move a row out of the 'pending' status and report how many rows they
 * changed, matching only rows still at 'pending', so once a row has left that status later calls
 * for it change nothing and return 0. Every method shares the one RoomDatabase and the one
 * CalbankTypeConverters instance; reads run read-only outside a transaction and writes run inside
 * one.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.RecipeVisionJobEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Implements RecipeVisionJobDao on top of a single RoomDatabase. The suppressed warning names
 * cover unchecked casts, deprecated or removed API use and redundant projections anywhere in the
 * class. Removing them changes which warnings appear, not how the class behaves.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RecipeVisionJobDao_Impl(
    db: RoomDatabase,
) : RecipeVisionJobDao {
    /**
     * Database that every method opens its connection through. It is assigned once in init from
     * the constructor argument and never replaced.
     */
    private val __db: RoomDatabase

    /**
     * One converter instance shared by every bind and every read in this class. It is built here
     * with its no-argument constructor rather than supplied from outside, which is why
     * getRequiredConverters returns an empty list.
     */
    private val calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

    /**
     * Reusable insert helper that holds the INSERT text and the bind logic. insertIfAbsent passes
     * it a connection on each call, so it keeps no connection of its own and can serve concurrent
     * calls on different connections.
     */
    private val __insertAdapterOfRecipeVisionJobEntity: EntityInsertAdapter<RecipeVisionJobEntity> =
        object : EntityInsertAdapter<RecipeVisionJobEntity>() {
            // OR IGNORE makes SQLite skip, without raising an error, any row that would violate a
            // table constraint such as a uniqueness rule. The thirteen column names fix the
            // 1-based placeholder positions that bind must follow: id is 1 and
            // previousIngredientNamesJson is 13.
            protected override fun createQuery(): String =
                "INSERT OR IGNORE INTO `recipe_vision_jobs` (`id`,`ownerUserId`,`capabilityRaw`,`idempotencyKey`,`mediaKey`,`includeNutrition`,`languageCode`,`namingIngredientsJson`,`statusRaw`,`failureMessage`,`createdAt`,`updatedAt`,`previousIngredientNamesJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Binds each entity field to the placeholder at the same position in the column list
            // above. If two indices were swapped, SQLite's loose column typing would usually store
            // the values in the wrong columns without complaint, so keep this order and the column
            // list in step.
            protected override fun bind(statement: SQLiteStatement, entity: RecipeVisionJobEntity) {
                // id and ownerUserId both pass through the shared converter. Whenever it yields
                // null, SQL NULL is bound in place of text.
                val _tmpId: String? = calbankTypeConverters.uuidToString(entity.id)
                if (_tmpId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, _tmpId)
                }
                val _tmpOwnerUserId: String? = calbankTypeConverters.uuidToString(entity.ownerUserId)
                if (_tmpOwnerUserId == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindText(2, _tmpOwnerUserId)
                }
                // capabilityRaw, idempotencyKey and mediaKey are bound directly as text with no
                // null branch, because bindText only accepts a non-null String, so these entity
                // fields are non-null.
                statement.bindText(3, entity.capabilityRaw)
                statement.bindText(4, entity.idempotencyKey)
                statement.bindText(5, entity.mediaKey)
                // The nullable Boolean is stored as an integer: true becomes 1, false becomes 0
                // and null stays NULL, so the column keeps all three states.
                val _tmp: Int? = entity.includeNutrition?.let { if (it) 1 else 0 }
                if (_tmp == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindLong(6, _tmp.toLong())
                }
                // Optional text fields bind NULL when absent, so their absence survives a round
                // trip and reads back as null.
                val _tmpLanguageCode: String? = entity.languageCode
                if (_tmpLanguageCode == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindText(7, _tmpLanguageCode)
                }
                val _tmpNamingIngredientsJson: String? = entity.namingIngredientsJson
                if (_tmpNamingIngredientsJson == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpNamingIngredientsJson)
                }
                // statusRaw is stored exactly as the entity holds it. pendingJobs,
                // pendingJobsForOwner, finalize and markSucceeded only match the stored value
                // 'pending', so a row inserted with any other value is never picked up or updated
                // by them.
                statement.bindText(9, entity.statusRaw)
                // A NULL failureMessage here reads back as null in every mapping block below.
                val _tmpFailureMessage: String? = entity.failureMessage
                if (_tmpFailureMessage == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpFailureMessage)
                }
                // Timestamps go through the converter as Long values bound with bindLong. The
                // ORDER BY createdAt clauses in the queries below sort on this stored number.
                val _tmp_1: Long? = calbankTypeConverters.instantToEpochMillis(entity.createdAt)
                if (_tmp_1 == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindLong(11, _tmp_1)
                }
                val _tmp_2: Long? = calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
                if (_tmp_2 == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindLong(12, _tmp_2)
                }
                // The last placeholder, position 13, matches the last name in the column list.
                val _tmpPreviousIngredientNamesJson: String? = entity.previousIngredientNamesJson
                if (_tmpPreviousIngredientNamesJson == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, _tmpPreviousIngredientNamesJson)
                }
            }
        }

    /**
     * Runs after the two property initializers above. Neither of them reads __db, so assigning it
     * here is early enough.
     */
    init {
        this.__db = db
    }

    /**
     * Returns the row id that Room's insert adapter reports for the new row. Under Room's insert
     * contract, an insert skipped by OR IGNORE reports -1, so callers can tell an existing row
     * from a fresh one. The arguments false and true ask for a writable connection inside a
     * transaction.
     */
    public override suspend fun insertIfAbsent(entity: RecipeVisionJobEntity): Long =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfRecipeVisionJobEntity.insertAndReturnId(_connection, entity)
        }

    /**
     * Finds the job for one owner, capability and idempotency key, or returns null when none
     * matches. With LIMIT 1 and a single step(), if several rows share these three values, one of
     * them comes back, and the SQL does not define which.
     */
    public override suspend fun byIdentity(
        ownerUserId: UUID,
        capabilityRaw: String,
        idempotencyKey: String,
    ): RecipeVisionJobEntity? {
        val _sql: String =
            "SELECT * FROM recipe_vision_jobs WHERE ownerUserId = ? AND capabilityRaw = ? AND idempotencyKey = ? LIMIT 1"
        // true, false asks for a read-only connection without a transaction. Each SELECT here is a
        // single statement, so on its own it reads a consistent view of the table.
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Placeholders are 1-based and filled in the order they appear in _sql: owner at
                // 1, capability at 2, key at 3.
                var _argIndex: Int = 1
                val _tmp: String? = calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                _argIndex = 2
                _stmt.bindText(_argIndex, capabilityRaw)
                _argIndex = 3
                _stmt.bindText(_argIndex, idempotencyKey)
                // Column positions are looked up by name once, before stepping, because SELECT *
                // gives no order this code relies on. A column missing from the table makes
                // getColumnIndexOrThrow throw before any row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfCapabilityRaw: Int = getColumnIndexOrThrow(_stmt, "capabilityRaw")
                val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt, "idempotencyKey")
                val _columnIndexOfMediaKey: Int = getColumnIndexOrThrow(_stmt, "mediaKey")
                val _columnIndexOfIncludeNutrition: Int = getColumnIndexOrThrow(_stmt, "includeNutrition")
                val _columnIndexOfLanguageCode: Int = getColumnIndexOrThrow(_stmt, "languageCode")
                val _columnIndexOfNamingIngredientsJson: Int = getColumnIndexOrThrow(_stmt,
                        "namingIngredientsJson")
                val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
                val _columnIndexOfFailureMessage: Int = getColumnIndexOrThrow(_stmt, "failureMessage")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfPreviousIngredientNamesJson: Int =
                        getColumnIndexOrThrow(_stmt, "previousIngredientNamesJson")
                val _result: RecipeVisionJobEntity?
                if (_stmt.step()) {
                    val _tmpId: UUID?
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_2: UUID? = calbankTypeConverters.stringToUuid(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_2
                    }
                    val _tmpOwnerUserId: UUID?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    // Unlike id, ownerUserId accepts a null conversion result and passes it on, so
                    // the returned entity may carry no owner.
                    _tmpOwnerUserId = calbankTypeConverters.stringToUuid(_tmp_3)
                    val _tmpCapabilityRaw: String
                    // These three text columns are read with getText and no isNull check, matching
                    // their non-null binding on insert.
                    _tmpCapabilityRaw = _stmt.getText(_columnIndexOfCapabilityRaw)
                    val _tmpIdempotencyKey: String
                    _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
                    val _tmpMediaKey: String
                    _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey)
                    val _tmpIncludeNutrition: Boolean?
                    val _tmp_4: Int?
                    if (_stmt.isNull(_columnIndexOfIncludeNutrition)) {
                        _tmp_4 = null
                    } else {
                        // This reverses the insert mapping: NULL stays null, 0 becomes false, and
                        // any other stored integer, such as 1 or 5, becomes true.
                        _tmp_4 = _stmt.getLong(_columnIndexOfIncludeNutrition).toInt()
                    }
                    _tmpIncludeNutrition = _tmp_4?.let { it != 0 }
                    val _tmpLanguageCode: String?
                    if (_stmt.isNull(_columnIndexOfLanguageCode)) {
                        _tmpLanguageCode = null
                    } else {
                        _tmpLanguageCode = _stmt.getText(_columnIndexOfLanguageCode)
                    }
                    val _tmpNamingIngredientsJson: String?
                    if (_stmt.isNull(_columnIndexOfNamingIngredientsJson)) {
                        _tmpNamingIngredientsJson = null
                    } else {
                        _tmpNamingIngredientsJson = _stmt.getText(_columnIndexOfNamingIngredientsJson)
                    }
                    // statusRaw comes back as the raw stored text. This DAO never turns it into
                    // another type.
                    val _tmpStatusRaw: String
                    _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
                    val _tmpFailureMessage: String?
                    if (_stmt.isNull(_columnIndexOfFailureMessage)) {
                        _tmpFailureMessage = null
                    } else {
                        _tmpFailureMessage = _stmt.getText(_columnIndexOfFailureMessage)
                    }
                    val _tmpCreatedAt: Instant?
                    val _tmp_5: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    // createdAt and updatedAt must both decode to an Instant. A NULL in either
                    // column, or a null from the converter, throws, so a row with a missing
                    // timestamp can never be returned by any read in this class.
                    val _tmp_6: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_5)
                    if (_tmp_6 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpCreatedAt = _tmp_6
                    }
                    val _tmpUpdatedAt: Instant?
                    val _tmp_7: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_7 = null
                    } else {
                        _tmp_7 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    val _tmp_8: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_7)
                    if (_tmp_8 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpUpdatedAt = _tmp_8
                    }
                    val _tmpPreviousIngredientNamesJson: String?
                    if (_stmt.isNull(_columnIndexOfPreviousIngredientNamesJson)) {
                        _tmpPreviousIngredientNamesJson = null
                    } else {
                        _tmpPreviousIngredientNamesJson =
                                _stmt.getText(_columnIndexOfPreviousIngredientNamesJson)
                    }
                    // All thirteen values are passed by parameter name, so the argument order here
                    // does not have to match the SELECT column order.
                    _result =
                            RecipeVisionJobEntity(id = _tmpId, ownerUserId = _tmpOwnerUserId,
                            capabilityRaw = _tmpCapabilityRaw, idempotencyKey = _tmpIdempotencyKey,
                            mediaKey = _tmpMediaKey, includeNutrition = _tmpIncludeNutrition,
                            languageCode = _tmpLanguageCode, namingIngredientsJson =
                            _tmpNamingIngredientsJson, statusRaw = _tmpStatusRaw, failureMessage =
                            _tmpFailureMessage, createdAt = _tmpCreatedAt, updatedAt = _tmpUpdatedAt,
                            previousIngredientNamesJson = _tmpPreviousIngredientNamesJson)
                } else {
                    // No row matched. Null is the only value returned besides a fully mapped
                    // entity.
                    _result = null
                }
                // The if/else assigns _result on both paths, and this last expression becomes the
                // value of performSuspending's block.
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Lists every IngredientAnalysis job one owner has for one mediaKey, oldest first. The
     * capability is written into the SQL text, so only two placeholders are bound. When nothing
     * matches, the result is an empty list rather than null.
     */
    public override suspend fun ingredientJobsForMedia(ownerUserId: UUID, mediaKey: String):
            List<RecipeVisionJobEntity> {
        // Sorting by createdAt and then id keeps the order stable when two jobs share a timestamp.
        // For equal createdAt values, the row whose stored id text sorts lower comes first.
        val _sql: String =
            "SELECT * FROM recipe_vision_jobs WHERE ownerUserId = ? AND capabilityRaw = 'IngredientAnalysis' AND mediaKey = ? ORDER BY createdAt ASC, id ASC"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The owner is bound at position 1 and mediaKey at position 2, the order in which
                // their placeholders appear in the WHERE clause.
                val _tmp: String? = calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                _argIndex = 2
                _stmt.bindText(_argIndex, mediaKey)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfCapabilityRaw: Int = getColumnIndexOrThrow(_stmt, "capabilityRaw")
                val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt,
                        "idempotencyKey")
                val _columnIndexOfMediaKey: Int = getColumnIndexOrThrow(_stmt, "mediaKey")
                val _columnIndexOfIncludeNutrition: Int = getColumnIndexOrThrow(_stmt,
                        "includeNutrition")
                val _columnIndexOfLanguageCode: Int = getColumnIndexOrThrow(_stmt, "languageCode")
                val _columnIndexOfNamingIngredientsJson: Int = getColumnIndexOrThrow(_stmt,
                        "namingIngredientsJson")
                val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
                val _columnIndexOfFailureMessage: Int = getColumnIndexOrThrow(_stmt, "failureMessage")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfPreviousIngredientNamesJson: Int = getColumnIndexOrThrow(_stmt,
                        "previousIngredientNamesJson")
                // Rows are collected into a fresh mutable list, one entity for each step() that
                // returns true.
                val _result: MutableList<RecipeVisionJobEntity> = mutableListOf()
                // Each pass maps the current row the same way byIdentity maps its single row. If
                // any row fails a non-null check, error() throws, the whole call fails and the
                // rows already collected are discarded.
                while (_stmt.step()) {
                    val _item: RecipeVisionJobEntity
                    val _tmpId: UUID?
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_2: UUID? = calbankTypeConverters.stringToUuid(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_2
                    }
                    val _tmpOwnerUserId: UUID?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    // Every row matched here has a non-null ownerUserId column, because SQL's =
                    // never matches NULL. The converted value still goes into the entity's
                    // nullable field.
                    _tmpOwnerUserId = calbankTypeConverters.stringToUuid(_tmp_3)
                    val _tmpCapabilityRaw: String
                    _tmpCapabilityRaw = _stmt.getText(_columnIndexOfCapabilityRaw)
                    val _tmpIdempotencyKey: String
                    _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
                    val _tmpMediaKey: String
                    _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey)
                    val _tmpIncludeNutrition: Boolean?
                    val _tmp_4: Int?
                    if (_stmt.isNull(_columnIndexOfIncludeNutrition)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfIncludeNutrition).toInt()
                    }
                    _tmpIncludeNutrition = _tmp_4?.let { it != 0 }
                    val _tmpLanguageCode: String?
                    if (_stmt.isNull(_columnIndexOfLanguageCode)) {
                        _tmpLanguageCode = null
                    } else {
                        _tmpLanguageCode = _stmt.getText(_columnIndexOfLanguageCode)
                    }
                    val _tmpNamingIngredientsJson: String?
                    if (_stmt.isNull(_columnIndexOfNamingIngredientsJson)) {
                        _tmpNamingIngredientsJson = null
                    } else {
                        _tmpNamingIngredientsJson = _stmt.getText(_columnIndexOfNamingIngredientsJson)
                    }
                    val _tmpStatusRaw: String
                    _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
                    val _tmpFailureMessage: String?
                    if (_stmt.isNull(_columnIndexOfFailureMessage)) {
                        _tmpFailureMessage = null
                    } else {
                        _tmpFailureMessage = _stmt.getText(_columnIndexOfFailureMessage)
                    }
                    val _tmpCreatedAt: Instant?
                    val _tmp_5: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    val _tmp_6: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_5)
                    if (_tmp_6 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpCreatedAt = _tmp_6
                    }
                    val _tmpUpdatedAt: Instant?
                    val _tmp_7: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_7 = null
                    } else {
                        _tmp_7 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    val _tmp_8: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_7)
                    if (_tmp_8 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpUpdatedAt = _tmp_8
                    }
                    val _tmpPreviousIngredientNamesJson: String?
                    if (_stmt.isNull(_columnIndexOfPreviousIngredientNamesJson)) {
                        _tmpPreviousIngredientNamesJson = null
                    } else {
                        _tmpPreviousIngredientNamesJson =
                                _stmt.getText(_columnIndexOfPreviousIngredientNamesJson)
                    }
                    // A new entity is built for each row; no instance is reused between passes.
                    _item =
                            RecipeVisionJobEntity(id = _tmpId, ownerUserId = _tmpOwnerUserId,
                            capabilityRaw = _tmpCapabilityRaw, idempotencyKey = _tmpIdempotencyKey,
                            mediaKey = _tmpMediaKey, includeNutrition = _tmpIncludeNutrition,
                            languageCode = _tmpLanguageCode, namingIngredientsJson =
                            _tmpNamingIngredientsJson, statusRaw = _tmpStatusRaw, failureMessage =
                            _tmpFailureMessage, createdAt = _tmpCreatedAt, updatedAt = _tmpUpdatedAt,
                            previousIngredientNamesJson = _tmpPreviousIngredientNamesJson)
                    // Appending keeps the ORDER BY sequence, so index 0 holds the oldest matching
                    // job.
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing happens only after the loop has consumed every row or thrown.
                _stmt.close()
            }
        }
    }

    /**
     * Looks up one job by its id alone, with no owner condition, and returns null when no row has
     * that id.
     */
    public override suspend fun byId(id: UUID): RecipeVisionJobEntity? {
        val _sql: String = "SELECT * FROM recipe_vision_jobs WHERE id = ? LIMIT 1"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The id is converted to text exactly as on insert. A row matches only when both
                // texts come from the same uuidToString format, so changing that format would stop
                // rows that are already stored from matching.
                val _tmp: String? = calbankTypeConverters.uuidToString(id)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                // Only one argument was bound above, and no column lookup depends on it.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfCapabilityRaw: Int = getColumnIndexOrThrow(_stmt, "capabilityRaw")
                val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt,
                        "idempotencyKey")
                val _columnIndexOfMediaKey: Int = getColumnIndexOrThrow(_stmt, "mediaKey")
                val _columnIndexOfIncludeNutrition: Int = getColumnIndexOrThrow(_stmt,
                        "includeNutrition")
                val _columnIndexOfLanguageCode: Int = getColumnIndexOrThrow(_stmt, "languageCode")
                val _columnIndexOfNamingIngredientsJson: Int = getColumnIndexOrThrow(_stmt,
                        "namingIngredientsJson")
                val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
                val _columnIndexOfFailureMessage: Int = getColumnIndexOrThrow(_stmt, "failureMessage")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfPreviousIngredientNamesJson: Int = getColumnIndexOrThrow(_stmt,
                        "previousIngredientNamesJson")
                val _result: RecipeVisionJobEntity?
                if (_stmt.step()) {
                    val _tmpId: UUID?
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_2: UUID? = calbankTypeConverters.stringToUuid(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_2
                    }
                    val _tmpOwnerUserId: UUID?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    _tmpOwnerUserId = calbankTypeConverters.stringToUuid(_tmp_3)
                    val _tmpCapabilityRaw: String
                    _tmpCapabilityRaw = _stmt.getText(_columnIndexOfCapabilityRaw)
                    val _tmpIdempotencyKey: String
                    _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
                    val _tmpMediaKey: String
                    _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey)
                    val _tmpIncludeNutrition: Boolean?
                    val _tmp_4: Int?
                    if (_stmt.isNull(_columnIndexOfIncludeNutrition)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfIncludeNutrition).toInt()
                    }
                    _tmpIncludeNutrition = _tmp_4?.let { it != 0 }
                    val _tmpLanguageCode: String?
                    if (_stmt.isNull(_columnIndexOfLanguageCode)) {
                        _tmpLanguageCode = null
                    } else {
                        _tmpLanguageCode = _stmt.getText(_columnIndexOfLanguageCode)
                    }
                    val _tmpNamingIngredientsJson: String?
                    if (_stmt.isNull(_columnIndexOfNamingIngredientsJson)) {
                        _tmpNamingIngredientsJson = null
                    } else {
                        _tmpNamingIngredientsJson = _stmt.getText(_columnIndexOfNamingIngredientsJson)
                    }
                    val _tmpStatusRaw: String
                    _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
                    val _tmpFailureMessage: String?
                    if (_stmt.isNull(_columnIndexOfFailureMessage)) {
                        _tmpFailureMessage = null
                    } else {
                        _tmpFailureMessage = _stmt.getText(_columnIndexOfFailureMessage)
                    }
                    val _tmpCreatedAt: Instant?
                    val _tmp_5: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    val _tmp_6: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_5)
                    if (_tmp_6 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpCreatedAt = _tmp_6
                    }
                    val _tmpUpdatedAt: Instant?
                    val _tmp_7: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_7 = null
                    } else {
                        _tmp_7 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    val _tmp_8: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_7)
                    if (_tmp_8 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpUpdatedAt = _tmp_8
                    }
                    val _tmpPreviousIngredientNamesJson: String?
                    if (_stmt.isNull(_columnIndexOfPreviousIngredientNamesJson)) {
                        _tmpPreviousIngredientNamesJson = null
                    } else {
                        _tmpPreviousIngredientNamesJson =
                                _stmt.getText(_columnIndexOfPreviousIngredientNamesJson)
                    }
                    // This is the same field mapping as in byIdentity. Any change to the entity's
                    // constructor or columns must be made in all five mapping blocks of this class
                    // and in the insert adapter.
                    _result =
                            RecipeVisionJobEntity(id = _tmpId, ownerUserId = _tmpOwnerUserId,
                            capabilityRaw = _tmpCapabilityRaw, idempotencyKey = _tmpIdempotencyKey,
                            mediaKey = _tmpMediaKey, includeNutrition = _tmpIncludeNutrition,
                            languageCode = _tmpLanguageCode, namingIngredientsJson =
                            _tmpNamingIngredientsJson, statusRaw = _tmpStatusRaw, failureMessage =
                            _tmpFailureMessage, createdAt = _tmpCreatedAt, updatedAt = _tmpUpdatedAt,
                            previousIngredientNamesJson = _tmpPreviousIngredientNamesJson)
                } else {
                    // An unknown id yields null, not an exception.
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns every pending job across all owners, oldest first. Rows with a NULL ownerUserId are
     * left out in SQL. The query takes no arguments, so nothing is bound before stepping.
     */
    public override suspend fun pendingJobs(): List<RecipeVisionJobEntity> {
        // ORDER BY createdAt alone leaves the order of jobs with equal createdAt up to SQLite.
        // ingredientJobsForMedia is different, because it breaks ties by id.
        val _sql: String =
            "SELECT * FROM recipe_vision_jobs WHERE statusRaw = 'pending' AND ownerUserId IS NOT NULL ORDER BY createdAt ASC"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Column lookup comes right after prepare because there are no placeholders to
                // fill.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfCapabilityRaw: Int = getColumnIndexOrThrow(_stmt, "capabilityRaw")
                val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt,
                        "idempotencyKey")
                val _columnIndexOfMediaKey: Int = getColumnIndexOrThrow(_stmt, "mediaKey")
                val _columnIndexOfIncludeNutrition: Int = getColumnIndexOrThrow(_stmt,
                        "includeNutrition")
                val _columnIndexOfLanguageCode: Int = getColumnIndexOrThrow(_stmt, "languageCode")
                val _columnIndexOfNamingIngredientsJson: Int = getColumnIndexOrThrow(_stmt,
                        "namingIngredientsJson")
                val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
                val _columnIndexOfFailureMessage: Int = getColumnIndexOrThrow(_stmt, "failureMessage")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfPreviousIngredientNamesJson: Int = getColumnIndexOrThrow(_stmt,
                        "previousIngredientNamesJson")
                // The list starts empty, so when no job is pending the caller gets an empty list.
                val _result: MutableList<RecipeVisionJobEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: RecipeVisionJobEntity
                    val _tmpId: UUID?
                    val _tmp: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(_columnIndexOfId)
                    }
                    // Temporary names here start at _tmp because no argument binding used it
                    // first; the checks are the same as in the other mapping blocks.
                    val _tmp_1: UUID? = calbankTypeConverters.stringToUuid(_tmp)
                    if (_tmp_1 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_1
                    }
                    val _tmpOwnerUserId: UUID?
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    _tmpOwnerUserId = calbankTypeConverters.stringToUuid(_tmp_2)
                    val _tmpCapabilityRaw: String
                    _tmpCapabilityRaw = _stmt.getText(_columnIndexOfCapabilityRaw)
                    val _tmpIdempotencyKey: String
                    _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
                    val _tmpMediaKey: String
                    _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey)
                    val _tmpIncludeNutrition: Boolean?
                    val _tmp_3: Int?
                    if (_stmt.isNull(_columnIndexOfIncludeNutrition)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getLong(_columnIndexOfIncludeNutrition).toInt()
                    }
                    _tmpIncludeNutrition = _tmp_3?.let { it != 0 }
                    val _tmpLanguageCode: String?
                    if (_stmt.isNull(_columnIndexOfLanguageCode)) {
                        _tmpLanguageCode = null
                    } else {
                        _tmpLanguageCode = _stmt.getText(_columnIndexOfLanguageCode)
                    }
                    val _tmpNamingIngredientsJson: String?
                    if (_stmt.isNull(_columnIndexOfNamingIngredientsJson)) {
                        _tmpNamingIngredientsJson = null
                    } else {
                        _tmpNamingIngredientsJson = _stmt.getText(_columnIndexOfNamingIngredientsJson)
                    }
                    val _tmpStatusRaw: String
                    _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
                    val _tmpFailureMessage: String?
                    if (_stmt.isNull(_columnIndexOfFailureMessage)) {
                        _tmpFailureMessage = null
                    } else {
                        _tmpFailureMessage = _stmt.getText(_columnIndexOfFailureMessage)
                    }
                    val _tmpCreatedAt: Instant?
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    val _tmp_5: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_4)
                    if (_tmp_5 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpCreatedAt = _tmp_5
                    }
                    val _tmpUpdatedAt: Instant?
                    val _tmp_6: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_6 = null
                    } else {
                        _tmp_6 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    val _tmp_7: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_6)
                    if (_tmp_7 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpUpdatedAt = _tmp_7
                    }
                    val _tmpPreviousIngredientNamesJson: String?
                    if (_stmt.isNull(_columnIndexOfPreviousIngredientNamesJson)) {
                        _tmpPreviousIngredientNamesJson = null
                    } else {
                        _tmpPreviousIngredientNamesJson =
                                _stmt.getText(_columnIndexOfPreviousIngredientNamesJson)
                    }
                    // At read time, each row built here still satisfies the 'pending' condition of
                    // finalize and markSucceeded. If another write changes the row before those
                    // run, they match nothing and return 0.
                    _item =
                            RecipeVisionJobEntity(id = _tmpId, ownerUserId = _tmpOwnerUserId,
                            capabilityRaw = _tmpCapabilityRaw, idempotencyKey = _tmpIdempotencyKey,
                            mediaKey = _tmpMediaKey, includeNutrition = _tmpIncludeNutrition,
                            languageCode = _tmpLanguageCode, namingIngredientsJson =
                            _tmpNamingIngredientsJson, statusRaw = _tmpStatusRaw, failureMessage =
                            _tmpFailureMessage, createdAt = _tmpCreatedAt, updatedAt = _tmpUpdatedAt,
                            previousIngredientNamesJson = _tmpPreviousIngredientNamesJson)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the pending jobs for one owner, oldest first. An owner with none gets an empty list.
     */
    public override suspend fun pendingJobsForOwner(ownerUserId: UUID): List<RecipeVisionJobEntity> {
        val _sql: String =
            "SELECT * FROM recipe_vision_jobs WHERE statusRaw = 'pending' AND ownerUserId = ? ORDER BY createdAt ASC"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The owner is the only placeholder. It is converted with the same converter that
                // stored the column.
                val _tmp: String? = calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfCapabilityRaw: Int = getColumnIndexOrThrow(_stmt, "capabilityRaw")
                val _columnIndexOfIdempotencyKey: Int = getColumnIndexOrThrow(_stmt,
                        "idempotencyKey")
                val _columnIndexOfMediaKey: Int = getColumnIndexOrThrow(_stmt, "mediaKey")
                val _columnIndexOfIncludeNutrition: Int = getColumnIndexOrThrow(_stmt,
                        "includeNutrition")
                val _columnIndexOfLanguageCode: Int = getColumnIndexOrThrow(_stmt, "languageCode")
                val _columnIndexOfNamingIngredientsJson: Int = getColumnIndexOrThrow(_stmt,
                        "namingIngredientsJson")
                val _columnIndexOfStatusRaw: Int = getColumnIndexOrThrow(_stmt, "statusRaw")
                val _columnIndexOfFailureMessage: Int = getColumnIndexOrThrow(_stmt, "failureMessage")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfPreviousIngredientNamesJson: Int = getColumnIndexOrThrow(_stmt,
                        "previousIngredientNamesJson")
                val _result: MutableList<RecipeVisionJobEntity> = mutableListOf()
                // The loop ends when step() returns false after the last row, which happens on the
                // first call if this owner has no pending jobs.
                while (_stmt.step()) {
                    val _item: RecipeVisionJobEntity
                    val _tmpId: UUID?
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_2: UUID? = calbankTypeConverters.stringToUuid(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_2
                    }
                    val _tmpOwnerUserId: UUID?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    _tmpOwnerUserId = calbankTypeConverters.stringToUuid(_tmp_3)
                    val _tmpCapabilityRaw: String
                    _tmpCapabilityRaw = _stmt.getText(_columnIndexOfCapabilityRaw)
                    val _tmpIdempotencyKey: String
                    _tmpIdempotencyKey = _stmt.getText(_columnIndexOfIdempotencyKey)
                    val _tmpMediaKey: String
                    _tmpMediaKey = _stmt.getText(_columnIndexOfMediaKey)
                    val _tmpIncludeNutrition: Boolean?
                    val _tmp_4: Int?
                    if (_stmt.isNull(_columnIndexOfIncludeNutrition)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfIncludeNutrition).toInt()
                    }
                    _tmpIncludeNutrition = _tmp_4?.let { it != 0 }
                    val _tmpLanguageCode: String?
                    if (_stmt.isNull(_columnIndexOfLanguageCode)) {
                        _tmpLanguageCode = null
                    } else {
                        _tmpLanguageCode = _stmt.getText(_columnIndexOfLanguageCode)
                    }
                    val _tmpNamingIngredientsJson: String?
                    if (_stmt.isNull(_columnIndexOfNamingIngredientsJson)) {
                        _tmpNamingIngredientsJson = null
                    } else {
                        _tmpNamingIngredientsJson = _stmt.getText(_columnIndexOfNamingIngredientsJson)
                    }
                    val _tmpStatusRaw: String
                    _tmpStatusRaw = _stmt.getText(_columnIndexOfStatusRaw)
                    val _tmpFailureMessage: String?
                    if (_stmt.isNull(_columnIndexOfFailureMessage)) {
                        _tmpFailureMessage = null
                    } else {
                        _tmpFailureMessage = _stmt.getText(_columnIndexOfFailureMessage)
                    }
                    val _tmpCreatedAt: Instant?
                    val _tmp_5: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    val _tmp_6: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_5)
                    if (_tmp_6 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpCreatedAt = _tmp_6
                    }
                    val _tmpUpdatedAt: Instant?
                    val _tmp_7: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_7 = null
                    } else {
                        _tmp_7 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    val _tmp_8: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_7)
                    if (_tmp_8 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpUpdatedAt = _tmp_8
                    }
                    val _tmpPreviousIngredientNamesJson: String?
                    if (_stmt.isNull(_columnIndexOfPreviousIngredientNamesJson)) {
                        _tmpPreviousIngredientNamesJson = null
                    } else {
                        _tmpPreviousIngredientNamesJson =
                                _stmt.getText(_columnIndexOfPreviousIngredientNamesJson)
                    }
                    // The owner in each returned entity decodes from the same text that matched
                    // the bound argument.
                    _item =
                            RecipeVisionJobEntity(id = _tmpId, ownerUserId = _tmpOwnerUserId,
                            capabilityRaw = _tmpCapabilityRaw, idempotencyKey = _tmpIdempotencyKey,
                            mediaKey = _tmpMediaKey, includeNutrition = _tmpIncludeNutrition,
                            languageCode = _tmpLanguageCode, namingIngredientsJson =
                            _tmpNamingIngredientsJson, statusRaw = _tmpStatusRaw, failureMessage =
                            _tmpFailureMessage, createdAt = _tmpCreatedAt, updatedAt = _tmpUpdatedAt,
                            previousIngredientNamesJson = _tmpPreviousIngredientNamesJson)
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is closed here even when a row fails its non-null checks partway
                // through the list.
                _stmt.close()
            }
        }
    }

    /**
     * Moves one pending job, matched by id and owner, to the caller's statusRaw and
     * failureMessage, stamps updatedAt, and returns how many rows changed. A job that is no longer
     * pending, belongs to another owner or does not exist gives 0. For example, calling
     * markSucceeded after finalize(id, owner, "failed", msg, t) leaves the row at 'failed' and
     * returns 0.
     */
    public override suspend fun finalize(
        id: UUID,
        ownerUserId: UUID,
        statusRaw: String,
        failureMessage: String?,
        updatedAt: Instant,
    ): Int {
        // statusRaw appears twice with different roles. The SET value comes from the argument,
        // while the WHERE test is the literal 'pending'. So passing "pending" as statusRaw leaves
        // the row matchable by later calls of both updates.
        val _sql: String =
            "UPDATE recipe_vision_jobs SET statusRaw = ?, failureMessage = ?, updatedAt = ? WHERE id = ? AND ownerUserId = ? AND statusRaw = 'pending'"
        // false, true asks for a writable connection inside a transaction, so the UPDATE and the
        // change count read after it use the same connection.
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // Bind positions follow the placeholders from left to right: the three SET values
                // first, then id and owner in the WHERE clause.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, statusRaw)
                _argIndex = 2
                // A null failureMessage writes NULL, which clears any message stored earlier.
                if (failureMessage == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, failureMessage)
                }
                _argIndex = 3
                // If the converter returns null, NULL is written to updatedAt. Any later read of
                // this row through the five mapping blocks above would then throw.
                val _tmp: Long? = calbankTypeConverters.instantToEpochMillis(updatedAt)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, _tmp)
                }
                _argIndex = 4
                val _tmp_1: String? = calbankTypeConverters.uuidToString(id)
                if (_tmp_1 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp_1)
                }
                _argIndex = 5
                val _tmp_2: String? = calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp_2 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp_2)
                }
                // A single step() runs the UPDATE. The statement returns no rows, so the result of
                // step() is not used.
                _stmt.step()
                // Returns SQLite's count of rows changed by the UPDATE just run on this
                // connection. A result of 0 means the id, owner and 'pending' conditions matched
                // nothing.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Marks one pending job as 'succeeded', sets failureMessage to NULL and sets updatedAt. It
     * returns the changed-row count with the same 0-when-not-pending rule as finalize.
     */
    public override suspend fun markSucceeded(
        id: UUID,
        ownerUserId: UUID,
        updatedAt: Instant,
    ): Int {
        // The new status and the cleared message are written into the SQL, so only updatedAt, id
        // and owner are bound, at positions 1 to 3.
        val _sql: String =
            "UPDATE recipe_vision_jobs SET statusRaw = 'succeeded', failureMessage = NULL, updatedAt = ? WHERE id = ? AND ownerUserId = ? AND statusRaw = 'pending'"
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // updatedAt goes through the same converter used on insert, so the stored value
                // has the same Long form as createdAt.
                val _tmp: Long? = calbankTypeConverters.instantToEpochMillis(updatedAt)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, _tmp)
                }
                _argIndex = 2
                val _tmp_1: String? = calbankTypeConverters.uuidToString(id)
                if (_tmp_1 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp_1)
                }
                _argIndex = 3
                val _tmp_2: String? = calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp_2 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp_2)
                }
                // This follows the same step-then-count pattern as finalize. The count is taken
                // from the connection before the finally block closes the statement.
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Tells Room which type converters must be supplied from outside. The list is empty because
     * calbankTypeConverters is created directly in this class.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
