/*
 * Stores a user's meals and foods, reads calorie goals from profiles, and holds the row, binding
 * and adapter helpers that AnalysisJobDao_Impl also uses. Every day and range read, with or
 * without an owner, goes through mealsQuery. meals runs that query once in a transaction,
 * mealsFlow runs it again whenever one of its tables changes, and both build their result in
 * loadMealsWithFoods. That method reads the meal rows first, then fetches foods, relations, foods
 * reached through the junction table and outbox rows for all meal ids at once, and groups them in
 * memory by id text. Writes use upsert adapters built from the column lists and bind values by
 * position through bindValues.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealSyncOutboxEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of MyDayDao over `meals`, `foods`, `meal_food_relations`,
 * `meal_sync_outbox` and `profiles`. A MealWithFoods is built the way Room builds a relation: one
 * query for the meals, then one query per relation for all of their ids at once.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MyDayDao_Impl(
  __db: RoomDatabase,
) : MyDayDao {
  /**
   * Every query, write and flow in this class takes its connection from here.
   */
  private val __db: RoomDatabase

  /**
   * The adapters and the row readers share this one converter instance.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * The food upsert adapter matches an existing row on id and writes all FOOD_COLUMNS.
   */
  private val __upsertAdapterOfFoodEntity: EntityUpsertAdapter<FoodEntity>

  private val __upsertAdapterOfMealEntity: EntityUpsertAdapter<MealEntity>

  init {
    this.__db = __db
    // An upsert updates a row in place on a key conflict. A REPLACE would delete the old row first,
    // and with foreign keys on that delete cascades into a meal's foods and a food's relations.
    this.__upsertAdapterOfFoodEntity = upsertAdapter("foods", FOOD_COLUMNS, "id",
        { foodValues(it) }, { __calbankTypeConverters.uuidToString(it.id) })
    // The meal upsert adapter matches on id, so a stored meal is updated in place.
    this.__upsertAdapterOfMealEntity = upsertAdapter("meals", MEAL_COLUMNS, "id",
        { mealValues(it) }, { __calbankTypeConverters.uuidToString(it.id) })
  }

  /**
   * A null owner leaves the owner filter out entirely. The day and range methods run the same SQL,
   * so the bounds alone set the span, and a day read given a week's bounds returns the whole week.
   */
  public override fun mealsForDayFlow(startInclusive: Instant?, endExclusive: Instant?): Flow<List<MealWithFoods>> =
      mealsFlow(null, startInclusive, endExclusive)

  public override suspend fun mealsForDay(startInclusive: Instant?, endExclusive: Instant?): List<MealWithFoods> =
      meals(null, startInclusive, endExclusive)

  /**
   * The owner is added as a filter, and the bounds behave as in the overloads without an owner.
   */
  public override fun mealsForDayFlow(
    ownerUserId: UUID,
    startInclusive: Instant?,
    endExclusive: Instant?,
  ): Flow<List<MealWithFoods>> = mealsFlow(ownerUserId, startInclusive, endExclusive)

  public override suspend fun mealsForDay(
    ownerUserId: UUID,
    startInclusive: Instant?,
    endExclusive: Instant?,
  ): List<MealWithFoods> = meals(ownerUserId, startInclusive, endExclusive)

  public override suspend fun mealsForRange(startInclusive: Instant?, endExclusive: Instant?): List<MealWithFoods> =
      meals(null, startInclusive, endExclusive)

  public override fun mealsForRangeFlow(
    ownerUserId: UUID,
    startInclusive: Instant?,
    endExclusive: Instant?,
  ): Flow<List<MealWithFoods>> = mealsFlow(ownerUserId, startInclusive, endExclusive)

  public override suspend fun mealsForRange(
    ownerUserId: UUID,
    startInclusive: Instant?,
    endExclusive: Instant?,
  ): List<MealWithFoods> = meals(ownerUserId, startInclusive, endExclusive)

  public override fun mealsForRangeFlow(startInclusive: Instant?, endExclusive: Instant?): Flow<List<MealWithFoods>> =
      mealsFlow(null, startInclusive, endExclusive)

  /**
   * foodValues supplies the values in FOOD_COLUMNS order.
   */
  public override suspend fun upsertFood(entity: FoodEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfFoodEntity.upsert(_connection, entity)
  }

  /**
   * Soft-deleted foods, those with a non-null deletedAt, are left out, as are foods of other
   * owners.
   */
  public override suspend fun foodById(id: UUID, ownerUserId: UUID): FoodEntity? =
      foods("SELECT * FROM foods WHERE id = ? AND deletedAt IS NULL AND ownerUserId = ? LIMIT 1",
          listOf(__calbankTypeConverters.uuidToString(id), __calbankTypeConverters.uuidToString(ownerUserId))).firstOrNull()

  /**
   * This overload leaves out soft-deleted foods but accepts any owner.
   */
  public override suspend fun foodById(id: UUID): FoodEntity? =
      foods("SELECT * FROM foods WHERE id = ? AND deletedAt IS NULL LIMIT 1",
          listOf(__calbankTypeConverters.uuidToString(id))).firstOrNull()

  /**
   * The id values come first and the owner last, matching the placeholder order. Results are
   * sorted by id text, not by the order of ids, and missing or deleted ids are simply absent.
   */
  public override suspend fun foodsByIds(ids: List<UUID>, ownerUserId: UUID): List<FoodEntity> {
    val _stringBuilder: StringBuilder = StringBuilder("SELECT * FROM foods WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(") AND deletedAt IS NULL AND ownerUserId = ? ORDER BY id COLLATE UNICODE")
    return foods(_stringBuilder.toString(),
        ids.map { __calbankTypeConverters.uuidToString(it) } + __calbankTypeConverters.uuidToString(ownerUserId))
  }

  /**
   * This is the same read without the owner filter, so only the id values are bound.
   */
  public override suspend fun foodsByIds(ids: List<UUID>): List<FoodEntity> {
    val _stringBuilder: StringBuilder = StringBuilder("SELECT * FROM foods WHERE id IN (")
    appendPlaceholders(_stringBuilder, ids.size)
    _stringBuilder.append(") AND deletedAt IS NULL ORDER BY id COLLATE UNICODE")
    return foods(_stringBuilder.toString(), ids.map { __calbankTypeConverters.uuidToString(it) })
  }

  /**
   * Only the meal row is read, without its foods or relations. A soft-deleted meal returns null.
   */
  public override suspend fun mealById(id: UUID): MealEntity? {
    val _sql: String = "SELECT * FROM meals WHERE id = ? AND deletedAt IS NULL LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindValues(listOf(__calbankTypeConverters.uuidToString(id)))
        val _row: CalbankRow = CalbankRow(_stmt, __calbankTypeConverters)
        if (_stmt.step()) _row.toMealEntity() else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun upsertMeal(entity: MealEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfMealEntity.upsert(_connection, entity)
  }

  /**
   * The owner arrives as text and is bound as given against profiles.id. The result is null when
   * no profile matches or its goal is NULL.
   */
  public override suspend fun dailyCalorieGoal(ownerUserId: String): Int? =
      firstInt("SELECT dailyCalorieGoal FROM profiles WHERE id = ? LIMIT 1", listOf(ownerUserId))

  /**
   * This returns the goal from the most recently updated profile, whoever owns it.
   */
  public override suspend fun latestDailyCalorieGoal(): Int? =
      firstInt("SELECT dailyCalorieGoal FROM profiles ORDER BY updatedAt DESC LIMIT 1", emptyList())

  /**
   * Bounds cover only meals that are not soft-deleted. When the owner has no such meals, both
   * bounds are null.
   */
  public override suspend fun activeMealDateBounds(ownerUserId: UUID): MealDateBounds =
      dateBounds("SELECT MIN(date) AS firstMealAt, MAX(date) AS lastMealAt FROM meals WHERE ownerUserId = ? AND deletedAt IS NULL",
          listOf(__calbankTypeConverters.uuidToString(ownerUserId)))

  public override suspend fun activeMealDateBounds(): MealDateBounds =
      dateBounds("SELECT MIN(date) AS firstMealAt, MAX(date) AS lastMealAt FROM meals WHERE deletedAt IS NULL", emptyList())

  /**
   * The shared SQL of the day and range reads. Room binds each occurrence of a named argument to
   * its own placeholder, so each bound appears twice.
   */
  private fun mealsQuery(ownerUserId: UUID?, startInclusive: Instant?, endExclusive: Instant?): Pair<String, List<Any?>> {
    // When a bound converts to null, its "? IS NULL" test is true and that side of the range is
    // open.
    val _start: Long? = __calbankTypeConverters.instantToEpochMillis(startInclusive)
    val _end: Long? = __calbankTypeConverters.instantToEpochMillis(endExclusive)
    // With no owner, the clause is an empty string and no owner value is added, so the remaining
    // placeholders keep their positions. For example, an owner with start 1000 and end 2000 gives
    // the arguments [owner, 1000, 1000, 2000, 2000].
    val _owner: String = if (ownerUserId == null) "" else "AND ownerUserId = ? "
    // The range is half-open, with start inclusive and end exclusive, so a meal exactly at the end
    // falls into the next span. Meals come back oldest first.
    val _sql: String = "SELECT * FROM meals WHERE deletedAt IS NULL $_owner" +
        "AND (? IS NULL OR date >= ?) AND (? IS NULL OR date < ?) ORDER BY date ASC"
    val _args: List<Any?> = listOfNotNull(ownerUserId?.let { __calbankTypeConverters.uuidToString(it) }) +
        listOf(_start, _start, _end, _end)
    return _sql to _args
  }

  private suspend fun meals(ownerUserId: UUID?, startInclusive: Instant?, endExclusive: Instant?): List<MealWithFoods> {
    val (_sql: String, _args: List<Any?>) = mealsQuery(ownerUserId, startInclusive, endExclusive)
    // The meal rows and their relations are read in one transaction, so they see the same data.
    return performSuspending(__db, true, true) { _connection -> loadMealsWithFoods(_connection, _sql, _args) }
  }

  /**
   * Re-runs whenever any table the result is built from changes, including the relation tables.
   */
  private fun mealsFlow(ownerUserId: UUID?, startInclusive: Instant?, endExclusive: Instant?): Flow<List<MealWithFoods>> {
    val (_sql: String, _args: List<Any?>) = mealsQuery(ownerUserId, startInclusive, endExclusive)
    // The connection is opened read-only. Because the SQL and arguments are built at call time,
    // the bounds stay fixed for the life of the flow.
    return createFlow(__db, true, arrayOf("meal_food_relations", "foods", "meal_sync_outbox", "meals")) { _connection ->
      loadMealsWithFoods(_connection, _sql, _args)
    }
  }

  /**
   * The result keeps the order of the meal query. Each meal's id is stored twice: as the raw text
   * key used for matching and inside the parsed entity.
   */
  private fun loadMealsWithFoods(_connection: SQLiteConnection, _sql: String, _args: List<Any?>): List<MealWithFoods> {
    val _meals: MutableList<Pair<String, MealEntity>> = mutableListOf()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindValues(_args)
      val _row: CalbankRow = CalbankRow(_stmt, __calbankTypeConverters)
      while (_stmt.step()) {
        _meals.add(_row.text("id") to _row.toMealEntity())
      }
    } finally {
      _stmt.close()
    }
    // The keys are the id text exactly as stored, and each relation row is matched on its own
    // stored mealId text.
    val _keys: List<String> = _meals.map { it.first }.distinct()
    // These are foods whose own mealId points at the meal, while relatedFoods below are found
    // through the junction table. The same food can show up in both lists.
    val _foods: Map<String, List<FoodEntity>> = fetchRelationship(_connection, _keys,
        "SELECT * FROM `foods` WHERE `mealId` IN (", "mealId") { it.toFoodEntity() }
    val _relations: Map<String, List<MealFoodRelationEntity>> = fetchRelationship(_connection, _keys,
        "SELECT * FROM `meal_food_relations` WHERE `mealId` IN (", "mealId") { it.toMealFoodRelationEntity() }
    // relatedFoods goes through the junction: meal id to meal_food_relations.foodId to foods.id.
    val _relatedFoods: Map<String, List<FoodEntity>> = fetchRelationship(_connection, _keys,
        "SELECT `foods`.*, _junction.`mealId` AS `_junctionMealId` FROM `meal_food_relations` AS _junction " +
            "INNER JOIN `foods` ON (_junction.`foodId` = `foods`.`id`) WHERE _junction.`mealId` IN (",
        "_junctionMealId") { it.toFoodEntity() }
    // Outbox rows are grouped by their mealId text, like the other relations.
    val _outbox: Map<String, List<MealSyncOutboxEntity>> = fetchRelationship(_connection, _keys,
        "SELECT * FROM `meal_sync_outbox` WHERE `mealId` IN (", "mealId") { it.toMealSyncOutboxEntity() }
    // A meal with no rows in a relation gets an empty list for it, never a null.
    return _meals.map { (_key: String, _meal: MealEntity) ->
      MealWithFoods(
        meal = _meal,
        foods = _foods[_key].orEmpty(),
        relations = _relations[_key].orEmpty(),
        relatedFoods = _relatedFoods[_key].orEmpty(),
        outbox = _outbox[_key].orEmpty(),
      )
    }
  }

  /**
   * Groups the rows of [sqlPrefix] by the text of [keyColumn]. More than 999 keys are queried in
   * chunks to stay under SQLite's bound-parameter limit; no keys means no query.
   */
  private fun <T> fetchRelationship(
    _connection: SQLiteConnection,
    keys: List<String>,
    sqlPrefix: String,
    keyColumn: String,
    read: (CalbankRow) -> T,
  ): Map<String, List<T>> {
    // A HashMap is enough because callers only look up by key and take their order from the meal
    // list.
    val _result: MutableMap<String, MutableList<T>> = HashMap()
    // For example, 2500 keys run three statements of 999, 999 and 502 placeholders, and all their
    // rows merge into one map.
    for (_chunk: List<String> in keys.chunked(999)) {
      val _stringBuilder: StringBuilder = StringBuilder(sqlPrefix)
      appendPlaceholders(_stringBuilder, _chunk.size)
      _stringBuilder.append(")")
      val _stmt: SQLiteStatement = _connection.prepare(_stringBuilder.toString())
      try {
        _stmt.bindValues(_chunk)
        val _row: CalbankRow = CalbankRow(_stmt, __calbankTypeConverters)
        while (_stmt.step()) {
          // Within a key, rows keep the order the statement returned them. keyColumn can be an
          // alias, such as _junctionMealId, because columns are found by their result name.
          _result.getOrPut(_row.text(keyColumn)) { mutableListOf() }.add(read(_row))
        }
      } finally {
        _stmt.close()
      }
    }
    return _result
  }

  /**
   * This runs read-only without a transaction. readFoodEntities steps through every row of the
   * prepared statement.
   */
  private suspend fun foods(_sql: String, _args: List<Any?>): List<FoodEntity> =
      performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          _stmt.bindValues(_args)
          readFoodEntities(_stmt, __calbankTypeConverters)
        } finally {
          _stmt.close()
        }
      }

  /**
   * The first column is read as a Long and narrowed to Int. Both an empty result and a NULL value
   * give null.
   */
  private suspend fun firstInt(_sql: String, _args: List<Any?>): Int? = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindValues(_args)
      if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0).toInt() else null
    } finally {
      _stmt.close()
    }
  }

  /**
   * MIN and MAX over no rows still give one row of NULLs, which reads as two null bounds.
   */
  private suspend fun dateBounds(_sql: String, _args: List<Any?>): MealDateBounds = performSuspending(__db, true, false) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindValues(_args)
      val _row: CalbankRow = CalbankRow(_stmt, __calbankTypeConverters)
      _stmt.step()
      MealDateBounds(firstMealAt = _row.instantOrNull("firstMealAt"), lastMealAt = _row.instantOrNull("lastMealAt"))
    } finally {
      _stmt.close()
    }
  }

  /**
   * The 31 values follow FOOD_COLUMNS in order. The three list fields are stored as JSON text.
   */
  private fun foodValues(entity: FoodEntity): List<Any?> = with(__calbankTypeConverters) {
    listOf(uuidToString(entity.id), uuidToString(entity.mealId), entity.name, entity.canonicalName,
        entity.description, entity.canonicalDescription, stringListToJson(entity.ingredients),
        stringListToJson(entity.canonicalIngredients), entity.calories, entity.protein, entity.carbs,
        entity.fat, entity.fiber, entity.sugar, entity.sodium, entity.weight,
        stringListToJson(entity.pictureUrls), entity.captureLocation, entity.captureSource,
        instantToEpochMillis(entity.dateTime), instantToEpochMillis(entity.createdAt),
        entity.portionCoefficient, entity.portionLabel, entity.weightSource,
        uuidToString(entity.ownerUserId), instantToEpochMillis(entity.updatedAt),
        instantToEpochMillis(entity.deletedAt), instantToEpochMillis(entity.serverUpdatedAt),
        entity.lwwCounter, uuidToString(entity.lwwWriterId), uuidToString(entity.lastOperationId))
  }

  /**
   * The 13 values follow MEAL_COLUMNS in order. date is stored as epoch milliseconds, which the
   * range placeholders in mealsQuery compare against.
   */
  private fun mealValues(entity: MealEntity): List<Any?> = with(__calbankTypeConverters) {
    listOf(uuidToString(entity.id), entity.typeRaw, instantToEpochMillis(entity.date), entity.notes,
        instantToEpochMillis(entity.createdAt), instantToEpochMillis(entity.updatedAt),
        instantToEpochMillis(entity.deletedAt), uuidToString(entity.ownerUserId), entity.serverRevision,
        entity.syncChangeId, entity.lwwCounter, uuidToString(entity.lwwWriterId),
        uuidToString(entity.lastOperationId))
  }

  public companion object {
    /**
     * These names build the food insert and update SQL and must stay aligned with foodValues and
     * toFoodEntity.
     */
    private val FOOD_COLUMNS: List<String> = listOf("id", "mealId", "name", "canonicalName",
        "description", "canonicalDescription", "ingredients", "canonicalIngredients", "calories",
        "protein", "carbs", "fat", "fiber", "sugar", "sodium", "weight", "pictureUrls",
        "captureLocation", "captureSource", "dateTime", "createdAt", "portionCoefficient",
        "portionLabel", "weightSource", "ownerUserId", "updatedAt", "deletedAt", "serverUpdatedAt",
        "lwwCounter", "lwwWriterId", "lastOperationId")

    /**
     * These names must stay aligned with mealValues and toMealEntity.
     */
    private val MEAL_COLUMNS: List<String> = listOf("id", "typeRaw", "date", "notes", "createdAt",
        "updatedAt", "deletedAt", "ownerUserId", "serverRevision", "syncChangeId", "lwwCounter",
        "lwwWriterId", "lastOperationId")

    /**
     * Returns an empty list because CalbankTypeConverters is built directly in this class with its
     * no-argument constructor.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/**
 * An insert adapter whose values fill the column list in order, and an update adapter that sets
 * the same columns and matches the row by [keyColumn]; the upsert runs the update when the insert
 * hits a key conflict.
 */
internal fun <T> upsertAdapter(
  table: String,
  columns: List<String>,
  keyColumn: String,
  values: (T) -> List<Any?>,
  key: (T) -> Any?,
): EntityUpsertAdapter<T> = EntityUpsertAdapter<T>(insertAdapter("INSERT", table, columns, values),
    object : EntityDeleteOrUpdateAdapter<T>() {
      // Every column is set, including the key itself. For example, columns [id, name] with key id
      // give "UPDATE `t` SET `id` = ?,`name` = ? WHERE `id` = ?".
      protected override fun createQuery(): String =
          "UPDATE `$table` SET ${columns.joinToString(",") { "`$it` = ?" }} WHERE `$keyColumn` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: T) {
        // The key value is appended after the column values, so it fills the last placeholder, in
        // the WHERE clause.
        statement.bindValues(values(entity) + key(entity))
      }
    })

