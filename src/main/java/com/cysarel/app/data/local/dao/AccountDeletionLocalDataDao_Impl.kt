/*
 * Removes every locally stored row that belongs to one owner, one table per method. Each delete
 * method gets a writable connection through performSuspending, runs one parameterized DELETE and
 * reports how many rows that statement removed. UUID owners are turned into text by one shared
 * converter before binding. The profiles table is matched on its id column with a String passed as
 * is. clearOwnerData wraps the interface's default body in a transaction, so the writes made
 * during that body commit or roll back together.
 */
package com.cysarel.app.data.local.dao

import androidx.room.RoomDatabase
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Each delete method stands alone and touches a single table, so a caller may run any subset in
 * any order; none of them checks whether related rows in other tables are still present.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AccountDeletionLocalDataDao_Impl(
  __db: RoomDatabase,
) : AccountDeletionLocalDataDao {
  /**
   * The database every call runs against; it is assigned once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance is built with the DAO and reused by every UUID-keyed delete, so no
   * converter has to be supplied from outside (see getRequiredConverters).
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()
  init {
    this.__db = __db
  }

  // Runs the interface's default implementation inside a single transaction.
  public override suspend fun clearOwnerData(ownerUserId: UUID): AccountDeletionLocalDataClearResult =
      performInTransactionSuspending(__db) {
    // The labelled super call reaches the interface's default body; an unqualified call would
    // dispatch back to this override and recurse without end.
    super@AccountDeletionLocalDataDao_Impl.clearOwnerData(ownerUserId)
  }

  /**
   * Matches profiles.id rather than an ownerUserId column, and binds the String without the
   * converter, so the caller must pass exactly the text stored in that column; any other spelling
   * of the same id deletes nothing and returns 0. The arguments false and true ask for a writable
   * connection inside a transaction, and when this runs within clearOwnerData the statement
   * becomes part of that outer transaction.
   */
  public override suspend fun deleteProfile(ownerUserId: String): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM profiles WHERE id = ?"
    // use closes the prepared statement even when binding or step throws, so no statement is left
    // open on the connection.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ownerUserId)
      // A DELETE returns no result rows, so a single step executes it completely.
      _stmt.step()
      // Reads SQLite's change count for the most recent statement on this connection, so it has to
      // follow step directly with no other statement in between; for example, two matching profile
      // rows give 2.
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteMealSyncOutbox(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM meal_sync_outbox WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Binding the converter's output keeps the value in whatever text form that converter
      // produces for UUIDs, so the comparison with ownerUserId is text against text.
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      // If the converter yields null, NULL is bound; ownerUserId = NULL is never true in SQL, so
      // the statement removes nothing and the method returns 0.
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      // For example, three outbox rows owned by this user give a result of 3, and an owner with no
      // rows gives 0.
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteFoodImageSyncOutbox(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM food_image_sync_outbox WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteMealSyncCursors(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM meal_sync_cursors WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteFoodLocalizations(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM food_localizations WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteMealFoodRelations(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM meal_food_relations WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      // The count covers only rows this statement deleted directly; SQLite leaves out rows removed
      // by foreign-key actions or triggers, so if other tables cascade from this one, their losses
      // are not in the result.
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteFoods(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM foods WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      // Running the same delete twice does no harm: the second run matches nothing and returns 0.
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteMeals(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM meals WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteRecipeMutationOutbox(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM recipe_mutation_outbox WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteRecipeCanonicalSnapshots(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM recipe_canonical_snapshots WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteRecipeCanonicalCursors(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM recipe_canonical_cursors WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteFavoriteMutationOutbox(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorite_mutation_outbox WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteFavoriteLocalProjections(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorite_local_projections WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteFavoriteCanonicalSnapshots(ownerUserId: UUID): Int =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorite_canonical_snapshots WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteFavoriteCanonicalCursors(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorite_canonical_cursors WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteRecipes(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM recipes WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      // A result of 0 means no matching rows, not a failure; an SQL error shows up as an exception
      // from prepare or step instead.
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteAnalysisJobs(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM analysis_jobs WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteRecipeVisionJobs(ownerUserId: UUID): Int = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM recipe_vision_jobs WHERE ownerUserId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: String? = __calbankTypeConverters.uuidToString(ownerUserId)
      if (_tmp == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, _tmp)
      }
      _stmt.step()
      getTotalChangedRows(_connection)
    }
  }

  public companion object {
    /**
     * The empty list means the database supplies no converter instances to this DAO, because the
     * one it needs is created in its own field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
