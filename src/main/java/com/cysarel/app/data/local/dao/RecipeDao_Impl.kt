/*
 * Saves and loads recipes and their ingredient rows in a Room SQLite database, with UUIDs stored
 * as text and Instants stored as longs through CalbankTypeConverters. Writes go through two upsert
 * adapters built once in init, each pairing a full-row INSERT with a full-row UPDATE keyed on id,
 * and every DAO call runs its block through performSuspending inside a transaction. Each recipe
 * query reads its matching rows twice on one prepared statement. The first pass collects recipe
 * ids into a map, the private relationship helper fills that map with ingredient rows using one IN
 * query, and the second pass builds RecipeWithIngredients values that reuse the filled lists.
 * Ownership, soft deletion and the pending-sync flag are enforced only by the WHERE clauses of the
 * individual queries, so each method's SQL decides which rows a caller sees.
 */
package com.cysarel.app.data.local.dao

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.RecipeEntity
import com.cysarel.app.data.local.entities.RecipeIngredientEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Implements RecipeDao over one RoomDatabase. Besides the converter and the two adapters, the
 * instance keeps no state between calls, so each method prepares, binds, steps and closes its own
 * statement on the connection it is handed. The suppressions cover cast, unchecked-cast and
 * filename warnings for this class.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ktlint:standard:filename", "KotlinRedundantDiagnosticSuppress"])