/**
 * [verb] is "INSERT", or "INSERT OR IGNORE" for an insert that leaves a conflicting row as it is.
 */
internal fun <T> insertAdapter(
  verb: String,
  table: String,
  columns: List<String>,
  values: (T) -> List<Any?>,
): EntityInsertAdapter<T> = object : EntityInsertAdapter<T>() {
  // For example, "INSERT OR IGNORE" with table t and columns [a, b] gives "INSERT OR IGNORE INTO
  // `t` (`a`,`b`) VALUES (?,?)". upsertAdapter passes a plain "INSERT", so a conflict raises an
  // error that the upsert handles by running its update.
  protected override fun createQuery(): String =
      "$verb INTO `$table` (${columns.joinToString(",") { "`$it`" }}) VALUES (${columns.joinToString(",") { "?" }})"

  protected override fun bind(statement: SQLiteStatement, entity: T) {
    statement.bindValues(values(entity))
  }
}

/**
 * Binds [values] to placeholders 1, 2, ... in order. Values are already in their column form: a
 * null is NULL, a Boolean is 1 or 0.
 */
internal fun SQLiteStatement.bindValues(values: List<Any?>) {
  // SQLite placeholders count from 1, so the first list element goes to index 1.
  values.forEachIndexed { _index: Int, _value: Any? ->
    val _argIndex: Int = _index + 1
    // An Int is widened to a Long. Any other type, such as a Float or a UUID that was not
    // converted, throws an IllegalStateException through error.
    when (_value) {
      null -> bindNull(_argIndex)
      is String -> bindText(_argIndex, _value)
      is Long -> bindLong(_argIndex, _value)
      is Int -> bindLong(_argIndex, _value.toLong())
      is Double -> bindDouble(_argIndex, _value)
      is Boolean -> bindLong(_argIndex, if (_value) 1L else 0L)
      else -> error("Cannot bind a ${_value::class.qualifiedName}")
    }
  }
}

