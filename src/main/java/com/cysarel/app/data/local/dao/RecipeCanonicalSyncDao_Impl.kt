/*
 * Persists client-side recipe sync state in SQLite through Room: an outbox of local recipe
 * mutations, canonical recipe snapshots and a per-owner cursor row. Writes go through three upsert
 * adapters built once in init. Each adapter pairs an INSERT with an UPDATE matched on the table's
 * key, and writes run on a writable connection inside a transaction. Reads prepare a SELECT per
 * call, bind the owner or key, resolve columns by name, build entities row by row and close the
 * statement in a finally block. One CalbankTypeConverters instance carries UUIDs as text and
 * Instants as epoch milliseconds in both directions, and Booleans are stored as 1 or 0.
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
import com.cysarel.app.data.local.entities.RecipeCanonicalCursorEntity
import com.cysarel.app.data.local.entities.RecipeCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.RecipeMutationOutboxEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Implements RecipeCanonicalSyncDao on top of the RoomDatabase passed to the constructor. No
 * statement outlives a call: every method prepares its SQL on the connection it is handed and
 * closes it before returning. The class therefore keeps no per-query state beyond the three
 * adapters and the converter. The annotation only silences the listed warning categories and
 * changes no behaviour.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RecipeCanonicalSyncDao_Impl(
  __db: RoomDatabase,
) : RecipeCanonicalSyncDao {
  /**
   * Database handed to every performSuspending call below. It supplies the connection and applies
   * the read-only and in-transaction flags, so this class never opens or commits a transaction
   * itself.
   */
  private val db: RoomDatabase

  /**
   * Single converter shared by all binders and readers, so the write path and the read path must
   * agree on its formats. An Instant written as epoch milliseconds is read back by
   * epochMillisToInstant, and due() compares those same millisecond numbers in SQL. Changing the
   * stored unit on one side only would break both the round trip and the due-time filter.
   */
  private val calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Upsert adapter for the outbox table, keyed by operationId. The update half matches rows on
   * that column, so upserting an entity whose operationId is already stored rewrites all 23
   * columns of that row with the entity's values, including createdAt.
   */
  private val __upsertAdapterOfRecipeMutationOutboxEntity:
      EntityUpsertAdapter<RecipeMutationOutboxEntity>

  /**
   * Upsert adapter for canonical snapshots, matched on the String snapshotKey, which is bound as
   * given without passing through the converter.
   */
  private val __upsertAdapterOfRecipeCanonicalSnapshotEntity:
      EntityUpsertAdapter<RecipeCanonicalSnapshotEntity>

  /**
   * Upsert adapter for the cursor table, matched on ownerUserId; this fits cursor(), which reads
   * at most one row per owner with LIMIT 1.
   */
  private val __upsertAdapterOfRecipeCanonicalCursorEntity:
      EntityUpsertAdapter<RecipeCanonicalCursorEntity>
  /**
   * Builds the three upsert adapters once per DAO instance; every later upsert call reuses them
   * instead of rebuilding SQL text.
   */
  init {
    this.db = __db
    // Room's EntityUpsertAdapter runs the insert first and falls back to the update when the
    // insert hits a unique-key conflict. Example: the first upsertOutbox for a new operationId
    // inserts a row with attemptCount 0. A later upsert of the same operationId with attemptCount
    // 1 conflicts on insert and goes through the UPDATE instead.
    this.__upsertAdapterOfRecipeMutationOutboxEntity =
        EntityUpsertAdapter<RecipeMutationOutboxEntity>(object :
        EntityInsertAdapter<RecipeMutationOutboxEntity>() {
      // The column list and placeholders must stay in step with bind(): 23 columns, bound at
      // positions 1 to 23 in exactly this order. Adding a column means extending this list, the
      // UPDATE below, both binders and every reader.
      protected override fun createQuery(): String =
          "INSERT INTO `recipe_mutation_outbox` (`operationId`,`ownerUserId`,`recipeId`,`lwwCounter`,`lwwWriterId`,`requestPayloadJson`,`localProjectionJson`,`localCoverPath`,`requiresCoverUpload`,`payloadPreparedAt`,`localUpdatedAt`,`attemptCount`,`nextAttemptAt`,`lastAttemptAt`,`lastError`,`completedAt`,`completionStatus`,`serverRevision`,`serverChangeId`,`serverLwwCounter`,`serverLwwWriterId`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Copies each entity field to its placeholder. Converted values go through the shared
      // converter and are bound as SQL NULL whenever the converter returns null. Plain nullable
      // fields are bound NULL when the field itself is null.
      protected override fun bind(statement: SQLiteStatement, entity: RecipeMutationOutboxEntity) {
        // Position 1 is operationId, the same value the update binder repeats at position 24 to
        // find the row.
        val _tmp: String? = calbankTypeConverters.uuidToString(entity.operationId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        val _tmp_2: String? = calbankTypeConverters.uuidToString(entity.recipeId)
        if (_tmp_2 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_2)
        }
        // lwwCounter is a non-null Long bound directly. pending() and due() sort ascending by it
        // first, while pendingForRecipe() and latestPending() sort descending by it.
        statement.bindLong(4, entity.lwwCounter)
        val _tmp_3: String? = calbankTypeConverters.uuidToString(entity.lwwWriterId)
        if (_tmp_3 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_3)
        }
        // Both JSON payloads are non-null Strings bound verbatim. Nothing here parses or validates
        // them, so they are read back exactly as stored.
        statement.bindText(6, entity.requestPayloadJson)
        statement.bindText(7, entity.localProjectionJson)
        val _tmpLocalCoverPath: String? = entity.localCoverPath
        if (_tmpLocalCoverPath == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLocalCoverPath)
        }
        // The Boolean becomes 1 or 0; readers map any nonzero stored integer back to true.
        val _tmp_4: Int = if (entity.requiresCoverUpload) 1 else 0
        statement.bindLong(9, _tmp_4.toLong())
        // payloadPreparedAt is optional: readers keep it as a nullable Instant, so storing NULL
        // here round-trips as null.
        val _tmp_5: Long? = calbankTypeConverters.instantToEpochMillis(entity.payloadPreparedAt)
        if (_tmp_5 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_5)
        }
        // localUpdatedAt, nextAttemptAt, createdAt and updatedAt are required on read. Every
        // outbox reader wraps them in checkNotNull, so a row stored with NULL in any of them makes
        // that read throw IllegalStateException instead of returning the row.
        val _tmp_6: Long? = calbankTypeConverters.instantToEpochMillis(entity.localUpdatedAt)
        if (_tmp_6 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_6)
        }
        // attemptCount is an Int widened to Long for binding; readers narrow it back with toInt.
        statement.bindLong(12, entity.attemptCount.toLong())
        // nextAttemptAt is the column due() compares with its now argument in epoch milliseconds.
        // A row whose nextAttemptAt equals now is already due.
        val _tmp_7: Long? = calbankTypeConverters.instantToEpochMillis(entity.nextAttemptAt)
        if (_tmp_7 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_7)
        }
        // lastAttemptAt, like payloadPreparedAt, is nullable on read and may be stored as NULL.
        val _tmp_8: Long? = calbankTypeConverters.instantToEpochMillis(entity.lastAttemptAt)
        if (_tmp_8 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_8)
        }
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpLastError)
        }
        // completedAt decides whether a row counts as pending: pending(), due(),
        // pendingForRecipe() and latestPending() all filter on completedAt IS NULL. Writing a
        // non-null value hides the row from those reads. The row stays in the table, reachable
        // through outbox(operationId), until deleteOutbox removes the owner's rows.
        val _tmp_9: Long? = calbankTypeConverters.instantToEpochMillis(entity.completedAt)
        if (_tmp_9 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_9)
        }
        // completionStatus and lastError are free text with no conversion; null is stored as NULL
        // and read back as null.
        val _tmpCompletionStatus: String? = entity.completionStatus
        if (_tmpCompletionStatus == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpCompletionStatus)
        }
        // The four server-side columns, serverRevision, serverChangeId, serverLwwCounter and
        // serverLwwWriterId, are nullable both here and on read, so an outbox row may carry none
        // of them.
        val _tmpServerRevision: Long? = entity.serverRevision
        if (_tmpServerRevision == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpServerRevision)
        }
        val _tmpServerChangeId: Long? = entity.serverChangeId
        if (_tmpServerChangeId == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpServerChangeId)
        }
        val _tmpServerLwwCounter: Long? = entity.serverLwwCounter
        if (_tmpServerLwwCounter == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpServerLwwCounter)
        }
        // serverLwwWriterId is the one UUID column in this table that is read back without
        // checkNotNull; the other four UUIDs are required.
        val _tmp_10: String? = calbankTypeConverters.uuidToString(entity.serverLwwWriterId)
        if (_tmp_10 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_10)
        }
        // createdAt is the tie-breaker after lwwCounter in every ordered outbox read.
        val _tmp_11: Long? = calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_11 == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmp_11)
        }
        val _tmp_12: Long? = calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_12 == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmp_12)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<RecipeMutationOutboxEntity>() {
      // The SET list rewrites every column, including operationId. Position 24 in the WHERE clause
      // is bound from the same field as position 1, so the key value itself never changes through
      // this statement.
      protected override fun createQuery(): String =
          "UPDATE `recipe_mutation_outbox` SET `operationId` = ?,`ownerUserId` = ?,`recipeId` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`requestPayloadJson` = ?,`localProjectionJson` = ?,`localCoverPath` = ?,`requiresCoverUpload` = ?,`payloadPreparedAt` = ?,`localUpdatedAt` = ?,`attemptCount` = ?,`nextAttemptAt` = ?,`lastAttemptAt` = ?,`lastError` = ?,`completedAt` = ?,`completionStatus` = ?,`serverRevision` = ?,`serverChangeId` = ?,`serverLwwCounter` = ?,`serverLwwWriterId` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `operationId` = ?"

      // Same 23 bindings as the insert binder, in the same positions, followed by the key for the
      // WHERE clause at position 24.
      protected override fun bind(statement: SQLiteStatement, entity: RecipeMutationOutboxEntity) {
        val _tmp: String? = calbankTypeConverters.uuidToString(entity.operationId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        val _tmp_1: String? = calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp_1 == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp_1)
        }
        val _tmp_2: String? = calbankTypeConverters.uuidToString(entity.recipeId)
        if (_tmp_2 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_2)
        }
        statement.bindLong(4, entity.lwwCounter)
        val _tmp_3: String? = calbankTypeConverters.uuidToString(entity.lwwWriterId)
        if (_tmp_3 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_3)
        }
        statement.bindText(6, entity.requestPayloadJson)
        statement.bindText(7, entity.localProjectionJson)
        val _tmpLocalCoverPath: String? = entity.localCoverPath
        if (_tmpLocalCoverPath == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpLocalCoverPath)
        }
        val _tmp_4: Int = if (entity.requiresCoverUpload) 1 else 0
        statement.bindLong(9, _tmp_4.toLong())
        val _tmp_5: Long? = calbankTypeConverters.instantToEpochMillis(entity.payloadPreparedAt)
        if (_tmp_5 == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmp_5)
        }
        val _tmp_6: Long? = calbankTypeConverters.instantToEpochMillis(entity.localUpdatedAt)
        if (_tmp_6 == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmp_6)
        }
        statement.bindLong(12, entity.attemptCount.toLong())
        val _tmp_7: Long? = calbankTypeConverters.instantToEpochMillis(entity.nextAttemptAt)
        if (_tmp_7 == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmp_7)
        }
        val _tmp_8: Long? = calbankTypeConverters.instantToEpochMillis(entity.lastAttemptAt)
        if (_tmp_8 == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmp_8)
        }
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpLastError)
        }
        val _tmp_9: Long? = calbankTypeConverters.instantToEpochMillis(entity.completedAt)
        if (_tmp_9 == null) {
          statement.bindNull(16)
        } else {
          statement.bindLong(16, _tmp_9)
        }
        val _tmpCompletionStatus: String? = entity.completionStatus
        if (_tmpCompletionStatus == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpCompletionStatus)
        }
        val _tmpServerRevision: Long? = entity.serverRevision
        if (_tmpServerRevision == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmpServerRevision)
        }
        val _tmpServerChangeId: Long? = entity.serverChangeId
        if (_tmpServerChangeId == null) {
          statement.bindNull(19)
        } else {
          statement.bindLong(19, _tmpServerChangeId)
        }
        val _tmpServerLwwCounter: Long? = entity.serverLwwCounter
        if (_tmpServerLwwCounter == null) {
          statement.bindNull(20)
        } else {
          statement.bindLong(20, _tmpServerLwwCounter)
        }
        val _tmp_10: String? = calbankTypeConverters.uuidToString(entity.serverLwwWriterId)
        if (_tmp_10 == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmp_10)
        }
        val _tmp_11: Long? = calbankTypeConverters.instantToEpochMillis(entity.createdAt)
        if (_tmp_11 == null) {
          statement.bindNull(22)
        } else {
          statement.bindLong(22, _tmp_11)
        }
        val _tmp_12: Long? = calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_12 == null) {
          statement.bindNull(23)
        } else {
          statement.bindLong(23, _tmp_12)
        }
        // Position 24 selects the row to update. It must be the entity's operationId, or the
        // statement would overwrite a different outbox row.
        val _tmp_13: String? = calbankTypeConverters.uuidToString(entity.operationId)
        if (_tmp_13 == null) {
          statement.bindNull(24)
        } else {
          statement.bindText(24, _tmp_13)
        }
      }
    })
    // Snapshot rows hold nine columns. snapshotKey is both the first value bound and, in the
    // update, the WHERE key at position 10.
    this.__upsertAdapterOfRecipeCanonicalSnapshotEntity =
        EntityUpsertAdapter<RecipeCanonicalSnapshotEntity>(object :
        EntityInsertAdapter<RecipeCanonicalSnapshotEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `recipe_canonical_snapshots` (`snapshotKey`,`ownerUserId`,`recipeId`,`changeId`,`serverRevision`,`lwwCounter`,`lwwWriterId`,`aggregateJson`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Unlike the outbox, most snapshot columns are non-null Longs or Strings bound directly;
      // only the UUIDs and updatedAt pass through the converter.
      protected override fun bind(statement: SQLiteStatement,
          entity: RecipeCanonicalSnapshotEntity) {
        statement.bindText(1, entity.snapshotKey)
        val _tmp: String? = calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = calbankTypeConverters.uuidToString(entity.recipeId)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        // changeId, serverRevision and lwwCounter are non-null Longs here, whereas the outbox
        // keeps its server counters nullable.
        statement.bindLong(4, entity.changeId)
        statement.bindLong(5, entity.serverRevision)
        statement.bindLong(6, entity.lwwCounter)
        val _tmp_2: String? = calbankTypeConverters.uuidToString(entity.lwwWriterId)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        // aggregateJson is stored verbatim and read back with getText, with no null check on read.
        statement.bindText(8, entity.aggregateJson)
        val _tmp_3: Long? = calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_3)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<RecipeCanonicalSnapshotEntity>() {
      // Every column is rewritten, keyed by snapshotKey at position 10.
      protected override fun createQuery(): String =
          "UPDATE `recipe_canonical_snapshots` SET `snapshotKey` = ?,`ownerUserId` = ?,`recipeId` = ?,`changeId` = ?,`serverRevision` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`aggregateJson` = ?,`updatedAt` = ? WHERE `snapshotKey` = ?"

      protected override fun bind(statement: SQLiteStatement,
          entity: RecipeCanonicalSnapshotEntity) {
        statement.bindText(1, entity.snapshotKey)
        val _tmp: String? = calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        val _tmp_1: String? = calbankTypeConverters.uuidToString(entity.recipeId)
        if (_tmp_1 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_1)
        }
        statement.bindLong(4, entity.changeId)
        statement.bindLong(5, entity.serverRevision)
        statement.bindLong(6, entity.lwwCounter)
        val _tmp_2: String? = calbankTypeConverters.uuidToString(entity.lwwWriterId)
        if (_tmp_2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_2)
        }
        statement.bindText(8, entity.aggregateJson)
        val _tmp_3: Long? = calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
        if (_tmp_3 == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp_3)
        }
        // Key for the WHERE clause; it is the same String as position 1, so the key column keeps
        // its value.
        statement.bindText(10, entity.snapshotKey)
      }
    })
    // Cursor rows hold six columns, keyed by ownerUserId. The update binds that UUID twice: once
    // for SET and once at position 7 for the WHERE clause.
    this.__upsertAdapterOfRecipeCanonicalCursorEntity =
        EntityUpsertAdapter<RecipeCanonicalCursorEntity>(object :
        EntityInsertAdapter<RecipeCanonicalCursorEntity>() {
      protected override fun createQuery(): String =
          "INSERT INTO `recipe_canonical_cursors` (`ownerUserId`,`protocolVersion`,`changeId`,`snapshotInitialized`,`rebuildRequired`,`lastError`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RecipeCanonicalCursorEntity) {
        val _tmp: String? = calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        // protocolVersion is an Int widened to Long; cursor() narrows it back with toInt.
        statement.bindLong(2, entity.protocolVersion.toLong())
        statement.bindLong(3, entity.changeId)
        // snapshotInitialized and rebuildRequired are stored as 1 or 0; cursor() reads any nonzero
        // value as true.
        val _tmp_1: Int = if (entity.snapshotInitialized) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.rebuildRequired) 1 else 0
        statement.bindLong(5, _tmp_2.toLong())
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLastError)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<RecipeCanonicalCursorEntity>() {
      // Replaces all six cursor columns for the owner given at position 7.
      protected override fun createQuery(): String =
          "UPDATE `recipe_canonical_cursors` SET `ownerUserId` = ?,`protocolVersion` = ?,`changeId` = ?,`snapshotInitialized` = ?,`rebuildRequired` = ?,`lastError` = ? WHERE `ownerUserId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: RecipeCanonicalCursorEntity) {
        val _tmp: String? = calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmp)
        }
        statement.bindLong(2, entity.protocolVersion.toLong())
        statement.bindLong(3, entity.changeId)
        val _tmp_1: Int = if (entity.snapshotInitialized) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.rebuildRequired) 1 else 0
        statement.bindLong(5, _tmp_2.toLong())
        val _tmpLastError: String? = entity.lastError
        if (_tmpLastError == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLastError)
        }
        // Converts ownerUserId a second time for the WHERE clause. The converter receives the same
        // UUID as for position 1, so SET and WHERE refer to one owner.
        val _tmp_3: String? = calbankTypeConverters.uuidToString(entity.ownerUserId)
        if (_tmp_3 == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmp_3)
        }
      }
    })
  }

  /**
   * Inserts or replaces one outbox row. performSuspending is called with read-only false and
   * in-transaction true. The insert attempt and any fallback update therefore run on a writable
   * connection within one transaction, and the caller suspends instead of blocking while the
   * database work runs.
   */
  public override suspend fun upsertOutbox(entity: RecipeMutationOutboxEntity): Unit =
      performSuspending(db, false, true) { _connection ->
    __upsertAdapterOfRecipeMutationOutboxEntity.upsert(_connection, entity)
  }

  /**
   * Inserts or replaces one snapshot row as a whole. Nothing here compares the stored changeId,
   * serverRevision or lwwCounter with the new entity's values, so any ordering between snapshots
   * has to be settled before this call. Upserting changeId 40 after 45 leaves 40 stored.
   */
  public override suspend fun upsertSnapshot(entity: RecipeCanonicalSnapshotEntity): Unit =
      performSuspending(db, false, true) { _connection ->
    __upsertAdapterOfRecipeCanonicalSnapshotEntity.upsert(_connection, entity)
  }

  /**
   * Inserts or replaces the owner's cursor row with the entity as given. Every field, including
   * changeId and both flags, takes the new values. A caller that wants to change only one field
   * must read the cursor first and pass a full copy.
   */
  public override suspend fun upsertCursor(entity: RecipeCanonicalCursorEntity): Unit =
      performSuspending(db, false, true) { _connection ->
    __upsertAdapterOfRecipeCanonicalCursorEntity.upsert(_connection, entity)
  }

  /**
   * Returns every outbox row of the owner that has no completedAt, oldest logical write first. The
   * result is a fresh list, empty rather than null when nothing matches.
   */
  public override suspend fun pending(owner: UUID): List<RecipeMutationOutboxEntity> {
    // Ordering example: rows with (lwwCounter, createdAt) of (3, 09:00), (2, 10:05) and (3, 08:00)
    // come back as (2, 10:05), (3, 08:00), (3, 09:00). The createdAt comparison uses the stored
    // epoch milliseconds.
    val _sql: String =
        "SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = ? AND completedAt IS NULL ORDER BY lwwCounter, createdAt"
    // Read-only flag true and in-transaction flag false: the query runs on a reader connection
    // with no explicit transaction and sees whatever was committed when it executes.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The owner is bound as text through the same converter used on write. SQL matches on that
        // text, so both sides must produce identical strings for a row to be found.
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        // Indexes are looked up by column name once, before the row loop, because SELECT * takes
        // its column order from the table. getColumnIndexOrThrow throws if a column the entity
        // needs is absent from the result.
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRecipeId: Int = getColumnIndexOrThrow(_stmt, "recipeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfRequestPayloadJson: Int = getColumnIndexOrThrow(_stmt, "requestPayloadJson")
        val _columnIndexOfLocalProjectionJson: Int = getColumnIndexOrThrow(_stmt, "localProjectionJson")
        val _columnIndexOfLocalCoverPath: Int = getColumnIndexOrThrow(_stmt, "localCoverPath")
        val _columnIndexOfRequiresCoverUpload: Int = getColumnIndexOrThrow(_stmt, "requiresCoverUpload")
        val _columnIndexOfPayloadPreparedAt: Int = getColumnIndexOrThrow(_stmt, "payloadPreparedAt")
        val _columnIndexOfLocalUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "localUpdatedAt")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfServerChangeId: Int = getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int = getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Accumulates one entity per row, in the order SQL returns the rows.
        val _result: MutableList<RecipeMutationOutboxEntity> = mutableListOf()
        // step() moves to the next row and returns false once the rows are exhausted, which ends
        // the loop. With no matching rows the loop body never runs.
        while (_stmt.step()) {
          val _item: RecipeMutationOutboxEntity
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOperationId)
          }
          // operationId is required: a NULL column, or a null from stringToUuid, throws
          // IllegalStateException with the message below. The throw aborts the whole call, so one
          // bad row prevents all the other rows from being returned.
          val _tmp_2: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_1)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_4: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_3)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfRecipeId)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfRecipeId)
          }
          val _tmp_6: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_5)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpLwwCounter: Long
          // Non-null Long column read without an isNull check; under SQLite's type conversion a
          // stored NULL would come back as 0.
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmp_8: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_7)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpRequestPayloadJson: String
          // Both JSON columns are read with getText and no isNull check, matching the non-null
          // Strings written by the binders.
          _tmpRequestPayloadJson = _stmt.getText(_columnIndexOfRequestPayloadJson)
          val _tmpLocalProjectionJson: String
          _tmpLocalProjectionJson = _stmt.getText(_columnIndexOfLocalProjectionJson)
          val _tmpLocalCoverPath: String?
          if (_stmt.isNull(_columnIndexOfLocalCoverPath)) {
            _tmpLocalCoverPath = null
          } else {
            _tmpLocalCoverPath = _stmt.getText(_columnIndexOfLocalCoverPath)
          }
          val _tmpRequiresCoverUpload: Boolean
          val _tmp_9: Int
          // The flag is read as a Long, narrowed to Int and compared with zero. A stored 1 gives
          // true, 0 gives false, and any other nonzero value also gives true.
          _tmp_9 = _stmt.getLong(_columnIndexOfRequiresCoverUpload).toInt()
          _tmpRequiresCoverUpload = _tmp_9 != 0
          val _tmp_10: Long?
          if (_stmt.isNull(_columnIndexOfPayloadPreparedAt)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfPayloadPreparedAt)
          }
          // Optional timestamp: the converter's result is kept as it is, null included.
          val _tmp_11: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_10)
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
          }
          // localUpdatedAt must convert to a non-null Instant or the read throws.
          val _tmp_13: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_12)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmpAttemptCount: Int
          // attemptCount is read as a Long and narrowed with toInt, the inverse of the widening in
          // the binders.
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmp_14: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          val _tmp_15: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_14)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_16: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
            _tmp_16 = null
          } else {
            _tmp_16 = _stmt.getLong(_columnIndexOfLastAttemptAt)
          }
          val _tmp_17: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_16)
          val _tmpLastError_1: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError_1 = null
          } else {
            _tmpLastError_1 = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmp_18: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmp_18 = null
          } else {
            _tmp_18 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          // The completedAt column itself is always NULL in this query because the WHERE clause
          // selects only such rows; it is still passed through the converter like the other
          // timestamps.
          val _tmp_19: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_18)
          val _tmpCompletionStatus: String?
          if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
            _tmpCompletionStatus = null
          } else {
            _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
          }
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpServerChangeId: Long?
          if (_stmt.isNull(_columnIndexOfServerChangeId)) {
            _tmpServerChangeId = null
          } else {
            _tmpServerChangeId = _stmt.getLong(_columnIndexOfServerChangeId)
          }
          val _tmpServerLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfServerLwwCounter)) {
            _tmpServerLwwCounter = null
          } else {
            _tmpServerLwwCounter = _stmt.getLong(_columnIndexOfServerLwwCounter)
          }
          val _tmp_20: String?
          if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
            _tmp_20 = null
          } else {
            _tmp_20 = _stmt.getText(_columnIndexOfServerLwwWriterId)
          }
          // serverLwwWriterId is kept nullable, unlike the four required UUIDs above.
          val _tmpServerLwwWriterId: UUID? = calbankTypeConverters.stringToUuid(_tmp_20)
          val _tmp_21: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_21 = null
          } else {
            _tmp_21 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_22: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_21)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_23: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_23 = null
          } else {
            _tmp_23 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_24: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_23)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          // Named arguments tie each value to its entity property, so the mapping does not depend
          // on the order of columns in SELECT *.
          _item =
              RecipeMutationOutboxEntity(operationId = _tmp_2, ownerUserId = _tmp_4, recipeId =
              _tmp_6, lwwCounter = _tmpLwwCounter, lwwWriterId = _tmp_8, requestPayloadJson =
              _tmpRequestPayloadJson, localProjectionJson = _tmpLocalProjectionJson,
              localCoverPath = _tmpLocalCoverPath, requiresCoverUpload = _tmpRequiresCoverUpload,
              payloadPreparedAt = _tmp_11, localUpdatedAt = _tmp_13, attemptCount =
              _tmpAttemptCount, nextAttemptAt = _tmp_15, lastAttemptAt = _tmp_17, lastError =
              _tmpLastError_1, completedAt = _tmp_19, completionStatus = _tmpCompletionStatus,
              serverRevision = _tmpServerRevision, serverChangeId = _tmpServerChangeId,
              serverLwwCounter = _tmpServerLwwCounter, serverLwwWriterId = _tmpServerLwwWriterId,
              createdAt = _tmp_22, updatedAt = _tmp_24)
          _result.add(_item)
        }
        // The list is the lambda's value, which performSuspending returns as the method's result.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like pending(), but restricted to rows whose nextAttemptAt is at or before now. Example with
   * now at 10_000 ms: rows scheduled at 9_000 and 10_000 are returned, and one scheduled at 10_001
   * is not. The returned rows are ordered by lwwCounter, then createdAt.
   */
  public override suspend fun due(owner: UUID, now: Instant): List<RecipeMutationOutboxEntity> {
    // Rows whose nextAttemptAt is NULL never match, because a comparison with NULL is never true
    // in SQL.
    val _sql: String =
        "SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = ? AND completedAt IS NULL AND nextAttemptAt <= ? ORDER BY lwwCounter, createdAt"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        // now is converted with the same converter as the stored column, so SQL compares
        // epoch-millisecond integers. If the converter gave null, NULL would be bound and the
        // comparison would match no rows.
        val _tmp_1: Long? = calbankTypeConverters.instantToEpochMillis(now)
        if (_tmp_1 == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindLong(2, _tmp_1)
        }
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRecipeId: Int = getColumnIndexOrThrow(_stmt, "recipeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfRequestPayloadJson: Int = getColumnIndexOrThrow(_stmt, "requestPayloadJson")
        val _columnIndexOfLocalProjectionJson: Int = getColumnIndexOrThrow(_stmt, "localProjectionJson")
        val _columnIndexOfLocalCoverPath: Int = getColumnIndexOrThrow(_stmt, "localCoverPath")
        val _columnIndexOfRequiresCoverUpload: Int = getColumnIndexOrThrow(_stmt, "requiresCoverUpload")
        val _columnIndexOfPayloadPreparedAt: Int = getColumnIndexOrThrow(_stmt, "payloadPreparedAt")
        val _columnIndexOfLocalUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "localUpdatedAt")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfServerChangeId: Int = getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int = getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<RecipeMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecipeMutationOutboxEntity
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfOperationId)
          }
          val _tmp_3: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_2)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_5: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_4)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfRecipeId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfRecipeId)
          }
          val _tmp_7: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_6)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmp_8: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmp_9: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_8)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpRequestPayloadJson: String
          _tmpRequestPayloadJson = _stmt.getText(_columnIndexOfRequestPayloadJson)
          val _tmpLocalProjectionJson: String
          _tmpLocalProjectionJson = _stmt.getText(_columnIndexOfLocalProjectionJson)
          val _tmpLocalCoverPath: String?
          if (_stmt.isNull(_columnIndexOfLocalCoverPath)) {
            _tmpLocalCoverPath = null
          } else {
            _tmpLocalCoverPath = _stmt.getText(_columnIndexOfLocalCoverPath)
          }
          val _tmpRequiresCoverUpload: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfRequiresCoverUpload).toInt()
          _tmpRequiresCoverUpload = _tmp_10 != 0
          val _tmp_11: Long?
          if (_stmt.isNull(_columnIndexOfPayloadPreparedAt)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfPayloadPreparedAt)
          }
          val _tmp_12: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_11)
          val _tmp_13: Long?
          if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
            _tmp_13 = null
          } else {
            _tmp_13 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
          }
          val _tmp_14: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_13)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmp_15: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmp_15 = null
          } else {
            _tmp_15 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          // Rows reaching this point have a non-NULL nextAttemptAt column, since the WHERE clause
          // compared it with now; the check still guards the converter's result.
          val _tmp_16: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_15)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_17: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
            _tmp_17 = null
          } else {
            _tmp_17 = _stmt.getLong(_columnIndexOfLastAttemptAt)
          }
          val _tmp_18: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_17)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmp_19: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmp_19 = null
          } else {
            _tmp_19 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmp_20: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_19)
          val _tmpCompletionStatus: String?
          if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
            _tmpCompletionStatus = null
          } else {
            _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
          }
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpServerChangeId: Long?
          if (_stmt.isNull(_columnIndexOfServerChangeId)) {
            _tmpServerChangeId = null
          } else {
            _tmpServerChangeId = _stmt.getLong(_columnIndexOfServerChangeId)
          }
          val _tmpServerLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfServerLwwCounter)) {
            _tmpServerLwwCounter = null
          } else {
            _tmpServerLwwCounter = _stmt.getLong(_columnIndexOfServerLwwCounter)
          }
          val _tmp_21: String?
          if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
            _tmp_21 = null
          } else {
            _tmp_21 = _stmt.getText(_columnIndexOfServerLwwWriterId)
          }
          val _tmpServerLwwWriterId: UUID? = calbankTypeConverters.stringToUuid(_tmp_21)
          val _tmp_22: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_22 = null
          } else {
            _tmp_22 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_23: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_22)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_24: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_24 = null
          } else {
            _tmp_24 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_25: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_24)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          _item =
              RecipeMutationOutboxEntity(operationId = _tmp_3, ownerUserId = _tmp_5, recipeId =
              _tmp_7, lwwCounter = _tmpLwwCounter, lwwWriterId = _tmp_9, requestPayloadJson =
              _tmpRequestPayloadJson, localProjectionJson = _tmpLocalProjectionJson,
              localCoverPath = _tmpLocalCoverPath, requiresCoverUpload = _tmpRequiresCoverUpload,
              payloadPreparedAt = _tmp_12, localUpdatedAt = _tmp_14, attemptCount =
              _tmpAttemptCount, nextAttemptAt = _tmp_16, lastAttemptAt = _tmp_18, lastError =
              _tmpLastError, completedAt = _tmp_20, completionStatus = _tmpCompletionStatus,
              serverRevision = _tmpServerRevision, serverChangeId = _tmpServerChangeId,
              serverLwwCounter = _tmpServerLwwCounter, serverLwwWriterId =
              _tmpServerLwwWriterId, createdAt = _tmp_23, updatedAt = _tmp_25)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one outbox row by operationId regardless of completion state, returning null when no
   * row has that id.
   */
  public override suspend fun outbox(operationId: UUID): RecipeMutationOutboxEntity? {
    // LIMIT 1 stops after the first match; operationId is also the key the update adapter matches
    // on.
    val _sql: String = "SELECT * FROM recipe_mutation_outbox WHERE operationId = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(operationId)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRecipeId: Int = getColumnIndexOrThrow(_stmt, "recipeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfRequestPayloadJson: Int = getColumnIndexOrThrow(_stmt, "requestPayloadJson")
        val _columnIndexOfLocalProjectionJson: Int = getColumnIndexOrThrow(_stmt, "localProjectionJson")
        val _columnIndexOfLocalCoverPath: Int = getColumnIndexOrThrow(_stmt, "localCoverPath")
        val _columnIndexOfRequiresCoverUpload: Int = getColumnIndexOrThrow(_stmt, "requiresCoverUpload")
        val _columnIndexOfPayloadPreparedAt: Int = getColumnIndexOrThrow(_stmt, "payloadPreparedAt")
        val _columnIndexOfLocalUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "localUpdatedAt")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfServerChangeId: Int = getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int = getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Stays null unless the single step() below finds a row; only that first row is mapped.
        val _result: RecipeMutationOutboxEntity?
        if (_stmt.step()) {
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOperationId)
          }
          val _tmp_2: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_1)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_4: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_3)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfRecipeId)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfRecipeId)
          }
          val _tmp_6: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_5)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmp_7: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmp_8: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_7)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpRequestPayloadJson: String
          _tmpRequestPayloadJson = _stmt.getText(_columnIndexOfRequestPayloadJson)
          val _tmpLocalProjectionJson: String
          _tmpLocalProjectionJson = _stmt.getText(_columnIndexOfLocalProjectionJson)
          val _tmpLocalCoverPath: String?
          if (_stmt.isNull(_columnIndexOfLocalCoverPath)) {
            _tmpLocalCoverPath = null
          } else {
            _tmpLocalCoverPath = _stmt.getText(_columnIndexOfLocalCoverPath)
          }
          val _tmpRequiresCoverUpload: Boolean
          val _tmp_9: Int
          _tmp_9 = _stmt.getLong(_columnIndexOfRequiresCoverUpload).toInt()
          _tmpRequiresCoverUpload = _tmp_9 != 0
          val _tmp_10: Long?
          if (_stmt.isNull(_columnIndexOfPayloadPreparedAt)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfPayloadPreparedAt)
          }
          val _tmp_11: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_10)
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
          }
          val _tmp_13: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_12)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmp_14: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmp_14 = null
          } else {
            _tmp_14 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          val _tmp_15: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_14)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_16: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
            _tmp_16 = null
          } else {
            _tmp_16 = _stmt.getLong(_columnIndexOfLastAttemptAt)
          }
          val _tmp_17: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_16)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          // Unlike the pending readers, this lookup can return a completed row, so completedAt may
          // be non-null here and is kept as a nullable Instant.
          val _tmp_18: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmp_18 = null
          } else {
            _tmp_18 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmp_19: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_18)
          val _tmpCompletionStatus: String?
          if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
            _tmpCompletionStatus = null
          } else {
            _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
          }
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpServerChangeId: Long?
          if (_stmt.isNull(_columnIndexOfServerChangeId)) {
            _tmpServerChangeId = null
          } else {
            _tmpServerChangeId = _stmt.getLong(_columnIndexOfServerChangeId)
          }
          val _tmpServerLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfServerLwwCounter)) {
            _tmpServerLwwCounter = null
          } else {
            _tmpServerLwwCounter = _stmt.getLong(_columnIndexOfServerLwwCounter)
          }
          val _tmp_20: String?
          if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
            _tmp_20 = null
          } else {
            _tmp_20 = _stmt.getText(_columnIndexOfServerLwwWriterId)
          }
          val _tmpServerLwwWriterId: UUID? = calbankTypeConverters.stringToUuid(_tmp_20)
          val _tmp_21: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_21 = null
          } else {
            _tmp_21 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_22: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_21)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_23: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_23 = null
          } else {
            _tmp_23 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_24: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_23)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          _result =
              RecipeMutationOutboxEntity(operationId = _tmp_2, ownerUserId = _tmp_4, recipeId =
              _tmp_6, lwwCounter = _tmpLwwCounter, lwwWriterId = _tmp_8, requestPayloadJson =
              _tmpRequestPayloadJson, localProjectionJson = _tmpLocalProjectionJson,
              localCoverPath = _tmpLocalCoverPath, requiresCoverUpload = _tmpRequiresCoverUpload,
              payloadPreparedAt = _tmp_11, localUpdatedAt = _tmp_13, attemptCount =
              _tmpAttemptCount, nextAttemptAt = _tmp_15, lastAttemptAt = _tmp_17, lastError =
              _tmpLastError, completedAt = _tmp_19, completionStatus = _tmpCompletionStatus,
              serverRevision = _tmpServerRevision, serverChangeId = _tmpServerChangeId,
              serverLwwCounter = _tmpServerLwwCounter, serverLwwWriterId =
              _tmpServerLwwWriterId, createdAt = _tmp_22, updatedAt = _tmp_24)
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
   * Returns the owner's incomplete outbox rows for one recipe, newest logical write first, the
   * reverse of pending()'s order.
   */
  public override suspend fun pendingForRecipe(owner: UUID, recipeId: UUID):
      List<RecipeMutationOutboxEntity> {
    // Example: rows with (lwwCounter, createdAt) of (5, 08:00), (7, 08:00) and (7, 09:00) come
    // back as (7, 09:00), (7, 08:00), (5, 08:00).
    val _sql: String =
        "SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = ? AND recipeId = ? AND completedAt IS NULL ORDER BY lwwCounter DESC, createdAt DESC"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        // recipeId goes to position 2 through the same UUID-to-text conversion as the owner, so
        // both filters compare stored text.
        val _tmp_1: String? = calbankTypeConverters.uuidToString(recipeId)
        if (_tmp_1 == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindText(2, _tmp_1)
        }
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRecipeId: Int = getColumnIndexOrThrow(_stmt, "recipeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfRequestPayloadJson: Int = getColumnIndexOrThrow(_stmt, "requestPayloadJson")
        val _columnIndexOfLocalProjectionJson: Int = getColumnIndexOrThrow(_stmt, "localProjectionJson")
        val _columnIndexOfLocalCoverPath: Int = getColumnIndexOrThrow(_stmt, "localCoverPath")
        val _columnIndexOfRequiresCoverUpload: Int = getColumnIndexOrThrow(_stmt, "requiresCoverUpload")
        val _columnIndexOfPayloadPreparedAt: Int = getColumnIndexOrThrow(_stmt, "payloadPreparedAt")
        val _columnIndexOfLocalUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "localUpdatedAt")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfServerChangeId: Int = getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int = getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<RecipeMutationOutboxEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecipeMutationOutboxEntity
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfOperationId)
          }
          val _tmp_3: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_2)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_5: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_4)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfRecipeId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfRecipeId)
          }
          val _tmp_7: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_6)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmp_8: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmp_9: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_8)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpRequestPayloadJson: String
          _tmpRequestPayloadJson = _stmt.getText(_columnIndexOfRequestPayloadJson)
          val _tmpLocalProjectionJson: String
          _tmpLocalProjectionJson = _stmt.getText(_columnIndexOfLocalProjectionJson)
          val _tmpLocalCoverPath: String?
          if (_stmt.isNull(_columnIndexOfLocalCoverPath)) {
            _tmpLocalCoverPath = null
          } else {
            _tmpLocalCoverPath = _stmt.getText(_columnIndexOfLocalCoverPath)
          }
          val _tmpRequiresCoverUpload: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfRequiresCoverUpload).toInt()
          _tmpRequiresCoverUpload = _tmp_10 != 0
          val _tmp_11: Long?
          if (_stmt.isNull(_columnIndexOfPayloadPreparedAt)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfPayloadPreparedAt)
          }
          val _tmp_12: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_11)
          val _tmp_13: Long?
          if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
            _tmp_13 = null
          } else {
            _tmp_13 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
          }
          val _tmp_14: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_13)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmp_15: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmp_15 = null
          } else {
            _tmp_15 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          val _tmp_16: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_15)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_17: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
            _tmp_17 = null
          } else {
            _tmp_17 = _stmt.getLong(_columnIndexOfLastAttemptAt)
          }
          val _tmp_18: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_17)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmp_19: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmp_19 = null
          } else {
            _tmp_19 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmp_20: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_19)
          val _tmpCompletionStatus: String?
          if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
            _tmpCompletionStatus = null
          } else {
            _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
          }
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpServerChangeId: Long?
          if (_stmt.isNull(_columnIndexOfServerChangeId)) {
            _tmpServerChangeId = null
          } else {
            _tmpServerChangeId = _stmt.getLong(_columnIndexOfServerChangeId)
          }
          val _tmpServerLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfServerLwwCounter)) {
            _tmpServerLwwCounter = null
          } else {
            _tmpServerLwwCounter = _stmt.getLong(_columnIndexOfServerLwwCounter)
          }
          val _tmp_21: String?
          if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
            _tmp_21 = null
          } else {
            _tmp_21 = _stmt.getText(_columnIndexOfServerLwwWriterId)
          }
          val _tmpServerLwwWriterId: UUID? = calbankTypeConverters.stringToUuid(_tmp_21)
          val _tmp_22: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_22 = null
          } else {
            _tmp_22 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_23: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_22)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_24: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_24 = null
          } else {
            _tmp_24 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_25: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_24)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          _item =
              RecipeMutationOutboxEntity(operationId = _tmp_3, ownerUserId = _tmp_5, recipeId =
              _tmp_7, lwwCounter = _tmpLwwCounter, lwwWriterId = _tmp_9, requestPayloadJson =
              _tmpRequestPayloadJson, localProjectionJson = _tmpLocalProjectionJson,
              localCoverPath = _tmpLocalCoverPath, requiresCoverUpload = _tmpRequiresCoverUpload,
              payloadPreparedAt = _tmp_12, localUpdatedAt = _tmp_14, attemptCount =
              _tmpAttemptCount, nextAttemptAt = _tmp_16, lastAttemptAt = _tmp_18, lastError =
              _tmpLastError, completedAt = _tmp_20, completionStatus = _tmpCompletionStatus,
              serverRevision = _tmpServerRevision, serverChangeId = _tmpServerChangeId,
              serverLwwCounter = _tmpServerLwwCounter, serverLwwWriterId =
              _tmpServerLwwWriterId, createdAt = _tmp_23, updatedAt = _tmp_25)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Applies pendingForRecipe()'s filter and order with LIMIT 1, so it returns the first element of
   * that list, or null when the recipe has no incomplete row. With rows (5, 08:00), (7, 08:00) and
   * (7, 09:00) it returns (7, 09:00).
   */
  public override suspend fun latestPending(owner: UUID, recipeId: UUID): RecipeMutationOutboxEntity? {
    val _sql: String =
        "SELECT * FROM recipe_mutation_outbox WHERE ownerUserId = ? AND recipeId = ? AND completedAt IS NULL ORDER BY lwwCounter DESC, createdAt DESC LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _tmp_1: String? = calbankTypeConverters.uuidToString(recipeId)
        if (_tmp_1 == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindText(2, _tmp_1)
        }
        val _columnIndexOfOperationId: Int = getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRecipeId: Int = getColumnIndexOrThrow(_stmt, "recipeId")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfRequestPayloadJson: Int = getColumnIndexOrThrow(_stmt, "requestPayloadJson")
        val _columnIndexOfLocalProjectionJson: Int = getColumnIndexOrThrow(_stmt, "localProjectionJson")
        val _columnIndexOfLocalCoverPath: Int = getColumnIndexOrThrow(_stmt, "localCoverPath")
        val _columnIndexOfRequiresCoverUpload: Int = getColumnIndexOrThrow(_stmt, "requiresCoverUpload")
        val _columnIndexOfPayloadPreparedAt: Int = getColumnIndexOrThrow(_stmt, "payloadPreparedAt")
        val _columnIndexOfLocalUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "localUpdatedAt")
        val _columnIndexOfAttemptCount: Int = getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int = getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int = getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfServerChangeId: Int = getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int = getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Only the top row of the descending order is mapped. If two rows tie on both lwwCounter
        // and createdAt, SQL leaves unspecified which one comes first.
        val _result: RecipeMutationOutboxEntity?
        if (_stmt.step()) {
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfOperationId)
          }
          val _tmp_3: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_2)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_5: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_4)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_6: String?
          if (_stmt.isNull(_columnIndexOfRecipeId)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getText(_columnIndexOfRecipeId)
          }
          val _tmp_7: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_6)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmp_8: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmp_9: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_8)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpRequestPayloadJson: String
          _tmpRequestPayloadJson = _stmt.getText(_columnIndexOfRequestPayloadJson)
          val _tmpLocalProjectionJson: String
          _tmpLocalProjectionJson = _stmt.getText(_columnIndexOfLocalProjectionJson)
          val _tmpLocalCoverPath: String?
          if (_stmt.isNull(_columnIndexOfLocalCoverPath)) {
            _tmpLocalCoverPath = null
          } else {
            _tmpLocalCoverPath = _stmt.getText(_columnIndexOfLocalCoverPath)
          }
          val _tmpRequiresCoverUpload: Boolean
          val _tmp_10: Int
          _tmp_10 = _stmt.getLong(_columnIndexOfRequiresCoverUpload).toInt()
          _tmpRequiresCoverUpload = _tmp_10 != 0
          val _tmp_11: Long?
          if (_stmt.isNull(_columnIndexOfPayloadPreparedAt)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfPayloadPreparedAt)
          }
          val _tmp_12: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_11)
          val _tmp_13: Long?
          if (_stmt.isNull(_columnIndexOfLocalUpdatedAt)) {
            _tmp_13 = null
          } else {
            _tmp_13 = _stmt.getLong(_columnIndexOfLocalUpdatedAt)
          }
          val _tmp_14: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_13)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmp_15: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmp_15 = null
          } else {
            _tmp_15 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          val _tmp_16: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_15)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_17: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
            _tmp_17 = null
          } else {
            _tmp_17 = _stmt.getLong(_columnIndexOfLastAttemptAt)
          }
          val _tmp_18: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_17)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmp_19: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmp_19 = null
          } else {
            _tmp_19 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          val _tmp_20: Instant? = calbankTypeConverters.epochMillisToInstant(_tmp_19)
          val _tmpCompletionStatus: String?
          if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
            _tmpCompletionStatus = null
          } else {
            _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
          }
          val _tmpServerRevision: Long?
          if (_stmt.isNull(_columnIndexOfServerRevision)) {
            _tmpServerRevision = null
          } else {
            _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          }
          val _tmpServerChangeId: Long?
          if (_stmt.isNull(_columnIndexOfServerChangeId)) {
            _tmpServerChangeId = null
          } else {
            _tmpServerChangeId = _stmt.getLong(_columnIndexOfServerChangeId)
          }
          val _tmpServerLwwCounter: Long?
          if (_stmt.isNull(_columnIndexOfServerLwwCounter)) {
            _tmpServerLwwCounter = null
          } else {
            _tmpServerLwwCounter = _stmt.getLong(_columnIndexOfServerLwwCounter)
          }
          val _tmp_21: String?
          if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
            _tmp_21 = null
          } else {
            _tmp_21 = _stmt.getText(_columnIndexOfServerLwwWriterId)
          }
          val _tmpServerLwwWriterId: UUID? = calbankTypeConverters.stringToUuid(_tmp_21)
          val _tmp_22: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_22 = null
          } else {
            _tmp_22 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmp_23: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_22)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          val _tmp_24: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_24 = null
          } else {
            _tmp_24 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_25: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_24)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          _result =
              RecipeMutationOutboxEntity(operationId = _tmp_3, ownerUserId = _tmp_5, recipeId =
              _tmp_7, lwwCounter = _tmpLwwCounter, lwwWriterId = _tmp_9, requestPayloadJson =
              _tmpRequestPayloadJson, localProjectionJson = _tmpLocalProjectionJson,
              localCoverPath = _tmpLocalCoverPath, requiresCoverUpload = _tmpRequiresCoverUpload,
              payloadPreparedAt = _tmp_12, localUpdatedAt = _tmp_14, attemptCount =
              _tmpAttemptCount, nextAttemptAt = _tmp_16, lastAttemptAt = _tmp_18, lastError =
              _tmpLastError, completedAt = _tmp_20, completionStatus = _tmpCompletionStatus,
              serverRevision = _tmpServerRevision, serverChangeId = _tmpServerChangeId,
              serverLwwCounter = _tmpServerLwwCounter, serverLwwWriterId =
              _tmpServerLwwWriterId, createdAt = _tmp_23, updatedAt = _tmp_25)
        } else {
          // No incomplete row exists for this owner and recipe.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches one snapshot by its String key, or null when none is stored.
   */
  public override suspend fun snapshot(key: String): RecipeCanonicalSnapshotEntity? {
    val _sql: String = "SELECT * FROM recipe_canonical_snapshots WHERE snapshotKey = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The key is a non-null String and is bound directly as text, with no converter and no
        // NULL branch.
        _stmt.bindText(1, key)
        val _columnIndexOfSnapshotKey: Int = getColumnIndexOrThrow(_stmt, "snapshotKey")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRecipeId: Int = getColumnIndexOrThrow(_stmt, "recipeId")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "changeId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfAggregateJson: Int = getColumnIndexOrThrow(_stmt, "aggregateJson")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: RecipeCanonicalSnapshotEntity?
        if (_stmt.step()) {
          val _tmpSnapshotKey: String
          _tmpSnapshotKey = _stmt.getText(_columnIndexOfSnapshotKey)
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          // ownerUserId and recipeId are required UUIDs; a NULL column or unconvertible text
          // throws IllegalStateException and the lookup fails instead of returning null.
          val _tmp_1: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfRecipeId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfRecipeId)
          }
          val _tmp_3: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_2)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          // changeId, serverRevision and lwwCounter are read with getLong and no isNull check,
          // matching the non-null fields the binders write.
          val _tmpChangeId: Long
          _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          val _tmpServerRevision: Long
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmp_5: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_4)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          // aggregateJson comes back as the exact text stored by upsertSnapshot.
          val _tmpAggregateJson: String
          _tmpAggregateJson = _stmt.getText(_columnIndexOfAggregateJson)
          val _tmp_6: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_7: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_6)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          _result =
              RecipeCanonicalSnapshotEntity(snapshotKey = _tmpSnapshotKey, ownerUserId = _tmp_1,
              recipeId = _tmp_3, changeId = _tmpChangeId, serverRevision = _tmpServerRevision,
              lwwCounter = _tmpLwwCounter, lwwWriterId = _tmp_5, aggregateJson =
              _tmpAggregateJson, updatedAt = _tmp_7)
        } else {
          // No snapshot is stored under this key.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all snapshots of one owner. The SQL has no ORDER BY, so the list order is whatever
   * SQLite produces and callers should not depend on it. An owner with no snapshots yields an
   * empty list.
   */
  public override suspend fun snapshots(owner: UUID): List<RecipeCanonicalSnapshotEntity> {
    val _sql: String = "SELECT * FROM recipe_canonical_snapshots WHERE ownerUserId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _columnIndexOfSnapshotKey: Int = getColumnIndexOrThrow(_stmt, "snapshotKey")
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfRecipeId: Int = getColumnIndexOrThrow(_stmt, "recipeId")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "changeId")
        val _columnIndexOfServerRevision: Int = getColumnIndexOrThrow(_stmt, "serverRevision")
        val _columnIndexOfLwwCounter: Int = getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int = getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfAggregateJson: Int = getColumnIndexOrThrow(_stmt, "aggregateJson")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<RecipeCanonicalSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecipeCanonicalSnapshotEntity
          val _tmpSnapshotKey: String
          _tmpSnapshotKey = _stmt.getText(_columnIndexOfSnapshotKey)
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_2: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_1)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfRecipeId)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfRecipeId)
          }
          val _tmp_4: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_3)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpChangeId: Long
          _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          val _tmpServerRevision: Long
          _tmpServerRevision = _stmt.getLong(_columnIndexOfServerRevision)
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmp_6: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_5)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpAggregateJson: String
          _tmpAggregateJson = _stmt.getText(_columnIndexOfAggregateJson)
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmp_8: Instant =
              checkNotNull(calbankTypeConverters.epochMillisToInstant(_tmp_7)) {
                  "Expected NON-NULL 'java.time.Instant', but it was NULL."
              }
          _item =
              RecipeCanonicalSnapshotEntity(snapshotKey = _tmpSnapshotKey, ownerUserId = _tmp_2,
              recipeId = _tmp_4, changeId = _tmpChangeId, serverRevision = _tmpServerRevision,
              lwwCounter = _tmpLwwCounter, lwwWriterId = _tmp_6, aggregateJson = _tmpAggregateJson,
              updatedAt = _tmp_8)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads the owner's cursor row, or null when none is stored.
   */
  public override suspend fun cursor(owner: UUID): RecipeCanonicalCursorEntity? {
    val _sql: String =
        "SELECT * FROM recipe_canonical_cursors WHERE ownerUserId = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        val _columnIndexOfOwnerUserId: Int = getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfProtocolVersion: Int = getColumnIndexOrThrow(_stmt, "protocolVersion")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "changeId")
        val _columnIndexOfSnapshotInitialized: Int = getColumnIndexOrThrow(_stmt, "snapshotInitialized")
        val _columnIndexOfRebuildRequired: Int = getColumnIndexOrThrow(_stmt, "rebuildRequired")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: RecipeCanonicalCursorEntity?
        if (_stmt.step()) {
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmp_2: UUID =
              checkNotNull(calbankTypeConverters.stringToUuid(_tmp_1)) {
                  "Expected NON-NULL 'java.util.UUID', but it was NULL."
              }
          val _tmpProtocolVersion: Int
          // protocolVersion is narrowed from the stored Long to Int.
          _tmpProtocolVersion = _stmt.getLong(_columnIndexOfProtocolVersion).toInt()
          val _tmpChangeId: Long
          _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          val _tmpSnapshotInitialized: Boolean
          val _tmp_3: Int
          // Both flags: a stored 0 reads as false, and any nonzero value reads as true.
          _tmp_3 = _stmt.getLong(_columnIndexOfSnapshotInitialized).toInt()
          _tmpSnapshotInitialized = _tmp_3 != 0
          val _tmpRebuildRequired: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfRebuildRequired).toInt()
          _tmpRebuildRequired = _tmp_4 != 0
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _result =
              RecipeCanonicalCursorEntity(ownerUserId = _tmp_2, protocolVersion =
              _tmpProtocolVersion, changeId = _tmpChangeId, snapshotInitialized =
              _tmpSnapshotInitialized, rebuildRequired = _tmpRebuildRequired, lastError =
              _tmpLastError)
        } else {
          // No cursor row exists for this owner.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every outbox row of the owner, completed or not, and returns how many rows were
   * removed. Like the upserts, it runs on a writable connection inside a transaction.
   */
  public override suspend fun deleteOutbox(owner: UUID): Int {
    val _sql: String = "DELETE FROM recipe_mutation_outbox WHERE ownerUserId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        // For a DELETE, step() executes the statement and produces no row, so its Boolean result
        // is not needed.
        _stmt.step()
        // Reads the number of rows changed by the statement just run on this connection, which
        // becomes the return value: 3 when the owner had three outbox rows, 0 when none matched.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all snapshots stored for the owner and returns the count. Other owners' snapshots, and
   * this owner's outbox and cursor rows, are untouched.
   */
  public override suspend fun deleteSnapshots(owner: UUID): Int {
    val _sql: String = "DELETE FROM recipe_canonical_snapshots WHERE ownerUserId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
        if (_tmp == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmp)
        }
        _stmt.step()
        // Count of deleted snapshot rows, taken on the same connection before the statement is
        // closed.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the owner's cursor row and returns the number of rows removed, 0 when the owner had
   * none.
   */
  public override suspend fun deleteCursor(owner: UUID): Int {
    val _sql: String = "DELETE FROM recipe_canonical_cursors WHERE ownerUserId = ?"
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmp: String? = calbankTypeConverters.uuidToString(owner)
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
   * No converters are requested from the database: the CalbankTypeConverters instance is created
   * by this class at its field declaration, so the returned list is empty.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