public class RecipeDao_Impl(
    __db: RoomDatabase,
) : RecipeDao {
    /**
     * Database passed to the constructor. Every method hands it to performSuspending, which
     * supplies the SQLiteConnection the block runs on and wraps the block in a transaction.
     */
    private val __db: RoomDatabase

    /**
     * Single converter instance used by every bind and every read, in both directions between UUID
     * or Instant values and column text or longs. Its results are handled as nullable everywhere:
     * a null result is bound as NULL on writes, and on reads it either stays null or raises an
     * error when the entity field is non-null.
     */
    private val __calbankTypeConverters: CalbankTypeConverters

    /**
     * Upsert adapter for the recipes table, built in init from an insert and an update that bind
     * all fourteen columns in the same order.
     */
    private val __upsertAdapterOfRecipeEntity: EntityUpsertAdapter<RecipeEntity>

    /**
     * Upsert adapter for the recipe_ingredients table, pairing a thirteen-column insert with an
     * update that matches the row by id.
     */
    private val __upsertAdapterOfRecipeIngredientEntity: EntityUpsertAdapter<RecipeIngredientEntity>

    /**
     * The converter is assigned before either adapter is built. Both adapters' bind methods read
     * __calbankTypeConverters, but those binds run only later, when an upsert method is called.
     */
    init {
        this.__db = __db
        // The converter is created here and not supplied by the database, which is consistent with
        // getRequiredConverters returning an empty list.
        this.__calbankTypeConverters = CalbankTypeConverters()
        // EntityUpsertAdapter runs the insert first and, when that fails on a uniqueness conflict,
        // runs the update instead. One call therefore either creates a recipe row or overwrites
        // every column of the existing row that has the same id.
        this.__upsertAdapterOfRecipeEntity =
            EntityUpsertAdapter<RecipeEntity>(
                entityInsertAdapter =
                    object : EntityInsertAdapter<RecipeEntity>() {
                        // Placeholders 1 to 14 follow the column list from left to right, and bind
                        // must use the same numbering. Adding a column means changing this list,
                        // the count of question marks and every bind index after the new column.
                        protected override fun createQuery(): String =
                            "INSERT INTO `recipes` (`id`,`visibleTitle`,`canonicalTitle`,`description`,`coverImageLocalPath`,`coverImageRemoteUrl`,`servings`,`totalWeightGrams`,`sourceRaw`,`ownerUserId`,`pendingSync`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

                        // Binds one RecipeEntity into the prepared insert. Optional fields bind
                        // NULL when absent, and converted fields bind NULL whenever the converter
                        // returns null, so no field is ever skipped and all fourteen placeholders
                        // are always set.
                        protected override fun bind(
                            statement: SQLiteStatement,
                            entity: RecipeEntity,
                        ) {
                            // The id goes through the converter as text. The null branch only
                            // covers the converter's nullable return type; whatever text is
                            // produced here is the form that every WHERE id = ? lookup below has
                            // to match.
                            val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
                            if (_tmp == null) {
                                statement.bindNull(1)
                            } else {
                                statement.bindText(1, _tmp)
                            }
                            // visibleTitle, canonicalTitle and sourceRaw are non-null in the
                            // entity, so they are bound directly as text with no null branch.
                            statement.bindText(2, entity.visibleTitle)
                            statement.bindText(3, entity.canonicalTitle)
                            val _tmpDescription: String? = entity.description
                            if (_tmpDescription == null) {
                                statement.bindNull(4)
                            } else {
                                statement.bindText(4, _tmpDescription)
                            }
                            val _tmpCoverImageLocalPath: String? = entity.coverImageLocalPath
                            if (_tmpCoverImageLocalPath == null) {
                                statement.bindNull(5)
                            } else {
                                statement.bindText(5, _tmpCoverImageLocalPath)
                            }
                            val _tmpCoverImageRemoteUrl: String? = entity.coverImageRemoteUrl
                            if (_tmpCoverImageRemoteUrl == null) {
                                statement.bindNull(6)
                            } else {
                                statement.bindText(6, _tmpCoverImageRemoteUrl)
                            }
                            // servings is an Int widened to Long because SQLite integers are bound
                            // as 64-bit values; for example, 4 servings binds as 4L.
                            statement.bindLong(7, entity.servings.toLong())
                            // totalWeightGrams is optional and stored as a REAL. A null weight
                            // becomes SQL NULL rather than 0.0, so readers can tell an unknown
                            // weight from a zero weight.
                            val _tmpTotalWeightGrams: Double? = entity.totalWeightGrams
                            if (_tmpTotalWeightGrams == null) {
                                statement.bindNull(8)
                            } else {
                                statement.bindDouble(8, _tmpTotalWeightGrams)
                            }
                            statement.bindText(9, entity.sourceRaw)
                            // ownerUserId may be null. unclaimedActiveRecipes depends on this,
                            // because it treats rows with a NULL owner as the unclaimed ones.
                            val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
                            if (_tmp_1 == null) {
                                statement.bindNull(10)
                            } else {
                                statement.bindText(10, _tmp_1)
                            }
                            // The flag is stored as the integer 1 or 0, which matches the
                            // pendingSync = 1 and pendingSync = 0 tests in the queries below. true
                            // binds 1 and false binds 0.
                            val _tmp_2: Int = if (entity.pendingSync) 1 else 0
                            statement.bindLong(11, _tmp_2.toLong())
                            // Timestamps are bound as longs from instantToEpochMillis. The ORDER
                            // BY clauses in the read queries sort on these stored numbers, not on
                            // any text form.
                            val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
                            if (_tmp_3 == null) {
                                statement.bindNull(12)
                            } else {
                                statement.bindLong(12, _tmp_3)
                            }
                            val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
                            if (_tmp_4 == null) {
                                statement.bindNull(13)
                            } else {
                                statement.bindLong(13, _tmp_4)
                            }
                            // deletedAt is the soft-delete marker. NULL means the recipe is
                            // active, and every query meant to return only active recipes filters
                            // on deletedAt IS NULL.
                            val _tmpDeletedAt: Instant? = entity.deletedAt
                            val _tmp_5: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
                            if (_tmp_5 == null) {
                                statement.bindNull(14)
                            } else {
                                statement.bindLong(14, _tmp_5)
                            }
                        }
                    },
                updateAdapter =
                    object : EntityDeleteOrUpdateAdapter<RecipeEntity>() {
                        // Sets every column, including id, and finds the row by the id bound to
                        // placeholder 15. The entity's own id fills both places, so the key value
                        // of the row never changes through this update.
                        protected override fun createQuery(): String =
                            "UPDATE `recipes` SET `id` = ?,`visibleTitle` = ?,`canonicalTitle` = ?,`description` = ?,`coverImageLocalPath` = ?,`coverImageRemoteUrl` = ?,`servings` = ?,`totalWeightGrams` = ?,`sourceRaw` = ?,`ownerUserId` = ?,`pendingSync` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `id` = ?"

                        // Binds the same fourteen values as the insert, in the same order, and
                        // then binds the id once more for the WHERE clause.
                        protected override fun bind(
                            statement: SQLiteStatement,
                            entity: RecipeEntity,
                        ) {
                            val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
                            if (_tmp == null) {
                                statement.bindNull(1)
                            } else {
                                statement.bindText(1, _tmp)
                            }
                            statement.bindText(2, entity.visibleTitle)
                            statement.bindText(3, entity.canonicalTitle)
                            val _tmpDescription: String? = entity.description
                            if (_tmpDescription == null) {
                                statement.bindNull(4)
                            } else {
                                statement.bindText(4, _tmpDescription)
                            }
                            val _tmpCoverImageLocalPath: String? = entity.coverImageLocalPath
                            if (_tmpCoverImageLocalPath == null) {
                                statement.bindNull(5)
                            } else {
                                statement.bindText(5, _tmpCoverImageLocalPath)
                            }
                            val _tmpCoverImageRemoteUrl: String? = entity.coverImageRemoteUrl
                            if (_tmpCoverImageRemoteUrl == null) {
                                statement.bindNull(6)
                            } else {
                                statement.bindText(6, _tmpCoverImageRemoteUrl)
                            }
                            statement.bindLong(7, entity.servings.toLong())
                            val _tmpTotalWeightGrams: Double? = entity.totalWeightGrams
                            if (_tmpTotalWeightGrams == null) {
                                statement.bindNull(8)
                            } else {
                                statement.bindDouble(8, _tmpTotalWeightGrams)
                            }
                            statement.bindText(9, entity.sourceRaw)
                            val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
                            if (_tmp_1 == null) {
                                statement.bindNull(10)
                            } else {
                                statement.bindText(10, _tmp_1)
                            }
                            val _tmp_2: Int = if (entity.pendingSync) 1 else 0
                            statement.bindLong(11, _tmp_2.toLong())
                            val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
                            if (_tmp_3 == null) {
                                statement.bindNull(12)
                            } else {
                                statement.bindLong(12, _tmp_3)
                            }
                            val _tmp_4: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
                            if (_tmp_4 == null) {
                                statement.bindNull(13)
                            } else {
                                statement.bindLong(13, _tmp_4)
                            }
                            val _tmpDeletedAt: Instant? = entity.deletedAt
                            val _tmp_5: Long? = __calbankTypeConverters.instantToEpochMillis(_tmpDeletedAt)
                            if (_tmp_5 == null) {
                                statement.bindNull(14)
                            } else {
                                statement.bindLong(14, _tmp_5)
                            }
                            // Placeholder 15 is the value for WHERE id = ?. Left unbound it would
                            // be NULL, and id = NULL matches no row, so the update would silently
                            // change nothing.
                            val _tmp_6: String? = __calbankTypeConverters.uuidToString(entity.id)
                            if (_tmp_6 == null) {
                                statement.bindNull(15)
                            } else {
                                statement.bindText(15, _tmp_6)
                            }
                        }
                    },
            )
        // The ingredient upsert works like the recipe upsert: it tries the insert first and runs
        // the update by id when the insert hits a uniqueness conflict.
        this.__upsertAdapterOfRecipeIngredientEntity =
            EntityUpsertAdapter<RecipeIngredientEntity>(
                entityInsertAdapter =
                    object : EntityInsertAdapter<RecipeIngredientEntity>() {
                        // Thirteen columns, bound in this order by the bind method below. recipeId
                        // links each row to its recipe and is the column the relationship helper
                        // searches with its IN clause.
                        protected override fun createQuery(): String =
                            "INSERT INTO `recipe_ingredients` (`id`,`recipeId`,`orderIndex`,`displayName`,`canonicalName`,`amount`,`unitRaw`,`caloriesPer100g`,`proteinPer100g`,`carbsPer100g`,`fatPer100g`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

                        // Binds one RecipeIngredientEntity. displayName, amount and unitRaw are
                        // required, while canonicalName and the four per-100g nutrition values are
                        // optional and bind NULL when missing.
                        protected override fun bind(
                            statement: SQLiteStatement,
                            entity: RecipeIngredientEntity,
                        ) {
                            val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
                            if (_tmp == null) {
                                statement.bindNull(1)
                            } else {
                                statement.bindText(1, _tmp)
                            }
                            // The recipeId text has to match the text form of the recipe's stored
                            // id, because the relationship fetch compares these strings directly
                            // in its IN clause and its map lookup.
                            val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.recipeId)
                            if (_tmp_1 == null) {
                                statement.bindNull(2)
                            } else {
                                statement.bindText(2, _tmp_1)
                            }
                            // orderIndex is stored exactly as given. Nothing here checks that the
                            // indices within one recipe are unique or consecutive.
                            statement.bindLong(3, entity.orderIndex.toLong())
                            statement.bindText(4, entity.displayName)
                            val _tmpCanonicalName: String? = entity.canonicalName
                            if (_tmpCanonicalName == null) {
                                statement.bindNull(5)
                            } else {
                                statement.bindText(5, _tmpCanonicalName)
                            }
                            // amount is non-null and binds directly with no unit conversion.
                            // unitRaw next to it keeps the unit text exactly as the entity holds
                            // it.
                            statement.bindDouble(6, entity.amount)
                            statement.bindText(7, entity.unitRaw)
                            // A missing nutrition value binds NULL rather than 0.0, so an
                            // ingredient with unknown calories stays distinguishable from one with
                            // zero calories. Protein, carbs and fat follow the same rule.
                            val _tmpCaloriesPer100g: Double? = entity.caloriesPer100g
                            if (_tmpCaloriesPer100g == null) {
                                statement.bindNull(8)
                            } else {
                                statement.bindDouble(8, _tmpCaloriesPer100g)
                            }
                            val _tmpProteinPer100g: Double? = entity.proteinPer100g
                            if (_tmpProteinPer100g == null) {
                                statement.bindNull(9)
                            } else {
                                statement.bindDouble(9, _tmpProteinPer100g)
                            }
                            val _tmpCarbsPer100g: Double? = entity.carbsPer100g
                            if (_tmpCarbsPer100g == null) {
                                statement.bindNull(10)
                            } else {
                                statement.bindDouble(10, _tmpCarbsPer100g)
                            }
                            val _tmpFatPer100g: Double? = entity.fatPer100g
                            if (_tmpFatPer100g == null) {
                                statement.bindNull(11)
                            } else {
                                statement.bindDouble(11, _tmpFatPer100g)
                            }
                            // createdAt and updatedAt are bound as longs through the converter, in
                            // the same way as the recipe timestamps.
                            val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
                            if (_tmp_2 == null) {
                                statement.bindNull(12)
                            } else {
                                statement.bindLong(12, _tmp_2)
                            }
                            val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
                            if (_tmp_3 == null) {
                                statement.bindNull(13)
                            } else {
                                statement.bindLong(13, _tmp_3)
                            }
                        }
                    },
                updateAdapter =
                    object : EntityDeleteOrUpdateAdapter<RecipeIngredientEntity>() {
                        // Sets all thirteen columns, recipeId included, and finds the row by the
                        // id in placeholder 14. An upsert whose entity carries a different
                        // recipeId therefore moves the existing ingredient row to that other
                        // recipe.
                        protected override fun createQuery(): String =
                            "UPDATE `recipe_ingredients` SET `id` = ?,`recipeId` = ?,`orderIndex` = ?,`displayName` = ?,`canonicalName` = ?,`amount` = ?,`unitRaw` = ?,`caloriesPer100g` = ?,`proteinPer100g` = ?,`carbsPer100g` = ?,`fatPer100g` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

                        // Uses the same bindings as the insert, followed by the id once more at
                        // index 14 for the WHERE clause.
                        protected override fun bind(
                            statement: SQLiteStatement,
                            entity: RecipeIngredientEntity,
                        ) {
                            val _tmp: String? = __calbankTypeConverters.uuidToString(entity.id)
                            if (_tmp == null) {
                                statement.bindNull(1)
                            } else {
                                statement.bindText(1, _tmp)
                            }
                            val _tmp_1: String? = __calbankTypeConverters.uuidToString(entity.recipeId)
                            if (_tmp_1 == null) {
                                statement.bindNull(2)
                            } else {
                                statement.bindText(2, _tmp_1)
                            }
                            statement.bindLong(3, entity.orderIndex.toLong())
                            statement.bindText(4, entity.displayName)
                            val _tmpCanonicalName: String? = entity.canonicalName
                            if (_tmpCanonicalName == null) {
                                statement.bindNull(5)
                            } else {
                                statement.bindText(5, _tmpCanonicalName)
                            }
                            statement.bindDouble(6, entity.amount)
                            statement.bindText(7, entity.unitRaw)
                            val _tmpCaloriesPer100g: Double? = entity.caloriesPer100g
                            if (_tmpCaloriesPer100g == null) {
                                statement.bindNull(8)
                            } else {
                                statement.bindDouble(8, _tmpCaloriesPer100g)
                            }
                            val _tmpProteinPer100g: Double? = entity.proteinPer100g
                            if (_tmpProteinPer100g == null) {
                                statement.bindNull(9)
                            } else {
                                statement.bindDouble(9, _tmpProteinPer100g)
                            }
                            val _tmpCarbsPer100g: Double? = entity.carbsPer100g
                            if (_tmpCarbsPer100g == null) {
                                statement.bindNull(10)
                            } else {
                                statement.bindDouble(10, _tmpCarbsPer100g)
                            }
                            val _tmpFatPer100g: Double? = entity.fatPer100g
                            if (_tmpFatPer100g == null) {
                                statement.bindNull(11)
                            } else {
                                statement.bindDouble(11, _tmpFatPer100g)
                            }
                            val _tmp_2: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
                            if (_tmp_2 == null) {
                                statement.bindNull(12)
                            } else {
                                statement.bindLong(12, _tmp_2)
                            }
                            val _tmp_3: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
                            if (_tmp_3 == null) {
                                statement.bindNull(13)
                            } else {
                                statement.bindLong(13, _tmp_3)
                            }
                            // Index 14 is the WHERE id value, so the update touches only the row
                            // whose id equals the entity's id.
                            val _tmp_4: String? = __calbankTypeConverters.uuidToString(entity.id)
                            if (_tmp_4 == null) {
                                statement.bindNull(14)
                            } else {
                                statement.bindText(14, _tmp_4)
                            }
                        }
                    },
            )
    }

    /**
     * Upserts one recipe on a writable connection inside a transaction. Ingredients are not
     * written here; callers save them through the ingredient upsert methods.
     */
    public override suspend fun upsertRecipe(entity: RecipeEntity) {
        // isReadOnly = false asks performSuspending for a connection that can write. inTransaction
        // = true means a failed upsert leaves no partial change behind.
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true, block = {
            _connection: SQLiteConnection ->  __upsertAdapterOfRecipeEntity.upsert(_connection, entity)
        })
    }

    /**
     * Upserts a single ingredient in its own transaction. Nothing here checks that a recipe row
     * with the ingredient's recipeId exists.
     */
    public override suspend fun upsertRecipeIngredient(entity: RecipeIngredientEntity) {
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true, block = {
            _connection: SQLiteConnection ->  __upsertAdapterOfRecipeIngredientEntity.upsert(_connection,
                    entity)
        })
    }

    /**
     * Upserts the whole list inside one transaction, so either every row is written or, if an
     * exception escapes, none are. Rows that exist in the table but are missing from the list stay
     * in place; deleteIngredientsForRecipe is the method that removes a recipe's old ingredient
     * rows.
     */
    public override suspend fun upsertRecipeIngredients(entities: List<RecipeIngredientEntity>) {
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true, block = {
            _connection: SQLiteConnection ->  __upsertAdapterOfRecipeIngredientEntity.upsert(_connection,
                    entities)
        })
    }

    /**
     * Returns the owner's recipes that have not been soft-deleted, most recently updated first,
     * each paired with its ingredients. An owner with no matching rows gets an empty list, not
     * null.
     */
    public override suspend fun activeRecipes(ownerUserId: UUID): List<RecipeWithIngredients> {
        // Ties on updatedAt fall back to createdAt, both descending. For example, of two recipes
        // updated at the same moment, the one created later is listed first.
        val _sql: String =
            "\n" +
                "        SELECT * FROM recipes\n" +
                "        WHERE ownerUserId = ? AND deletedAt IS NULL\n" +
                "        ORDER BY updatedAt DESC, createdAt DESC\n" +
                "        "
        // The block is read-only but still runs in a transaction, so the recipe rows and the
        // ingredient rows fetched between the two passes are read from one consistent state of the
        // database.
        return performSuspending(db = __db, isReadOnly = true, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // There is only one parameter. The owner id is bound as converted text, so it
                // matches only rows whose ownerUserId was stored in that same text form.
                var _argIndex: Int = 1
                val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                // Column positions are looked up by name once, before stepping.
                // getColumnIndexOrThrow fails immediately if the SELECT * result lacks any column
                // the entity needs.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVisibleTitle: Int = getColumnIndexOrThrow(_stmt, "visibleTitle")
                val _columnIndexOfCanonicalTitle: Int = getColumnIndexOrThrow(_stmt, "canonicalTitle")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfCoverImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "coverImageLocalPath")
                val _columnIndexOfCoverImageRemoteUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageRemoteUrl")
                val _columnIndexOfServings: Int = getColumnIndexOrThrow(_stmt, "servings")
                val _columnIndexOfTotalWeightGrams: Int = getColumnIndexOrThrow(_stmt, "totalWeightGrams")
                val _columnIndexOfSourceRaw: Int = getColumnIndexOrThrow(_stmt, "sourceRaw")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfPendingSync: Int = getColumnIndexOrThrow(_stmt, "pendingSync")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
                // Maps recipe id text to the list that will hold that recipe's ingredients. The
                // relationship helper fills these lists in place, and the second pass hands the
                // same list objects to the results.
                val _collectionIngredients: ArrayMap<String, MutableList<RecipeIngredientEntity>> =
                        ArrayMap<String, MutableList<RecipeIngredientEntity>>()
                // The first pass only collects ids. Because of the containsKey check, a repeated
                // id keeps its first list, and any results sharing that id would share one
                // ingredient list.
                while (_stmt.step()) {
                    val _key: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionIngredients.containsKey(_key)) {
                        _collectionIngredients.put(_key, mutableListOf<RecipeIngredientEntity>())
                    }
                }
                // reset moves the statement back before the first row. SQLite keeps the bound
                // owner id across a reset, so the second loop steps through the same rows again
                // without rebinding.
                _stmt.reset()
                // Fills every list in the map with its ingredient rows before any
                // RecipeWithIngredients is built. A recipe with no ingredients keeps the empty
                // list created in the first pass.
                __fetchRelationshiprecipeIngredientsAscomCysarelAppDataLocalEntitiesRecipeIngredientEntity(_connection,
                        _collectionIngredients)
                val _result: MutableList<RecipeWithIngredients> =
                        mutableListOf<RecipeWithIngredients>()
                // The second pass builds the results in the order the statement yields rows, so
                // the returned list follows the ORDER BY above.
                while (_stmt.step()) {
                    val _item: RecipeWithIngredients
                    val _tmpRecipe: RecipeEntity
                    val _tmpId: UUID
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_2: UUID? =
                            __calbankTypeConverters.stringToUuid(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_2
                    }
                    val _tmpVisibleTitle: String
                    _tmpVisibleTitle = _stmt.getText(_columnIndexOfVisibleTitle)
                    val _tmpCanonicalTitle: String
                    _tmpCanonicalTitle = _stmt.getText(_columnIndexOfCanonicalTitle)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpCoverImageLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageLocalPath)) {
                        _tmpCoverImageLocalPath = null
                    } else {
                        _tmpCoverImageLocalPath = _stmt.getText(_columnIndexOfCoverImageLocalPath)
                    }
                    val _tmpCoverImageRemoteUrl: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageRemoteUrl)) {
                        _tmpCoverImageRemoteUrl = null
                    } else {
                        _tmpCoverImageRemoteUrl = _stmt.getText(_columnIndexOfCoverImageRemoteUrl)
                    }
                    val _tmpServings: Int
                    // servings is read as a Long and narrowed with toInt(), which keeps only the
                    // low 32 bits, so a stored value outside the Int range would wrap.
                    _tmpServings = _stmt.getLong(_columnIndexOfServings).toInt()
                    val _tmpTotalWeightGrams: Double?
                    if (_stmt.isNull(_columnIndexOfTotalWeightGrams)) {
                        _tmpTotalWeightGrams = null
                    } else {
                        _tmpTotalWeightGrams = _stmt.getDouble(_columnIndexOfTotalWeightGrams)
                    }
                    val _tmpSourceRaw: String
                    _tmpSourceRaw = _stmt.getText(_columnIndexOfSourceRaw)
                    val _tmpOwnerUserId: UUID?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    // ownerUserId stays nullable in the entity, but in this query the WHERE clause
                    // already guarantees that it equals the requested owner.
                    _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmp_3)
                    val _tmpPendingSync: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfPendingSync).toInt()
                    // Any nonzero stored value reads as true. So 1 becomes true and 0 becomes
                    // false, matching how the adapters write the flag.
                    _tmpPendingSync = _tmp_4 != 0
                    val _tmpCreatedAt: Instant
                    val _tmp_5: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    // createdAt is required. A NULL column or a null converter result throws,
                    // which aborts the entire query rather than skipping the row.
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
                    // deletedAt is nullable in the entity. In this query it is always null,
                    // because the WHERE clause keeps only rows where deletedAt IS NULL.
                    _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_9)
                    _tmpRecipe =
                            RecipeEntity(_tmpId, _tmpVisibleTitle, _tmpCanonicalTitle, _tmpDescription,
                                _tmpCoverImageLocalPath, _tmpCoverImageRemoteUrl, _tmpServings,
                                _tmpTotalWeightGrams, _tmpSourceRaw, _tmpOwnerUserId, _tmpPendingSync,
                                _tmpCreatedAt, _tmpUpdatedAt, _tmpDeletedAt,)
                    // The id text is read again as the lookup key. getValue throws for a missing
                    // key, but every id stepped here was added during the first pass over the same
                    // bound statement inside the same transaction.
                    val _tmpIngredients: MutableList<RecipeIngredientEntity>
                    val _key_1: String
                    _key_1 = _stmt.getText(_columnIndexOfId)
                    _tmpIngredients = _collectionIngredients.getValue(_key_1)
                    _item = RecipeWithIngredients(_tmpRecipe, _tmpIngredients)
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is closed in finally, so it is released even when a row read
                // throws partway through the loop.
                _stmt.close()
            }
        })
    }

    /**
     * Returns one active recipe only when it belongs to the given owner. A wrong owner, an unknown
     * id and a soft-deleted row all produce null, so callers cannot tell these cases apart from
     * the result.
     */
    public override suspend fun activeRecipeById(id: UUID, ownerUserId: UUID):
            RecipeWithIngredients? {
        // LIMIT 1 caps the result at one row, so the ingredient map holds at most one key and the
        // relationship query uses a single placeholder.
        val _sql: String =
            "SELECT * FROM recipes WHERE id = ? AND ownerUserId = ? AND deletedAt IS NULL LIMIT 1"
        return performSuspending(db = __db, isReadOnly = true, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String? = __calbankTypeConverters.uuidToString(id)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                // The second placeholder is the owner. The id and the owner must both match the
                // same row for it to be returned.
                _argIndex = 2
                val _tmp_1: String? = __calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp_1 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp_1)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVisibleTitle: Int = getColumnIndexOrThrow(_stmt, "visibleTitle")
                val _columnIndexOfCanonicalTitle: Int = getColumnIndexOrThrow(_stmt, "canonicalTitle")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfCoverImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "coverImageLocalPath")
                val _columnIndexOfCoverImageRemoteUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageRemoteUrl")
                val _columnIndexOfServings: Int = getColumnIndexOrThrow(_stmt, "servings")
                val _columnIndexOfTotalWeightGrams: Int = getColumnIndexOrThrow(_stmt, "totalWeightGrams")
                val _columnIndexOfSourceRaw: Int = getColumnIndexOrThrow(_stmt, "sourceRaw")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfPendingSync: Int = getColumnIndexOrThrow(_stmt, "pendingSync")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
                val _collectionIngredients: ArrayMap<String, MutableList<RecipeIngredientEntity>> =
                        ArrayMap<String, MutableList<RecipeIngredientEntity>>()
                // Even for a single row, the same two-pass pattern is used: collect the id, fetch
                // its ingredients, then read the row again.
                while (_stmt.step()) {
                    val _key: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionIngredients.containsKey(_key)) {
                        _collectionIngredients.put(_key, mutableListOf<RecipeIngredientEntity>())
                    }
                }
                // Rewinds the statement to before its only row, keeping both bound arguments for
                // the second read.
                _stmt.reset()
                __fetchRelationshiprecipeIngredientsAscomCysarelAppDataLocalEntitiesRecipeIngredientEntity(_connection,
                        _collectionIngredients)
                val _result: RecipeWithIngredients?
                if (_stmt.step()) {
                    val _tmpRecipe: RecipeEntity
                    val _tmpId: UUID
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_3: UUID? =
                            __calbankTypeConverters.stringToUuid(_tmp_2)
                    if (_tmp_3 == null) {
                        // A NULL id, or a null result from the converter, throws instead of
                        // returning a partially built recipe.
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_3
                    }
                    val _tmpVisibleTitle: String
                    _tmpVisibleTitle = _stmt.getText(_columnIndexOfVisibleTitle)
                    val _tmpCanonicalTitle: String
                    _tmpCanonicalTitle = _stmt.getText(_columnIndexOfCanonicalTitle)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpCoverImageLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageLocalPath)) {
                        _tmpCoverImageLocalPath = null
                    } else {
                        _tmpCoverImageLocalPath = _stmt.getText(_columnIndexOfCoverImageLocalPath)
                    }
                    val _tmpCoverImageRemoteUrl: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageRemoteUrl)) {
                        _tmpCoverImageRemoteUrl = null
                    } else {
                        _tmpCoverImageRemoteUrl = _stmt.getText(_columnIndexOfCoverImageRemoteUrl)
                    }
                    val _tmpServings: Int
                    // The stored servings value is narrowed from Long to Int, as in the other
                    // readers.
                    _tmpServings = _stmt.getLong(_columnIndexOfServings).toInt()
                    val _tmpTotalWeightGrams: Double?
                    if (_stmt.isNull(_columnIndexOfTotalWeightGrams)) {
                        _tmpTotalWeightGrams = null
                    } else {
                        _tmpTotalWeightGrams = _stmt.getDouble(_columnIndexOfTotalWeightGrams)
                    }
                    val _tmpSourceRaw: String
                    _tmpSourceRaw = _stmt.getText(_columnIndexOfSourceRaw)
                    val _tmpOwnerUserId: UUID?
                    val _tmp_4: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    // In this query the owner column always holds the requested owner, because it
                    // is part of the WHERE clause.
                    _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmp_4)
                    val _tmpPendingSync: Boolean
                    val _tmp_5: Int
                    _tmp_5 = _stmt.getLong(_columnIndexOfPendingSync).toInt()
                    // Nonzero means pending; the flag is read back to the entity exactly as the
                    // adapters encode it.
                    _tmpPendingSync = _tmp_5 != 0
                    val _tmpCreatedAt: Instant
                    val _tmp_6: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_6 = null
                    } else {
                        _tmp_6 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    val _tmp_7: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
                    if (_tmp_7 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpCreatedAt = _tmp_7
                    }
                    val _tmpUpdatedAt: Instant
                    val _tmp_8: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_8 = null
                    } else {
                        _tmp_8 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    val _tmp_9: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
                    if (_tmp_9 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpUpdatedAt = _tmp_9
                    }
                    val _tmpDeletedAt: Instant?
                    val _tmp_10: Long?
                    if (_stmt.isNull(_columnIndexOfDeletedAt)) {
                        _tmp_10 = null
                    } else {
                        _tmp_10 = _stmt.getLong(_columnIndexOfDeletedAt)
                    }
                    // deletedAt is always null for this query, because soft-deleted rows are
                    // excluded by its WHERE clause.
                    _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
                    _tmpRecipe =
                            RecipeEntity(_tmpId, _tmpVisibleTitle, _tmpCanonicalTitle, _tmpDescription,
                                _tmpCoverImageLocalPath, _tmpCoverImageRemoteUrl, _tmpServings,
                                _tmpTotalWeightGrams, _tmpSourceRaw, _tmpOwnerUserId, _tmpPendingSync,
                                _tmpCreatedAt, _tmpUpdatedAt, _tmpDeletedAt,)
                    val _tmpIngredients: MutableList<RecipeIngredientEntity>
                    val _key_1: String
                    _key_1 = _stmt.getText(_columnIndexOfId)
                    // The list fetched for this id is attached directly, so the result holds the
                    // same list object that the relationship helper filled.
                    _tmpIngredients = _collectionIngredients.getValue(_key_1)
                    _result = RecipeWithIngredients(_tmpRecipe, _tmpIngredients)
                } else {
                    // No matching active row for this id and owner gives null.
                    _result = null
                }
                _result
            } finally {
                // The statement is closed on both paths, whether a recipe was found or null is
                // returned.
                _stmt.close()
            }
        })
    }

    /**
     * Looks up a recipe by id alone, ignoring both owner and soft deletion. A deleted recipe or
     * another owner's recipe is therefore returned as well, and null appears only when no row has
     * that id.
     */
    public override suspend fun recipeById(id: UUID): RecipeWithIngredients? {
        val _sql: String = "SELECT * FROM recipes WHERE id = ? LIMIT 1"
        return performSuspending(db = __db, isReadOnly = true, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String? = __calbankTypeConverters.uuidToString(id)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    // This is the only bound argument, so the owner filter used by
                    // activeRecipeById is absent here.
                    _stmt.bindText(_argIndex, _tmp)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVisibleTitle: Int = getColumnIndexOrThrow(_stmt, "visibleTitle")
                val _columnIndexOfCanonicalTitle: Int = getColumnIndexOrThrow(_stmt, "canonicalTitle")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfCoverImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "coverImageLocalPath")
                val _columnIndexOfCoverImageRemoteUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageRemoteUrl")
                val _columnIndexOfServings: Int = getColumnIndexOrThrow(_stmt, "servings")
                val _columnIndexOfTotalWeightGrams: Int = getColumnIndexOrThrow(_stmt, "totalWeightGrams")
                val _columnIndexOfSourceRaw: Int = getColumnIndexOrThrow(_stmt, "sourceRaw")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfPendingSync: Int = getColumnIndexOrThrow(_stmt, "pendingSync")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
                val _collectionIngredients: ArrayMap<String, MutableList<RecipeIngredientEntity>> =
                        ArrayMap<String, MutableList<RecipeIngredientEntity>>()
                // With LIMIT 1, this pass adds at most one key, and the relationship helper then
                // runs an IN query with a single placeholder.
                while (_stmt.step()) {
                    val _key: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionIngredients.containsKey(_key)) {
                        _collectionIngredients.put(_key, mutableListOf<RecipeIngredientEntity>())
                    }
                }
                // After the reset, the bound id is still in place, so the next step returns the
                // same single row again.
                _stmt.reset()
                __fetchRelationshiprecipeIngredientsAscomCysarelAppDataLocalEntitiesRecipeIngredientEntity(_connection,
                        _collectionIngredients)
                val _result: RecipeWithIngredients?
                if (_stmt.step()) {
                    val _tmpRecipe: RecipeEntity
                    val _tmpId: UUID
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_2: UUID? =
                            __calbankTypeConverters.stringToUuid(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_2
                    }
                    val _tmpVisibleTitle: String
                    _tmpVisibleTitle = _stmt.getText(_columnIndexOfVisibleTitle)
                    val _tmpCanonicalTitle: String
                    _tmpCanonicalTitle = _stmt.getText(_columnIndexOfCanonicalTitle)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpCoverImageLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageLocalPath)) {
                        _tmpCoverImageLocalPath = null
                    } else {
                        _tmpCoverImageLocalPath = _stmt.getText(_columnIndexOfCoverImageLocalPath)
                    }
                    val _tmpCoverImageRemoteUrl: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageRemoteUrl)) {
                        _tmpCoverImageRemoteUrl = null
                    } else {
                        _tmpCoverImageRemoteUrl = _stmt.getText(_columnIndexOfCoverImageRemoteUrl)
                    }
                    val _tmpServings: Int
                    _tmpServings = _stmt.getLong(_columnIndexOfServings).toInt()
                    val _tmpTotalWeightGrams: Double?
                    if (_stmt.isNull(_columnIndexOfTotalWeightGrams)) {
                        _tmpTotalWeightGrams = null
                    } else {
                        _tmpTotalWeightGrams = _stmt.getDouble(_columnIndexOfTotalWeightGrams)
                    }
                    val _tmpSourceRaw: String
                    _tmpSourceRaw = _stmt.getText(_columnIndexOfSourceRaw)
                    val _tmpOwnerUserId: UUID?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    // The owner may be any value or null here, since this query does not filter on
                    // ownerUserId.
                    _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmp_3)
                    val _tmpPendingSync: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfPendingSync).toInt()
                    _tmpPendingSync = _tmp_4 != 0
                    val _tmpCreatedAt: Instant
                    val _tmp_5: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_5 = null
                    } else {
                        _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    // createdAt must convert to a non-null Instant; otherwise the call fails with
                    // an error instead of returning a recipe.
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
                    // deletedAt may be non-null here. This query does not filter deleted rows, so
                    // a caller can see a recipe that was soft-deleted.
                    _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_9)
                    _tmpRecipe =
                            RecipeEntity(_tmpId, _tmpVisibleTitle, _tmpCanonicalTitle, _tmpDescription,
                                _tmpCoverImageLocalPath, _tmpCoverImageRemoteUrl, _tmpServings,
                                _tmpTotalWeightGrams, _tmpSourceRaw, _tmpOwnerUserId, _tmpPendingSync,
                                _tmpCreatedAt, _tmpUpdatedAt, _tmpDeletedAt,)
                    val _tmpIngredients: MutableList<RecipeIngredientEntity>
                    val _key_1: String
                    _key_1 = _stmt.getText(_columnIndexOfId)
                    _tmpIngredients = _collectionIngredients.getValue(_key_1)
                    // Pairs the recipe with the ingredient list that the relationship helper
                    // filled in place.
                    _result = RecipeWithIngredients(_tmpRecipe, _tmpIngredients)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Returns every recipe of the owner, deleted or not, ordered by the stored id text.
     * Soft-deleted rows are included, with deletedAt set.
     */
    public override suspend fun recipesForOwner(ownerUserId: UUID): List<RecipeWithIngredients> {
        // ORDER BY id sorts the stored text form of the ids, giving a stable order that does not
        // change when timestamps change.
        val _sql: String = "SELECT * FROM recipes WHERE ownerUserId = ? ORDER BY id"
        return performSuspending(db = __db, isReadOnly = true, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                // The column lookups match the other recipe readers, because all of them select
                // every column of recipes.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVisibleTitle: Int = getColumnIndexOrThrow(_stmt, "visibleTitle")
                val _columnIndexOfCanonicalTitle: Int = getColumnIndexOrThrow(_stmt, "canonicalTitle")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfCoverImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "coverImageLocalPath")
                val _columnIndexOfCoverImageRemoteUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageRemoteUrl")
                val _columnIndexOfServings: Int = getColumnIndexOrThrow(_stmt, "servings")
                val _columnIndexOfTotalWeightGrams: Int = getColumnIndexOrThrow(_stmt, "totalWeightGrams")
                val _columnIndexOfSourceRaw: Int = getColumnIndexOrThrow(_stmt, "sourceRaw")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfPendingSync: Int = getColumnIndexOrThrow(_stmt, "pendingSync")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
                val _collectionIngredients: ArrayMap<String, MutableList<RecipeIngredientEntity>> =
                        ArrayMap<String, MutableList<RecipeIngredientEntity>>()
                // The two-pass read here is the same as in activeRecipes; only the SQL, its filter
                // and its ordering differ.
                while (_stmt.step()) {
                    val _key: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionIngredients.containsKey(_key)) {
                        _collectionIngredients.put(_key, mutableListOf<RecipeIngredientEntity>())
                    }
                }
                // Rewinds while keeping the owner binding, so the second loop sees exactly the
                // rows whose ids were collected.
                _stmt.reset()
                __fetchRelationshiprecipeIngredientsAscomCysarelAppDataLocalEntitiesRecipeIngredientEntity(_connection,
                        _collectionIngredients)
                val _result: MutableList<RecipeWithIngredients> =
                        mutableListOf<RecipeWithIngredients>()
                // Results follow the ORDER BY id of the query, one entry per recipe row.
                while (_stmt.step()) {
                    val _item: RecipeWithIngredients
                    val _tmpRecipe: RecipeEntity
                    val _tmpId: UUID
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_2: UUID? =
                            __calbankTypeConverters.stringToUuid(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_2
                    }
                    val _tmpVisibleTitle: String
                    _tmpVisibleTitle = _stmt.getText(_columnIndexOfVisibleTitle)
                    val _tmpCanonicalTitle: String
                    _tmpCanonicalTitle = _stmt.getText(_columnIndexOfCanonicalTitle)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpCoverImageLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageLocalPath)) {
                        _tmpCoverImageLocalPath = null
                    } else {
                        _tmpCoverImageLocalPath = _stmt.getText(_columnIndexOfCoverImageLocalPath)
                    }
                    val _tmpCoverImageRemoteUrl: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageRemoteUrl)) {
                        _tmpCoverImageRemoteUrl = null
                    } else {
                        _tmpCoverImageRemoteUrl = _stmt.getText(_columnIndexOfCoverImageRemoteUrl)
                    }
                    val _tmpServings: Int
                    _tmpServings = _stmt.getLong(_columnIndexOfServings).toInt()
                    val _tmpTotalWeightGrams: Double?
                    if (_stmt.isNull(_columnIndexOfTotalWeightGrams)) {
                        _tmpTotalWeightGrams = null
                    } else {
                        _tmpTotalWeightGrams = _stmt.getDouble(_columnIndexOfTotalWeightGrams)
                    }
                    val _tmpSourceRaw: String
                    _tmpSourceRaw = _stmt.getText(_columnIndexOfSourceRaw)
                    val _tmpOwnerUserId: UUID?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    // Always the requested owner in this query; the WHERE clause requires the
                    // owner to match.
                    _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmp_3)
                    val _tmpPendingSync: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfPendingSync).toInt()
                    // Decodes the stored flag; rows in this list can be pending or not.
                    _tmpPendingSync = _tmp_4 != 0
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
                    // A non-null deletedAt marks a soft-deleted recipe within this list.
                    _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_9)
                    _tmpRecipe =
                            RecipeEntity(_tmpId, _tmpVisibleTitle, _tmpCanonicalTitle, _tmpDescription,
                                _tmpCoverImageLocalPath, _tmpCoverImageRemoteUrl, _tmpServings,
                                _tmpTotalWeightGrams, _tmpSourceRaw, _tmpOwnerUserId, _tmpPendingSync,
                                _tmpCreatedAt, _tmpUpdatedAt, _tmpDeletedAt,)
                    val _tmpIngredients: MutableList<RecipeIngredientEntity>
                    val _key_1: String
                    _key_1 = _stmt.getText(_columnIndexOfId)
                    // The list for this id was filled before this pass started, so it already
                    // holds all of the recipe's ingredients.
                    _tmpIngredients = _collectionIngredients.getValue(_key_1)
                    _item = RecipeWithIngredients(_tmpRecipe, _tmpIngredients)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Returns active recipes that have no owner, least recently updated first, with id breaking
     * ties. The query has no parameters, so nothing is bound before stepping.
     */
    public override suspend fun unclaimedActiveRecipes(): List<RecipeWithIngredients> {
        // The IS NULL test is needed because ownerUserId = NULL never matches in SQL, so a bound
        // null owner could not select these rows.
        val _sql: String =
            "\n" +
                "        SELECT * FROM recipes\n" +
                "        WHERE ownerUserId IS NULL AND deletedAt IS NULL\n" +
                "        ORDER BY updatedAt ASC, id ASC\n" +
                "        "
        return performSuspending(db = __db, isReadOnly = true, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                // The column lookups start straight after preparing, since there is no argument to
                // bind.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVisibleTitle: Int = getColumnIndexOrThrow(_stmt, "visibleTitle")
                val _columnIndexOfCanonicalTitle: Int = getColumnIndexOrThrow(_stmt, "canonicalTitle")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfCoverImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "coverImageLocalPath")
                val _columnIndexOfCoverImageRemoteUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageRemoteUrl")
                val _columnIndexOfServings: Int = getColumnIndexOrThrow(_stmt, "servings")
                val _columnIndexOfTotalWeightGrams: Int = getColumnIndexOrThrow(_stmt, "totalWeightGrams")
                val _columnIndexOfSourceRaw: Int = getColumnIndexOrThrow(_stmt, "sourceRaw")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfPendingSync: Int = getColumnIndexOrThrow(_stmt, "pendingSync")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
                val _collectionIngredients: ArrayMap<String, MutableList<RecipeIngredientEntity>> =
                        ArrayMap<String, MutableList<RecipeIngredientEntity>>()
                // Collects the ids of all unclaimed active recipes, so the ingredient fetch covers
                // every one of them in a single IN query, or in batches when there are more than
                // 999.
                while (_stmt.step()) {
                    val _key: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionIngredients.containsKey(_key)) {
                        _collectionIngredients.put(_key, mutableListOf<RecipeIngredientEntity>())
                    }
                }
                // With no bindings to keep, reset only rewinds the statement to its first row.
                _stmt.reset()
                __fetchRelationshiprecipeIngredientsAscomCysarelAppDataLocalEntitiesRecipeIngredientEntity(_connection,
                        _collectionIngredients)
                val _result: MutableList<RecipeWithIngredients> =
                        mutableListOf<RecipeWithIngredients>()
                // Builds results oldest update first, following the ascending ORDER BY.
                while (_stmt.step()) {
                    val _item: RecipeWithIngredients
                    val _tmpRecipe: RecipeEntity
                    val _tmpId: UUID
                    val _tmp: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_1: UUID? =
                            __calbankTypeConverters.stringToUuid(_tmp)
                    if (_tmp_1 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_1
                    }
                    val _tmpVisibleTitle: String
                    _tmpVisibleTitle = _stmt.getText(_columnIndexOfVisibleTitle)
                    val _tmpCanonicalTitle: String
                    _tmpCanonicalTitle = _stmt.getText(_columnIndexOfCanonicalTitle)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpCoverImageLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageLocalPath)) {
                        _tmpCoverImageLocalPath = null
                    } else {
                        _tmpCoverImageLocalPath = _stmt.getText(_columnIndexOfCoverImageLocalPath)
                    }
                    val _tmpCoverImageRemoteUrl: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageRemoteUrl)) {
                        _tmpCoverImageRemoteUrl = null
                    } else {
                        _tmpCoverImageRemoteUrl = _stmt.getText(_columnIndexOfCoverImageRemoteUrl)
                    }
                    val _tmpServings: Int
                    _tmpServings = _stmt.getLong(_columnIndexOfServings).toInt()
                    val _tmpTotalWeightGrams: Double?
                    if (_stmt.isNull(_columnIndexOfTotalWeightGrams)) {
                        _tmpTotalWeightGrams = null
                    } else {
                        _tmpTotalWeightGrams = _stmt.getDouble(_columnIndexOfTotalWeightGrams)
                    }
                    val _tmpSourceRaw: String
                    _tmpSourceRaw = _stmt.getText(_columnIndexOfSourceRaw)
                    val _tmpOwnerUserId: UUID?
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    // ownerUserId is always null for these rows, given the WHERE clause.
                    _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmp_2)
                    val _tmpPendingSync: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfPendingSync).toInt()
                    _tmpPendingSync = _tmp_3 != 0
                    val _tmpCreatedAt: Instant
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    val _tmp_5: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_4)
                    if (_tmp_5 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpCreatedAt = _tmp_5
                    }
                    val _tmpUpdatedAt: Instant
                    val _tmp_6: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_6 = null
                    } else {
                        _tmp_6 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    val _tmp_7: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
                    if (_tmp_7 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpUpdatedAt = _tmp_7
                    }
                    val _tmpDeletedAt: Instant?
                    val _tmp_8: Long?
                    if (_stmt.isNull(_columnIndexOfDeletedAt)) {
                        _tmp_8 = null
                    } else {
                        _tmp_8 = _stmt.getLong(_columnIndexOfDeletedAt)
                    }
                    // Always null here, since only rows with deletedAt IS NULL are selected.
                    _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
                    _tmpRecipe =
                            RecipeEntity(_tmpId, _tmpVisibleTitle, _tmpCanonicalTitle, _tmpDescription,
                                _tmpCoverImageLocalPath, _tmpCoverImageRemoteUrl, _tmpServings,
                                _tmpTotalWeightGrams, _tmpSourceRaw, _tmpOwnerUserId, _tmpPendingSync,
                                _tmpCreatedAt, _tmpUpdatedAt, _tmpDeletedAt,)
                    val _tmpIngredients: MutableList<RecipeIngredientEntity>
                    val _key_1: String
                    _key_1 = _stmt.getText(_columnIndexOfId)
                    // getValue cannot miss here, because the same rows supplied the keys during
                    // the first pass.
                    _tmpIngredients = _collectionIngredients.getValue(_key_1)
                    _item = RecipeWithIngredients(_tmpRecipe, _tmpIngredients)
                    _result.add(_item)
                }
                _result
            } finally {
                // The statement is released in finally, whether the loop completes or throws.
                _stmt.close()
            }
        })
    }

    /**
     * Returns the owner's rows flagged pendingSync = 1, least recently updated first. Soft-deleted
     * rows are included, because deletedAt is not filtered.
     */
    public override suspend fun pendingRecipes(ownerUserId: UUID): List<RecipeWithIngredients> {
        // Ascending updatedAt and then id fixes the order. For example, rows updated at the same
        // time come out sorted by their id text.
        val _sql: String =
            "\n" +
                "        SELECT * FROM recipes\n" +
                "        WHERE ownerUserId = ? AND pendingSync = 1\n" +
                "        ORDER BY updatedAt ASC, id ASC\n" +
                "        "
        return performSuspending(db = __db, isReadOnly = true, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    // The owner is the only bound value; the pending test is written directly in
                    // the SQL as the literal 1.
                    _stmt.bindText(_argIndex, _tmp)
                }
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfVisibleTitle: Int = getColumnIndexOrThrow(_stmt, "visibleTitle")
                val _columnIndexOfCanonicalTitle: Int = getColumnIndexOrThrow(_stmt, "canonicalTitle")
                val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
                val _columnIndexOfCoverImageLocalPath: Int = getColumnIndexOrThrow(_stmt, "coverImageLocalPath")
                val _columnIndexOfCoverImageRemoteUrl: Int = getColumnIndexOrThrow(_stmt, "coverImageRemoteUrl")
                val _columnIndexOfServings: Int = getColumnIndexOrThrow(_stmt, "servings")
                val _columnIndexOfTotalWeightGrams: Int = getColumnIndexOrThrow(_stmt, "totalWeightGrams")
                val _columnIndexOfSourceRaw: Int = getColumnIndexOrThrow(_stmt, "sourceRaw")
                val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
                val _columnIndexOfPendingSync: Int = getColumnIndexOrThrow(_stmt, "pendingSync")
                val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
                val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
                val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
                val _collectionIngredients: ArrayMap<String, MutableList<RecipeIngredientEntity>> =
                        ArrayMap<String, MutableList<RecipeIngredientEntity>>()
                // Every pending row contributes its id, including soft-deleted rows, so their
                // ingredients are loaded too.
                while (_stmt.step()) {
                    val _key: String = _stmt.getText(_columnIndexOfId)
                    if (!_collectionIngredients.containsKey(_key)) {
                        _collectionIngredients.put(_key, mutableListOf<RecipeIngredientEntity>())
                    }
                }
                // Rewinds while keeping the owner binding for the second pass.
                _stmt.reset()
                __fetchRelationshiprecipeIngredientsAscomCysarelAppDataLocalEntitiesRecipeIngredientEntity(_connection,
                        _collectionIngredients)
                val _result: MutableList<RecipeWithIngredients> =
                        mutableListOf<RecipeWithIngredients>()
                while (_stmt.step()) {
                    val _item: RecipeWithIngredients
                    val _tmpRecipe: RecipeEntity
                    val _tmpId: UUID
                    val _tmp_1: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp_1 = null
                    } else {
                        _tmp_1 = _stmt.getText(_columnIndexOfId)
                    }
                    val _tmp_2: UUID? =
                            __calbankTypeConverters.stringToUuid(_tmp_1)
                    if (_tmp_2 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_2
                    }
                    val _tmpVisibleTitle: String
                    _tmpVisibleTitle = _stmt.getText(_columnIndexOfVisibleTitle)
                    val _tmpCanonicalTitle: String
                    _tmpCanonicalTitle = _stmt.getText(_columnIndexOfCanonicalTitle)
                    val _tmpDescription: String?
                    if (_stmt.isNull(_columnIndexOfDescription)) {
                        _tmpDescription = null
                    } else {
                        _tmpDescription = _stmt.getText(_columnIndexOfDescription)
                    }
                    val _tmpCoverImageLocalPath: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageLocalPath)) {
                        _tmpCoverImageLocalPath = null
                    } else {
                        _tmpCoverImageLocalPath = _stmt.getText(_columnIndexOfCoverImageLocalPath)
                    }
                    val _tmpCoverImageRemoteUrl: String?
                    if (_stmt.isNull(_columnIndexOfCoverImageRemoteUrl)) {
                        _tmpCoverImageRemoteUrl = null
                    } else {
                        _tmpCoverImageRemoteUrl = _stmt.getText(_columnIndexOfCoverImageRemoteUrl)
                    }
                    val _tmpServings: Int
                    _tmpServings = _stmt.getLong(_columnIndexOfServings).toInt()
                    val _tmpTotalWeightGrams: Double?
                    if (_stmt.isNull(_columnIndexOfTotalWeightGrams)) {
                        _tmpTotalWeightGrams = null
                    } else {
                        _tmpTotalWeightGrams = _stmt.getDouble(_columnIndexOfTotalWeightGrams)
                    }
                    val _tmpSourceRaw: String
                    _tmpSourceRaw = _stmt.getText(_columnIndexOfSourceRaw)
                    val _tmpOwnerUserId: UUID?
                    val _tmp_3: String?
                    if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
                        _tmp_3 = null
                    } else {
                        _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
                    }
                    _tmpOwnerUserId = __calbankTypeConverters.stringToUuid(_tmp_3)
                    val _tmpPendingSync: Boolean
                    val _tmp_4: Int
                    _tmp_4 = _stmt.getLong(_columnIndexOfPendingSync).toInt()
                    // For this query every row read has pendingSync set to true.
                    _tmpPendingSync = _tmp_4 != 0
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
                    // deletedAt can be non-null in this list, which marks a pending recipe that
                    // was soft-deleted.
                    _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_9)
                    _tmpRecipe =
                            RecipeEntity(_tmpId, _tmpVisibleTitle, _tmpCanonicalTitle, _tmpDescription,
                                _tmpCoverImageLocalPath, _tmpCoverImageRemoteUrl, _tmpServings,
                                _tmpTotalWeightGrams, _tmpSourceRaw, _tmpOwnerUserId, _tmpPendingSync,
                                _tmpCreatedAt, _tmpUpdatedAt, _tmpDeletedAt,)
                    val _tmpIngredients: MutableList<RecipeIngredientEntity>
                    val _key_1: String
                    _key_1 = _stmt.getText(_columnIndexOfId)
                    _tmpIngredients = _collectionIngredients.getValue(_key_1)
                    _item = RecipeWithIngredients(_tmpRecipe, _tmpIngredients)
                    _result.add(_item)
                }
                _result
            } finally {
                // Closes the statement after the last row, or when a read throws.
                _stmt.close()
            }
        })
    }

    /**
     * Flags the owner's active recipes that have a local cover image path but no remote cover URL,
     * and returns how many rows were changed.
     */
    public override suspend fun markMissingRemoteCoversPending(ownerUserId: UUID): Int {
        // Because the WHERE clause includes pendingSync = 0, rows already flagged are neither
        // changed nor counted. Run twice with nothing else changing in between, the first call
        // returns the match count and the second returns 0.
        val _sql: String =
            "\n" +
                "        UPDATE recipes\n" +
                "        SET pendingSync = 1\n" +
                "        WHERE ownerUserId = ?\n" +
                "          AND pendingSync = 0\n" +
                "          AND deletedAt IS NULL\n" +
                "          AND coverImageLocalPath IS NOT NULL\n" +
                "          AND coverImageRemoteUrl IS NULL\n" +
                "        "
        // A writable transaction, so the UPDATE and the following changed-row count are read on
        // the same connection.
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                // A single step runs the UPDATE, which produces no result rows.
                _stmt.step()
                // getTotalChangedRows returns the number of rows changed by the UPDATE just run on
                // this connection, and that number becomes the method's return value.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Deletes every ingredient row of one recipe and returns nothing. A recipe with no ingredients
     * makes this a no-op, and the recipe row itself is not touched.
     */
    public override suspend fun deleteIngredientsForRecipe(recipeId: UUID) {
        val _sql: String = "DELETE FROM recipe_ingredients WHERE recipeId = ?"
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The recipe id is matched as text against recipeId, in the same form the
                // ingredient adapters write it.
                val _tmp: String? = __calbankTypeConverters.uuidToString(recipeId)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp)
                }
                // Running the step performs the DELETE; the number of rows removed is not read.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Soft-deletes one recipe by writing the same instant into both deletedAt and updatedAt, and
     * returns the changed-row count. A result of 0 means the id is unknown, belongs to another
     * owner, or was already deleted.
     */
    public override suspend fun softDeleteRecipe(
        id: UUID,
        ownerUserId: UUID,
        deletedAt: Instant,
    ): Int {
        // The deletedAt IS NULL test keeps the first deletion time. A second call leaves the row
        // untouched and returns 0.
        val _sql: String =
            "\n" +
                "        UPDATE recipes\n" +
                "        SET deletedAt = ?, updatedAt = ?\n" +
                "        WHERE id = ? AND ownerUserId = ? AND deletedAt IS NULL\n" +
                "        "
        return performSuspending(db = __db, isReadOnly = false, inTransaction = true, block = {
            _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // Placeholder 1 is the new deletedAt value.
                val _tmp: Long? = __calbankTypeConverters.instantToEpochMillis(deletedAt)
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, _tmp)
                }
                _argIndex = 2
                // Placeholder 2 is updatedAt. It is converted from the same deletedAt argument, so
                // both columns receive the same stored number.
                val _tmp_1: Long? = __calbankTypeConverters.instantToEpochMillis(deletedAt)
                if (_tmp_1 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindLong(_argIndex, _tmp_1)
                }
                _argIndex = 3
                // Placeholders 3 and 4 are the id and the owner for the WHERE clause. Both must
                // match the row for it to be deleted.
                val _tmp_2: String? = __calbankTypeConverters.uuidToString(id)
                if (_tmp_2 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp_2)
                }
                _argIndex = 4
                val _tmp_3: String? = __calbankTypeConverters.uuidToString(ownerUserId)
                if (_tmp_3 == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, _tmp_3)
                }
                _stmt.step()
                // The changed-row count from this connection becomes the method's result.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Fills each list in _map with the ingredient rows whose recipeId equals that list's key. The
     * lists are filled in place, so callers read the results through the same map they passed in;
     * nothing is returned.
     */
    private
            fun __fetchRelationshiprecipeIngredientsAscomCysarelAppDataLocalEntitiesRecipeIngredientEntity(_connection: SQLiteConnection, _map: ArrayMap<String, MutableList<RecipeIngredientEntity>>) {
        // An empty map would produce an empty IN () clause, so the method returns without
        // querying.
        if (_map.isEmpty()) {
            return
        }
        // Large key sets are fetched in chunks to stay under SQLite's bound-parameter limit.
        if (_map.size > 999) {
            // recursiveFetchArrayMap calls this method again on smaller sub-maps of the keys. The
            // sub-maps hold the same list objects as _map, so ingredients added during each batch
            // end up in the caller's lists.
            recursiveFetchArrayMap(_map, true) { _tmpMap ->
                __fetchRelationshiprecipeIngredientsAscomCysarelAppDataLocalEntitiesRecipeIngredientEntity(_connection, _tmpMap)
            }
            return
        }
        // The SQL is built on each call because the number of placeholders depends on the number
        // of keys; for example, three keys give IN (?,?,?).
        val _stringBuilder: StringBuilder = StringBuilder()
        // The explicit column list fixes the positions read below at 0 through 12, so those
        // indices are constants rather than lookups by name.
        _stringBuilder.append("SELECT `id`,`recipeId`,`orderIndex`,`displayName`,`canonicalName`,`amount`,`unitRaw`,`caloriesPer100g`,`proteinPer100g`,`carbsPer100g`,`fatPer100g`,`createdAt`,`updatedAt` FROM `recipe_ingredients` WHERE `recipeId` IN (")
        val _inputSize: Int = _map.size
        appendPlaceholders(_stringBuilder, _inputSize)
        _stringBuilder.append(")")
        val _sql: String = _stringBuilder.toString()
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        var _argIndex: Int = 1
        // Keys are bound in map iteration order starting at index 1. The order does not matter for
        // IN; what matters is that each key fills exactly one placeholder.
        for (_item: String in _map.keys) {
            _stmt.bindText(_argIndex, _item)
            _argIndex++
        }
        try {
            // recipeId is looked up by name only to locate the key column. A result of -1 returns
            // early, leaving every list empty.
            val _itemKeyIndex: Int = getColumnIndex(_stmt, "recipeId")
            if (_itemKeyIndex == -1) {
                return
            }
            val _columnIndexOfId: Int = 0
            val _columnIndexOfRecipeId: Int = 1
            val _columnIndexOfOrderIndex: Int = 2
            val _columnIndexOfDisplayName: Int = 3
            val _columnIndexOfCanonicalName: Int = 4
            val _columnIndexOfAmount: Int = 5
            val _columnIndexOfUnitRaw: Int = 6
            val _columnIndexOfCaloriesPer100g: Int = 7
            val _columnIndexOfProteinPer100g: Int = 8
            val _columnIndexOfCarbsPer100g: Int = 9
            val _columnIndexOfFatPer100g: Int = 10
            val _columnIndexOfCreatedAt: Int = 11
            val _columnIndexOfUpdatedAt: Int = 12
            // No ORDER BY is applied, so rows arrive in whatever order SQLite returns them. Within
            // a recipe's list, the order is therefore not guaranteed to follow orderIndex.
            while (_stmt.step()) {
                val _tmpKey: String
                _tmpKey = _stmt.getText(_itemKeyIndex)
                // The map lookup uses the raw recipeId text. A row whose key has no entry in the
                // map is skipped without adding anything.
                val _tmpRelation: MutableList<RecipeIngredientEntity>? = _map[_tmpKey]
                if (_tmpRelation != null) {
                    val _item_1: RecipeIngredientEntity
                    val _tmpId: UUID
                    val _tmp: String?
                    if (_stmt.isNull(_columnIndexOfId)) {
                        _tmp = null
                    } else {
                        _tmp = _stmt.getText(_columnIndexOfId)
                    }
                    // An ingredient with a NULL id throws, which aborts the recipe query that
                    // called this method.
                    val _tmp_1: UUID? =
                            __calbankTypeConverters.stringToUuid(_tmp)
                    if (_tmp_1 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpId = _tmp_1
                    }
                    val _tmpRecipeId: UUID
                    val _tmp_2: String?
                    if (_stmt.isNull(_columnIndexOfRecipeId)) {
                        _tmp_2 = null
                    } else {
                        _tmp_2 = _stmt.getText(_columnIndexOfRecipeId)
                    }
                    // recipeId is also converted to a UUID for the entity, separately from the
                    // text key used above for the map lookup.
                    val _tmp_3: UUID? =
                            __calbankTypeConverters.stringToUuid(_tmp_2)
                    if (_tmp_3 == null) {
                        error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
                    } else {
                        _tmpRecipeId = _tmp_3
                    }
                    val _tmpOrderIndex: Int
                    // orderIndex narrows from Long to Int through toInt(), keeping the low 32
                    // bits.
                    _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
                    val _tmpDisplayName: String
                    _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
                    val _tmpCanonicalName: String?
                    if (_stmt.isNull(_columnIndexOfCanonicalName)) {
                        _tmpCanonicalName = null
                    } else {
                        _tmpCanonicalName = _stmt.getText(_columnIndexOfCanonicalName)
                    }
                    val _tmpAmount: Double
                    _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
                    val _tmpUnitRaw: String
                    _tmpUnitRaw = _stmt.getText(_columnIndexOfUnitRaw)
                    // A NULL nutrition value is read back as null, mirroring how the adapters bind
                    // a missing value.
                    val _tmpCaloriesPer100g: Double?
                    if (_stmt.isNull(_columnIndexOfCaloriesPer100g)) {
                        _tmpCaloriesPer100g = null
                    } else {
                        _tmpCaloriesPer100g = _stmt.getDouble(_columnIndexOfCaloriesPer100g)
                    }
                    val _tmpProteinPer100g: Double?
                    if (_stmt.isNull(_columnIndexOfProteinPer100g)) {
                        _tmpProteinPer100g = null
                    } else {
                        _tmpProteinPer100g = _stmt.getDouble(_columnIndexOfProteinPer100g)
                    }
                    val _tmpCarbsPer100g: Double?
                    if (_stmt.isNull(_columnIndexOfCarbsPer100g)) {
                        _tmpCarbsPer100g = null
                    } else {
                        _tmpCarbsPer100g = _stmt.getDouble(_columnIndexOfCarbsPer100g)
                    }
                    val _tmpFatPer100g: Double?
                    if (_stmt.isNull(_columnIndexOfFatPer100g)) {
                        _tmpFatPer100g = null
                    } else {
                        _tmpFatPer100g = _stmt.getDouble(_columnIndexOfFatPer100g)
                    }
                    val _tmpCreatedAt: Instant
                    val _tmp_4: Long?
                    if (_stmt.isNull(_columnIndexOfCreatedAt)) {
                        _tmp_4 = null
                    } else {
                        _tmp_4 = _stmt.getLong(_columnIndexOfCreatedAt)
                    }
                    // Both ingredient timestamps are required; a NULL column or a null conversion
                    // throws.
                    val _tmp_5: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_4)
                    if (_tmp_5 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpCreatedAt = _tmp_5
                    }
                    val _tmpUpdatedAt: Instant
                    val _tmp_6: Long?
                    if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
                        _tmp_6 = null
                    } else {
                        _tmp_6 = _stmt.getLong(_columnIndexOfUpdatedAt)
                    }
                    val _tmp_7: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
                    if (_tmp_7 == null) {
                        error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
                    } else {
                        _tmpUpdatedAt = _tmp_7
                    }
                    _item_1 =
                            RecipeIngredientEntity(_tmpId, _tmpRecipeId, _tmpOrderIndex, _tmpDisplayName,
                                _tmpCanonicalName, _tmpAmount, _tmpUnitRaw, _tmpCaloriesPer100g,
                                _tmpProteinPer100g, _tmpCarbsPer100g, _tmpFatPer100g, _tmpCreatedAt,
                                _tmpUpdatedAt,)
                    // Adding to the shared list makes the ingredient appear in the
                    // RecipeWithIngredients that the caller later builds from the same map entry.
                    _tmpRelation.add(_item_1)
                }
            }
        } finally {
            // Closed in finally, including after the early return for a missing key column.
            _stmt.close()
        }
    }

    /**
     * Reports that no converters need to be supplied from outside, because CalbankTypeConverters
     * is created directly in init.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