/**
 * Reads the current row of [stmt] by column name. Each lookup throws if the column is missing from
 * the result, and a NULL in a column read as non-null throws as Room's generated code does.
 */
internal class CalbankRow(
  private val stmt: SQLiteStatement,
  private val converters: CalbankTypeConverters,
) {
  /**
   * The cached indexes belong to this statement's result columns, so a new CalbankRow is needed
   * for each statement.
   */
  private val indexes: MutableMap<String, Int> = HashMap()

  private fun index(name: String): Int = indexes.getOrPut(name) { getColumnIndexOrThrow(stmt, name) }

  private fun <V> required(name: String, value: V?): V =
      value ?: error("Expected NON-NULL '$name', but it was NULL.")

  /**
   * The NULL check comes first so that a NULL column returns null instead of reaching getText.
   */
  fun textOrNull(name: String): String? = if (stmt.isNull(index(name))) null else stmt.getText(index(name))

  fun text(name: String): String = required(name, textOrNull(name))

  fun longOrNull(name: String): Long? = if (stmt.isNull(index(name))) null else stmt.getLong(index(name))

  fun long(name: String): Long = required(name, longOrNull(name))

  /**
   * The Long is narrowed with toInt, and a NULL throws through long.
   */
  fun int(name: String): Int = long(name).toInt()

  /**
   * Any non-zero integer reads as true. For example, 2 gives true and 0 gives false.
   */
  fun booleanOrNull(name: String): Boolean? = longOrNull(name)?.let { it != 0L }

  fun doubleOrNull(name: String): Double? = if (stmt.isNull(index(name))) null else stmt.getDouble(index(name))

  fun double(name: String): Double = required(name, doubleOrNull(name))

  /**
   * A NULL column passes null to the converter, and required in uuid throws when the result is
   * null.
   */
  fun uuidOrNull(name: String): UUID? = converters.stringToUuid(textOrNull(name))

  fun uuid(name: String): UUID = required(name, uuidOrNull(name))

  /**
   * The column holds epoch milliseconds, which the converter turns into an Instant.
   */
  fun instantOrNull(name: String): Instant? = converters.epochMillisToInstant(longOrNull(name))

  fun instant(name: String): Instant = required(name, instantOrNull(name))

  fun stringListOrNull(name: String): List<String>? = converters.jsonToStringList(textOrNull(name))

  fun stringList(name: String): List<String> = required(name, stringListOrNull(name))
}

