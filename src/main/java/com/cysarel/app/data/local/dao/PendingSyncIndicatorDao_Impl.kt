package com.cysarel.app.data.local.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import java.util.UUID
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class PendingSyncIndicatorDao_Impl(
  __db: RoomDatabase,
) : PendingSyncIndicatorDao {
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public override fun observe(owner: UUID): Flow<List<PendingSyncIndicatorRow>> {
    val _sql: String = """
        |
        |        SELECT 'recipe' AS kind, id FROM recipes WHERE ownerUserId = ? AND pendingSync = 1
        |        UNION SELECT 'recipe', recipeId FROM recipe_mutation_outbox WHERE ownerUserId = ? AND completedAt IS NULL
        |        UNION SELECT 'meal', mealId FROM meal_sync_outbox WHERE ownerUserId = ? AND completedAt IS NULL
        |        UNION SELECT 'meal', mealId FROM food_image_sync_outbox WHERE ownerUserId = ?
        |        UNION SELECT 'food', id FROM foods WHERE ownerUserId = ? AND serverUpdatedAt IS NULL
        |            AND mealId IN (SELECT id FROM meals WHERE ownerUserId = ? AND serverRevision IS NULL)
        |        UNION SELECT 'favorite_food', targetId FROM favorite_mutation_outbox
        |            WHERE ownerUserId = ? AND targetType = 'food' AND completedAt IS NULL
        |        UNION SELECT 'favorite_recipe', targetId FROM favorite_mutation_outbox
        |            WHERE ownerUserId = ? AND targetType = 'recipe' AND completedAt IS NULL
        |    
        """.trimMargin()
    return createFlow(__db, false, arrayOf("recipes", "recipe_mutation_outbox", "meal_sync_outbox",
        "food_image_sync_outbox", "foods", "meals", "favorite_mutation_outbox")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp)
        }
        _argIndex = 2
        val _tmp_1: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmp_1 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_1)
        }
        _argIndex = 3
        val _tmp_2: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmp_2 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_2)
        }
        _argIndex = 4
        val _tmp_3: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmp_3 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_3)
        }
        _argIndex = 5
        val _tmp_4: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmp_4 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_4)
        }
        _argIndex = 6
        val _tmp_5: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmp_5 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_5)
        }
        _argIndex = 7
        val _tmp_6: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmp_6 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_6)
        }
        _argIndex = 8
        val _tmp_7: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmp_7 == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, _tmp_7)
        }
        val _result: MutableList<PendingSyncIndicatorRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: PendingSyncIndicatorRow
          val _tmpKind: String
          _tmpKind = _stmt.getText(0)
          val _tmpId: UUID
          val _tmp_8: String?
          if (_stmt.isNull(1)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(1)
          }
          val _tmp_9: UUID? = __calbankTypeConverters.stringToUuid(_tmp_8)
          if (_tmp_9 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpId = _tmp_9
          }
          _item = PendingSyncIndicatorRow(_tmpKind,_tmpId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
