package com.cysarel.app.data.local.dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealFoodRelationEntity
import com.cysarel.app.data.local.entities.MealMutationWriterStateEntity
import java.time.Instant
import java.util.UUID

/**
 * Generated-style DAO implementation for meal synchronisation.
 */
@Suppress("UNCHECKED_CAST")
class MealSyncDao_Impl(
  private val __db: RoomDatabase,
  private val __calbankTypeConverters: CalbankTypeConverters,
) : MealSyncDao {
  /**
   * Loads the single writer-state row. It only reads and never creates the row when it is missing.
   */
  override suspend fun writerState(): MealMutationWriterStateEntity? {
    // The key is a fixed literal, so this lookup finds at most one row. A missing row gives null,
    // not a fresh state.
    val _sql: String = "SELECT * FROM meal_mutation_writer_state WHERE `key` = 'meal-mutation-writer-state' LIMIT 1"
    // Runs on a read-only connection without opening a transaction. Each call prepares and closes
    // its own statement.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name because SELECT * gives no fixed column order. A renamed or
        // dropped column throws here before any row is read.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfWriterId: Int = getColumnIndexOrThrow(_stmt, "writerId")
        val _columnIndexOfNextCounter: Int = getColumnIndexOrThrow(_stmt, "nextCounter")
        val _result: MealMutationWriterStateEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          // key is read without a null check; the WHERE clause already requires it to equal the
          // literal.
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpWriterId: UUID
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfWriterId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfWriterId)
          }
          val _tmp_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          // A NULL writerId, or one the converter maps to null, throws IllegalStateException
          // instead of returning null. Callers therefore get null only for a missing row and a
          // failure for a row without a usable writer id.
          if (_tmp_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpWriterId = _tmp_1
          }
          val _tmpNextCounter: Long
          // nextCounter is read with no null check, so the column is assumed NOT NULL.
          _tmpNextCounter = _stmt.getLong(_columnIndexOfNextCounter)
          _result = MealMutationWriterStateEntity(
            key = _tmpKey,
            writerId = _tmpWriterId,
            nextCounter = _tmpNextCounter,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        // Runs even when error() throws mid-row, so the prepared statement is closed on every
        // path.
        _stmt.close()
      }
    }
  }

  override suspend fun relationsForMeal(ownerUserId: UUID, mealId: UUID): List<MealFoodRelationEntity> {
    // There is no deletedAt filter, so soft-deleted links are returned too. ORDER BY foodId sorts
    // the stored column values, which gives the same order on every call for the same data.
    val _sql: String = "SELECT * FROM meal_food_relations WHERE mealId = ? AND ownerUserId = ? ORDER BY foodId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders are 1-based and bound in SQL order. mealId goes to 1 and ownerUserId to 2,
        // even though the function lists ownerUserId first. Swapping them still runs but matches
        // no rows.
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(mealId)
        // If the converter yields null, NULL is bound. `mealId = NULL` is never true in SQL, so
        // the result is an empty list rather than an error.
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
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        // Stays empty when nothing matches; the function never returns null.
        val _result: MutableList<MealFoodRelationEntity> = mutableListOf<MealFoodRelationEntity>()
        while (_stmt.step()) {
          val _item: MealFoodRelationEntity
          val _tmpMealId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfMealId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfMealId)
          }
          val _tmp_3: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          // Required id and timestamp columns throw on NULL, so one bad row fails the whole list
          // instead of being skipped.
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
          val _tmpOwnerUserId: UUID
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_7: UUID? = __calbankTypeConverters.stringToUuid(_tmp_6)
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
          // A NULL deletedAt marks the link as live; activeRelationsForFood filters on exactly
          // this column.
          val _tmpDeletedAt: Instant?
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
          // lwwCounter, lwwWriterId and lastOperationId may be NULL and are passed through as null
          // rather than rejected.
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
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_13)
          val _tmpLastOperationId: UUID?
          val _tmp_14: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __calbankTypeConverters.stringToUuid(_tmp_14)
          _item = MealFoodRelationEntity(
            mealId = _tmpMealId,
            foodId = _tmpFoodId,
            ownerUserId = _tmpOwnerUserId,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
            deletedAt = _tmpDeletedAt,
            lwwCounter = _tmpLwwCounter,
            lwwWriterId = _tmpLwwWriterId,
            lastOperationId = _tmpLastOperationId,
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun activeRelationsForFood(ownerUserId: UUID, foodId: UUID):
      List<MealFoodRelationEntity> {
    // Only rows whose deletedAt is NULL count as active. There is no ORDER BY, so row order is
    // whatever SQLite returns and callers must not rely on it.
    val _sql: String =
        "SELECT * FROM meal_food_relations WHERE foodId = ? AND ownerUserId = ? AND deletedAt IS NULL"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding follows the SQL: foodId is placeholder 1 and ownerUserId is placeholder 2, the
        // reverse of the parameter list.
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(foodId)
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
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfFoodId: Int = getColumnIndexOrThrow(_stmt, "foodId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: MutableList<MealFoodRelationEntity> = mutableListOf<MealFoodRelationEntity>()
        while (_stmt.step()) {
          val _item: MealFoodRelationEntity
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
          val _tmpOwnerUserId: UUID
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_7: UUID? = __calbankTypeConverters.stringToUuid(_tmp_6)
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
          val _tmpDeletedAt: Instant?
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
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
          _tmpLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_13)
          val _tmpLastOperationId: UUID?
          val _tmp_14: String?
          if (_stmt.isNull(_columnIndexOfLastOperationId)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getText(_columnIndexOfLastOperationId)
          }
          _tmpLastOperationId = __calbankTypeConverters.stringToUuid(_tmp_14)
          _item = MealFoodRelationEntity(
            mealId = _tmpMealId,
            foodId = _tmpFoodId,
            ownerUserId = _tmpOwnerUserId,
            createdAt = _tmpCreatedAt,
            updatedAt = _tmpUpdatedAt,
            deletedAt = _tmpDeletedAt,
            lwwCounter = _tmpLwwCounter,
            lwwWriterId = _tmpLwwWriterId,
            lastOperationId = _tmpLastOperationId,
          )
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Helpers here take the DAO instance explicitly to reach its converters, since a companion
   * object has no implicit outer instance.
   */
  public companion object {
    // Reads the food row with the given id; returns null when no row matches.
    private fun foodByIdLambda0(
      sql: String,
      impl: MealSyncDao_Impl,
      id: UUID,
      connection: SQLiteConnection,
    ): FoodEntity? {
      // The caller owns the connection and supplies the SQL. This only prepares, binds, reads and
      // closes the statement.
      val _stmt: SQLiteStatement = connection.prepare(sql)
      try {
        val _tmp: String? = impl.__calbankTypeConverters.uuidToString(id)
        if (_tmp == null) {
          // The query must have exactly one placeholder, at index 1, for the id.
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        // All lookups happen before step(). A schema missing any of these columns therefore throws
        // even when no row would match.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMealId: Int = getColumnIndexOrThrow(_stmt, "mealId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCanonicalName: Int = getColumnIndexOrThrow(_stmt, "canonicalName")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfCanonicalDescription: Int = getColumnIndexOrThrow(_stmt, "canonicalDescription")
        val _columnIndexOfIngredients: Int = getColumnIndexOrThrow(_stmt, "ingredients")
        val _columnIndexOfCanonicalIngredients: Int = getColumnIndexOrThrow(_stmt, "canonicalIngredients")
        val _columnIndexOfCalories: Int = getColumnIndexOrThrow(_stmt, "calories")
        val _columnIndexOfProtein: Int = getColumnIndexOrThrow(_stmt, "protein")
        val _columnIndexOfCarbs: Int = getColumnIndexOrThrow(_stmt, "carbs")
        val _columnIndexOfFat: Int = getColumnIndexOrThrow(_stmt, "fat")
        val _columnIndexOfFiber: Int = getColumnIndexOrThrow(_stmt, "fiber")
        val _columnIndexOfSugar: Int = getColumnIndexOrThrow(_stmt, "sugar")
        val _columnIndexOfSodium: Int = getColumnIndexOrThrow(_stmt, "sodium")
        val _columnIndexOfWeight: Int = getColumnIndexOrThrow(_stmt, "weight")
        val _columnIndexOfPictureUrls: Int = getColumnIndexOrThrow(_stmt, "pictureUrls")
        val _columnIndexOfCaptureLocation: Int = getColumnIndexOrThrow(_stmt, "captureLocation")
        val _columnIndexOfCaptureSource: Int = getColumnIndexOrThrow(_stmt, "captureSource")
        val _columnIndexOfDateTime: Int = getColumnIndexOrThrow(_stmt, "dateTime")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfPortionCoefficient: Int = getColumnIndexOrThrow(_stmt, "portionCoefficient")
        val _columnIndexOfPortionLabel: Int = getColumnIndexOrThrow(_stmt, "portionLabel")
        val _columnIndexOfWeightSource: Int = getColumnIndexOrThrow(_stmt, "weightSource")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _columnIndexOfServerUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfLastOperationId: Int = getColumnIndexOrThrow(_stmt, "lastOperationId")
        val _result: FoodEntity?
        if (_stmt.step()) {
          val _tmpId: UUID = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfId)) null else _stmt.getText(_columnIndexOfId)
          ) ?: error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          val _tmpMealId: UUID = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfMealId)) null else _stmt.getText(_columnIndexOfMealId)
          ) ?: error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          // name and canonicalName are read with no null check, so these columns are assumed NOT
          // NULL.
          val _tmpName: String = _stmt.getText(_columnIndexOfName)
          val _tmpCanonicalName: String = _stmt.getText(_columnIndexOfCanonicalName)
          val _tmpDescription: String? =
            if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription)
          val _tmpCanonicalDescription: String? =
            if (_stmt.isNull(_columnIndexOfCanonicalDescription)) null
            else _stmt.getText(_columnIndexOfCanonicalDescription)
          // The JSON list columns are required. A NULL column, or text the converter maps to null,
          // throws rather than yielding an empty list.
          val _tmpIngredients: List<String> = impl.__calbankTypeConverters.jsonToStringList(
            if (_stmt.isNull(_columnIndexOfIngredients)) null else _stmt.getText(_columnIndexOfIngredients)
          ) ?: error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          val _tmpCanonicalIngredients: List<String> = impl.__calbankTypeConverters.jsonToStringList(
            if (_stmt.isNull(_columnIndexOfCanonicalIngredients)) null
            else _stmt.getText(_columnIndexOfCanonicalIngredients)
          ) ?: error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          // calories and portionCoefficient are read as plain Double, so they are assumed NOT
          // NULL. The other nutrient values and weight map NULL to null.
          val _tmpCalories: Double = _stmt.getDouble(_columnIndexOfCalories)
          val _tmpProtein: Double? =
            if (_stmt.isNull(_columnIndexOfProtein)) null else _stmt.getDouble(_columnIndexOfProtein)
          val _tmpCarbs: Double? =
            if (_stmt.isNull(_columnIndexOfCarbs)) null else _stmt.getDouble(_columnIndexOfCarbs)
          val _tmpFat: Double? =
            if (_stmt.isNull(_columnIndexOfFat)) null else _stmt.getDouble(_columnIndexOfFat)
          val _tmpFiber: Double? =
            if (_stmt.isNull(_columnIndexOfFiber)) null else _stmt.getDouble(_columnIndexOfFiber)
          val _tmpSugar: Double? =
            if (_stmt.isNull(_columnIndexOfSugar)) null else _stmt.getDouble(_columnIndexOfSugar)
          val _tmpSodium: Double? =
            if (_stmt.isNull(_columnIndexOfSodium)) null else _stmt.getDouble(_columnIndexOfSodium)
          val _tmpWeight: Double? =
            if (_stmt.isNull(_columnIndexOfWeight)) null else _stmt.getDouble(_columnIndexOfWeight)
          val _tmpPictureUrls: List<String> = impl.__calbankTypeConverters.jsonToStringList(
            if (_stmt.isNull(_columnIndexOfPictureUrls)) null else _stmt.getText(_columnIndexOfPictureUrls)
          ) ?: error("Expected NON-NULL 'kotlin.collections.List<kotlin.String>', but it was NULL.")
          val _tmpCaptureLocation: String? =
            if (_stmt.isNull(_columnIndexOfCaptureLocation)) null else _stmt.getText(_columnIndexOfCaptureLocation)
          val _tmpCaptureSource: String? =
            if (_stmt.isNull(_columnIndexOfCaptureSource)) null else _stmt.getText(_columnIndexOfCaptureSource)
          // dateTime and createdAt are required; a NULL in either throws.
          val _tmpDateTime: Instant = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfDateTime)) null else _stmt.getLong(_columnIndexOfDateTime)
          ) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          val _tmpCreatedAt: Instant = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfCreatedAt)) null else _stmt.getLong(_columnIndexOfCreatedAt)
          ) ?: error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          val _tmpPortionCoefficient: Double = _stmt.getDouble(_columnIndexOfPortionCoefficient)
          val _tmpPortionLabel: String? =
            if (_stmt.isNull(_columnIndexOfPortionLabel)) null else _stmt.getText(_columnIndexOfPortionLabel)
          val _tmpWeightSource: String? =
            if (_stmt.isNull(_columnIndexOfWeightSource)) null else _stmt.getText(_columnIndexOfWeightSource)
          // ownerUserId is optional on foods, unlike meal_food_relations, where a NULL owner
          // throws.
          val _tmpOwnerUserId: UUID? = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfOwnerUserId)) null else _stmt.getText(_columnIndexOfOwnerUserId)
          )
          val _tmpUpdatedAt: Instant? = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfUpdatedAt)) null else _stmt.getLong(_columnIndexOfUpdatedAt)
          )
          val _tmpDeletedAt: Instant? = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfDeletedAt)) null else _stmt.getLong(_columnIndexOfDeletedAt)
          )
          val _tmpServerUpdatedAt: Instant? = impl.__calbankTypeConverters.epochMillisToInstant(
            if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) null else _stmt.getLong(_columnIndexOfServerUpdatedAt)
          )
          val _tmpLwwCounter: Long? =
            if (_stmt.isNull(_columnIndexOfLwwCounter)) null else _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmpLwwWriterId: UUID? = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfLwwWriterId)) null else _stmt.getText(_columnIndexOfLwwWriterId)
          )
          val _tmpLastOperationId: UUID? = impl.__calbankTypeConverters.stringToUuid(
            if (_stmt.isNull(_columnIndexOfLastOperationId)) null else _stmt.getText(_columnIndexOfLastOperationId)
          )
          // Arguments are positional, so their order must follow FoodEntity's constructor exactly.
          // Many neighbours share a type, such as the Double? nutrient values and the String?
          // fields, so a reordered entity would still compile and put values into the wrong
          // fields.
          _result = FoodEntity(
            _tmpId,
            _tmpMealId,
            _tmpName,
            _tmpCanonicalName,
            _tmpDescription,
            _tmpCanonicalDescription,
            _tmpIngredients,
            _tmpCanonicalIngredients,
            _tmpCalories,
            _tmpProtein,
            _tmpCarbs,
            _tmpFat,
            _tmpFiber,
            _tmpSugar,
            _tmpSodium,
            _tmpWeight,
            _tmpPictureUrls,
            _tmpCaptureLocation,
            _tmpCaptureSource,
            _tmpDateTime,
            _tmpCreatedAt,
            _tmpPortionCoefficient,
            _tmpPortionLabel,
            _tmpWeightSource,
            _tmpOwnerUserId,
            _tmpUpdatedAt,
            _tmpDeletedAt,
            _tmpServerUpdatedAt,
            _tmpLwwCounter,
            _tmpLwwWriterId,
            _tmpLastOperationId,
          )
        } else {
          _result = null
        }
        // Returning from inside try still runs the finally block, so the statement is closed on
        // every path.
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