/**
 * Reads every remaining row of a `SELECT * FROM foods` statement.
 */
internal fun readFoodEntities(stmt: SQLiteStatement, converters: CalbankTypeConverters): List<FoodEntity> {
  // Reading starts from the statement's current position, so the caller must not have stepped it
  // already.
  val _row: CalbankRow = CalbankRow(stmt, converters)
  val _result: MutableList<FoodEntity> = mutableListOf()
  while (stmt.step()) {
    _result.add(_row.toFoodEntity())
  }
  return _result
}

/**
 * The ingredient, canonicalIngredients and pictureUrls lists are required here, so a NULL in any
 * of them throws, as does a NULL calories or portionCoefficient.
 */
internal fun CalbankRow.toFoodEntity(): FoodEntity = FoodEntity(
  id = uuid("id"),
  mealId = uuid("mealId"),
  name = text("name"),
  canonicalName = text("canonicalName"),
  description = textOrNull("description"),
  canonicalDescription = textOrNull("canonicalDescription"),
  ingredients = stringList("ingredients"),
  canonicalIngredients = stringList("canonicalIngredients"),
  calories = double("calories"),
  protein = doubleOrNull("protein"),
  carbs = doubleOrNull("carbs"),
  fat = doubleOrNull("fat"),
  fiber = doubleOrNull("fiber"),
  sugar = doubleOrNull("sugar"),
  sodium = doubleOrNull("sodium"),
  weight = doubleOrNull("weight"),
  pictureUrls = stringList("pictureUrls"),
  captureLocation = textOrNull("captureLocation"),
  captureSource = textOrNull("captureSource"),
  dateTime = instant("dateTime"),
  createdAt = instant("createdAt"),
  portionCoefficient = double("portionCoefficient"),
  portionLabel = textOrNull("portionLabel"),
  weightSource = textOrNull("weightSource"),
  ownerUserId = uuidOrNull("ownerUserId"),
  updatedAt = instantOrNull("updatedAt"),
  deletedAt = instantOrNull("deletedAt"),
  serverUpdatedAt = instantOrNull("serverUpdatedAt"),
  lwwCounter = longOrNull("lwwCounter"),
  lwwWriterId = uuidOrNull("lwwWriterId"),
  lastOperationId = uuidOrNull("lastOperationId"),
)

/**
 * Only the id, type, date, createdAt and updatedAt columns are required. The sync and LWW fields
 * may be NULL.
 */
internal fun CalbankRow.toMealEntity(): MealEntity = MealEntity(
  id = uuid("id"),
  typeRaw = text("typeRaw"),
  date = instant("date"),
  notes = textOrNull("notes"),
  createdAt = instant("createdAt"),
  updatedAt = instant("updatedAt"),
  deletedAt = instantOrNull("deletedAt"),
  ownerUserId = uuidOrNull("ownerUserId"),
  serverRevision = longOrNull("serverRevision"),
  syncChangeId = longOrNull("syncChangeId"),
  lwwCounter = longOrNull("lwwCounter"),
  lwwWriterId = uuidOrNull("lwwWriterId"),
  lastOperationId = uuidOrNull("lastOperationId"),
)

/**
 * Unlike on a food, ownerUserId is required on a relation row, so a NULL owner throws.
 */
internal fun CalbankRow.toMealFoodRelationEntity(): MealFoodRelationEntity = MealFoodRelationEntity(
  mealId = uuid("mealId"),
  foodId = uuid("foodId"),
  ownerUserId = uuid("ownerUserId"),
  createdAt = instant("createdAt"),
  updatedAt = instant("updatedAt"),
  deletedAt = instantOrNull("deletedAt"),
  lwwCounter = longOrNull("lwwCounter"),
  lwwWriterId = uuidOrNull("lwwWriterId"),
  lastOperationId = uuidOrNull("lastOperationId"),
)

/**
 * taskKey, owner, meal, operation, attemptCount, nextAttemptAt and both timestamps are required.
 * Every server-side and result field may be NULL.
 */
internal fun CalbankRow.toMealSyncOutboxEntity(): MealSyncOutboxEntity = MealSyncOutboxEntity(
  taskKey = text("taskKey"),
  ownerUserId = uuid("ownerUserId"),
  mealId = uuid("mealId"),
  operationRaw = text("operationRaw"),
  attemptCount = int("attemptCount"),
  nextAttemptAt = instant("nextAttemptAt"),
  lastError = textOrNull("lastError"),
  createdAt = instant("createdAt"),
  updatedAt = instant("updatedAt"),
  operationId = uuidOrNull("operationId"),
  foodId = uuidOrNull("foodId"),
  payloadJson = textOrNull("payloadJson"),
  baseRevision = longOrNull("baseRevision"),
  lwwCounter = longOrNull("lwwCounter"),
  lwwWriterId = uuidOrNull("lwwWriterId"),
  migrationStatusRaw = textOrNull("migrationStatusRaw"),
  resultStatusRaw = textOrNull("resultStatusRaw"),
  serverRevision = longOrNull("serverRevision"),
  serverUpdatedAt = instantOrNull("serverUpdatedAt"),
  serverDeletedAt = instantOrNull("serverDeletedAt"),
  serverLwwCounter = longOrNull("serverLwwCounter"),
  serverLwwWriterId = uuidOrNull("serverLwwWriterId"),
  localUpdatedAt = instantOrNull("localUpdatedAt"),
  lastAttemptAt = instantOrNull("lastAttemptAt"),
  completedAt = instantOrNull("completedAt"),
)
