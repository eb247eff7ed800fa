/*
 * Keeps per-owner favorite sync state in four SQLite tables through Room: a queue of favorite
 * mutations (favorite_mutation_outbox), local projections, canonical snapshots, and cursor rows
 * keyed by owner. The init block builds one upsert adapter per table, pairing an INSERT with an
 * UPDATE keyed on that table's key column, and each upsert method passes its entity to the
 * matching adapter on a writable, transactional connection. Query methods bind their arguments
 * through one shared CalbankTypeConverters instance, step through the result rows and rebuild
 * entities column by column. A NULL in a non-null field aborts the read with an exception. Each
 * delete method returns how many rows it removed.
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
import com.cysarel.app.data.local.entities.FavoriteCanonicalCursorEntity
import com.cysarel.app.data.local.entities.FavoriteCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.data.local.entities.FavoriteMutationOutboxEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Implements FavoriteCanonicalSyncDao over the RoomDatabase passed to the constructor. Between
 * calls it holds only that database, the converter instance and the four adapters, so every method
 * works from its own arguments and the current table contents. No call depends on another having
 * run first, apart from the obvious point that a read only finds rows that earlier upserts stored.
 */
public class FavoriteCanonicalSyncDao_Impl(
  __db: RoomDatabase,
) : FavoriteCanonicalSyncDao {
  /**
   * Database handle passed to every performSuspending call. performSuspending supplies the
   * connection that statements are prepared on, so no method here opens or closes a connection
   * itself. Only the statements, which are closed in each finally block, are managed directly.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance serves every bind and every read. UUIDs go through uuidToString and
   * stringToUuid, and Instants through instantToEpochMillis and epochMillisToInstant. If the
   * stored form produced here changes, the stored values and the values compared in WHERE clauses
   * both change, for example in the nextAttemptAt <= ? test in due. Rows written in the old form
   * would no longer compare or decode the same way.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Outbox upsert adapter, set once in init and used only by upsertOutbox. Room's
   * EntityUpsertAdapter first runs the INSERT. If the insert fails with a unique-constraint
   * conflict, it runs the UPDATE instead. An entity whose key already exists is therefore
   * rewritten in place rather than rejected.
   */
  private val __upsertAdapterOfFavoriteMutationOutboxEntity: EntityUpsertAdapter<FavoriteMutationOutboxEntity>

  /**
   * Projection upsert adapter, used only by upsertProjection. Its UPDATE half matches on
   * projectionKey. After two upserts with the key "k", the row holds the second entity's values,
   * as long as the table's constraint makes the second INSERT conflict.
   */
  private val __upsertAdapterOfFavoriteLocalProjectionEntity: EntityUpsertAdapter<FavoriteLocalProjectionEntity>

  /**
   * Snapshot upsert adapter, used only by upsertSnapshot. Its UPDATE half matches rows by
   * snapshotKey and rewrites all twelve columns from the entity, deletedAt included. An upsert
   * with deletedAt null therefore clears an earlier deletedAt value.
   */
  private val __upsertAdapterOfFavoriteCanonicalSnapshotEntity: EntityUpsertAdapter<FavoriteCanonicalSnapshotEntity>

  /**
   * Cursor upsert adapter, used only by upsertCursor. Its UPDATE half matches rows by ownerUserId,
   * so the owner is the key that a repeated upsert overwrites. Every cursor field, lastError
   * included, comes from the new entity.
   */
  private val __upsertAdapterOfFavoriteCanonicalCursorEntity: EntityUpsertAdapter<FavoriteCanonicalCursorEntity>

  /**
   * Assigns the database and builds all four adapters before any method can run. The fields are
   * vals declared without initializers, so Kotlin requires each one to be assigned exactly once in
   * this block.
   */
  init {
    this.__db = __db
    // Outbox adapter pair. The INSERT writes 21 columns. The UPDATE writes the same 21 and then
    // binds operationId a 22nd time for its WHERE clause. Both bind bodies must follow the column
    // order of their own SQL strings, position by position.
    this.__upsertAdapterOfFavoriteMutationOutboxEntity =
      EntityUpsertAdapter<FavoriteMutationOutboxEntity>(
          object : EntityInsertAdapter<FavoriteMutationOutboxEntity>() {
            // The column list and the placeholder count must match the bind body below: 21 names
            // and 21 question marks. Adding a field to the entity means changing this string, this
            // bind body, the UPDATE string and its bind body, and every reader that decodes outbox
            // rows.
            protected override fun createQuery(): String =
              "INSERT INTO `favorite_mutation_outbox` (`operationId`,`ownerUserId`,`targetType`,`targetId`,`isFavorite`,`lwwCounter`,`lwwWriterId`,`attemptCount`,`nextAttemptAt`,`lastAttemptAt`,`lastError`,`completedAt`,`completionStatus`,`serverFavoriteId`,`serverChangeId`,`serverLwwCounter`,`serverLwwWriterId`,`serverUpdatedAt`,`serverDeletedAt`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Binds the entity into 1-based positions that follow the column list. A nullable
            // result from a converter becomes SQL NULL through the if/else branches. A plain
            // non-null String or Long field, such as targetType or lwwCounter, is bound directly
            // with no NULL branch.
            protected override fun bind(
              statement: SQLiteStatement,
              entity: FavoriteMutationOutboxEntity,
            ) {
              // operationId goes in slot 1. If uuidToString returns null, the slot is bound NULL.
              // The readers later reject such a row with an error, because every reader requires a
              // non-null operationId.
              val _tmpOperationId: String? = __calbankTypeConverters.uuidToString(entity.operationId)
              if (_tmpOperationId == null) {
                statement.bindNull(1)
              } else {
                statement.bindText(1, _tmpOperationId)
              }
              val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId == null) {
                statement.bindNull(2)
              } else {
                statement.bindText(2, _tmpOwnerUserId)
              }
              // targetType is a non-null String in the entity, so it is bound as text with no NULL
              // branch. The readers read it back with getText and no isNull check, so both sides
              // assume the column never holds NULL.
              statement.bindText(3, entity.targetType)
              val _tmpTargetId: String? = __calbankTypeConverters.uuidToString(entity.targetId)
              if (_tmpTargetId == null) {
                statement.bindNull(4)
              } else {
                statement.bindText(4, _tmpTargetId)
              }
              // Booleans are stored as integers: true binds 1 and false binds 0. The readers turn
              // any nonzero integer back into true, so a stored 1 reads as true and a stored 0
              // reads as false.
              val _tmp: Int = if (entity.isFavorite) 1 else 0
              statement.bindLong(5, _tmp.toLong())
              // lwwCounter is bound as a plain Long. pending and due sort on this column in
              // ascending order, and the two per-target queries sort on it in descending order.
              // The value written here therefore decides where the row falls in each list.
              statement.bindLong(6, entity.lwwCounter)
              val _tmpLwwWriterId: String? = __calbankTypeConverters.uuidToString(entity.lwwWriterId)
              if (_tmpLwwWriterId == null) {
                statement.bindNull(7)
              } else {
                statement.bindText(7, _tmpLwwWriterId)
              }
              // attemptCount is an Int widened to Long for binding, so 3 binds as 3L. The readers
              // narrow it back with toInt, so any value that fits in an Int round-trips unchanged.
              statement.bindLong(8, entity.attemptCount.toLong())
              // nextAttemptAt is stored as the converter's Long result. due compares this stored
              // number with the converted now argument. Only when both come from
              // instantToEpochMillis does <= mean "not later than" in time.
              val _tmpNextAttemptAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.nextAttemptAt)
              if (_tmpNextAttemptAt == null) {
                statement.bindNull(9)
              } else {
                statement.bindLong(9, _tmpNextAttemptAt)
              }
              val _tmpLastAttemptAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.lastAttemptAt)
              if (_tmpLastAttemptAt == null) {
                statement.bindNull(10)
              } else {
                statement.bindLong(10, _tmpLastAttemptAt)
              }
              // lastError is a nullable String and goes in unchanged, as text or as NULL. No
              // converter is involved, so an empty string and NULL stay different values in the
              // table.
              val _tmpLastError: String? = entity.lastError
              if (_tmpLastError == null) {
                statement.bindNull(11)
              } else {
                statement.bindText(11, _tmpLastError)
              }
              // completedAt in slot 12 drives every outbox list query, because pending, due,
              // pendingForTarget and unsentPendingForTarget all require completedAt IS NULL.
              // Writing a non-null value here takes the row out of all four lists without deleting
              // it. The row stays reachable through outbox(operationId).
              val _tmpCompletedAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.completedAt)
              if (_tmpCompletedAt == null) {
                statement.bindNull(12)
              } else {
                statement.bindLong(12, _tmpCompletedAt)
              }
              // completionStatus is nullable text stored exactly as given. No query in this DAO
              // filters on it, so it only round-trips through the readers.
              val _tmpCompletionStatus: String? = entity.completionStatus
              if (_tmpCompletionStatus == null) {
                statement.bindNull(13)
              } else {
                statement.bindText(13, _tmpCompletionStatus)
              }
              // serverFavoriteId opens the run of server fields in slots 14 to 19. Each is
              // nullable and bound NULL when absent, so a mutation that has not yet been
              // acknowledged can be stored with all six empty.
              val _tmpServerFavoriteId: String? =
                __calbankTypeConverters.uuidToString(entity.serverFavoriteId)
              if (_tmpServerFavoriteId == null) {
                statement.bindNull(14)
              } else {
                statement.bindText(14, _tmpServerFavoriteId)
              }
              // serverChangeId and serverLwwCounter are nullable Longs and skip the converter. A
              // null value binds NULL rather than 0, so a missing server counter stays
              // distinguishable from a real 0.
              val _tmpServerChangeId: Long? = entity.serverChangeId
              if (_tmpServerChangeId == null) {
                statement.bindNull(15)
              } else {
                statement.bindLong(15, _tmpServerChangeId)
              }
              val _tmpServerLwwCounter: Long? = entity.serverLwwCounter
              if (_tmpServerLwwCounter == null) {
                statement.bindNull(16)
              } else {
                statement.bindLong(16, _tmpServerLwwCounter)
              }
              val _tmpServerLwwWriterId: String? =
                __calbankTypeConverters.uuidToString(entity.serverLwwWriterId)
              if (_tmpServerLwwWriterId == null) {
                statement.bindNull(17)
              } else {
                statement.bindText(17, _tmpServerLwwWriterId)
              }
              val _tmpServerUpdatedAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.serverUpdatedAt)
              if (_tmpServerUpdatedAt == null) {
                statement.bindNull(18)
              } else {
                statement.bindLong(18, _tmpServerUpdatedAt)
              }
              val _tmpServerDeletedAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.serverDeletedAt)
              if (_tmpServerDeletedAt == null) {
                statement.bindNull(19)
              } else {
                statement.bindLong(19, _tmpServerDeletedAt)
              }
              // createdAt goes in slot 20 and updatedAt in slot 21. On the bind side they become
              // NULL only if the converter returns null, but every reader requires both to be
              // non-null and throws otherwise. createdAt is also the tie-breaker after lwwCounter
              // in all four outbox sorts.
              val _tmpCreatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
              if (_tmpCreatedAt == null) {
                statement.bindNull(20)
              } else {
                statement.bindLong(20, _tmpCreatedAt)
              }
              val _tmpUpdatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
              if (_tmpUpdatedAt == null) {
                statement.bindNull(21)
              } else {
                statement.bindLong(21, _tmpUpdatedAt)
              }
            }
          },
          object : EntityDeleteOrUpdateAdapter<FavoriteMutationOutboxEntity>() {
            // The UPDATE sets all 21 columns, operationId included, and matches the row through
            // the 22nd placeholder. Slot 1 and slot 22 both come from entity.operationId, so the
            // key column is rewritten with its own value and never moves.
            protected override fun createQuery(): String =
              "UPDATE `favorite_mutation_outbox` SET `operationId` = ?,`ownerUserId` = ?,`targetType` = ?,`targetId` = ?,`isFavorite` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`attemptCount` = ?,`nextAttemptAt` = ?,`lastAttemptAt` = ?,`lastError` = ?,`completedAt` = ?,`completionStatus` = ?,`serverFavoriteId` = ?,`serverChangeId` = ?,`serverLwwCounter` = ?,`serverLwwWriterId` = ?,`serverUpdatedAt` = ?,`serverDeletedAt` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `operationId` = ?"

            // Slots 1 to 21 repeat the INSERT binding position by position. Only slot 22, bound at
            // the end of this body, is extra.
            protected override fun bind(
              statement: SQLiteStatement,
              entity: FavoriteMutationOutboxEntity,
            ) {
              val _tmpOperationId: String? = __calbankTypeConverters.uuidToString(entity.operationId)
              if (_tmpOperationId == null) {
                statement.bindNull(1)
              } else {
                statement.bindText(1, _tmpOperationId)
              }
              val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId == null) {
                statement.bindNull(2)
              } else {
                statement.bindText(2, _tmpOwnerUserId)
              }
              statement.bindText(3, entity.targetType)
              val _tmpTargetId: String? = __calbankTypeConverters.uuidToString(entity.targetId)
              if (_tmpTargetId == null) {
                statement.bindNull(4)
              } else {
                statement.bindText(4, _tmpTargetId)
              }
              val _tmp: Int = if (entity.isFavorite) 1 else 0
              statement.bindLong(5, _tmp.toLong())
              statement.bindLong(6, entity.lwwCounter)
              val _tmpLwwWriterId: String? = __calbankTypeConverters.uuidToString(entity.lwwWriterId)
              if (_tmpLwwWriterId == null) {
                statement.bindNull(7)
              } else {
                statement.bindText(7, _tmpLwwWriterId)
              }
              statement.bindLong(8, entity.attemptCount.toLong())
              val _tmpNextAttemptAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.nextAttemptAt)
              if (_tmpNextAttemptAt == null) {
                statement.bindNull(9)
              } else {
                statement.bindLong(9, _tmpNextAttemptAt)
              }
              val _tmpLastAttemptAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.lastAttemptAt)
              if (_tmpLastAttemptAt == null) {
                statement.bindNull(10)
              } else {
                statement.bindLong(10, _tmpLastAttemptAt)
              }
              val _tmpLastError: String? = entity.lastError
              if (_tmpLastError == null) {
                statement.bindNull(11)
              } else {
                statement.bindText(11, _tmpLastError)
              }
              val _tmpCompletedAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.completedAt)
              if (_tmpCompletedAt == null) {
                statement.bindNull(12)
              } else {
                statement.bindLong(12, _tmpCompletedAt)
              }
              val _tmpCompletionStatus: String? = entity.completionStatus
              if (_tmpCompletionStatus == null) {
                statement.bindNull(13)
              } else {
                statement.bindText(13, _tmpCompletionStatus)
              }
              val _tmpServerFavoriteId: String? =
                __calbankTypeConverters.uuidToString(entity.serverFavoriteId)
              if (_tmpServerFavoriteId == null) {
                statement.bindNull(14)
              } else {
                statement.bindText(14, _tmpServerFavoriteId)
              }
              val _tmpServerChangeId: Long? = entity.serverChangeId
              if (_tmpServerChangeId == null) {
                statement.bindNull(15)
              } else {
                statement.bindLong(15, _tmpServerChangeId)
              }
              val _tmpServerLwwCounter: Long? = entity.serverLwwCounter
              if (_tmpServerLwwCounter == null) {
                statement.bindNull(16)
              } else {
                statement.bindLong(16, _tmpServerLwwCounter)
              }
              val _tmpServerLwwWriterId: String? =
                __calbankTypeConverters.uuidToString(entity.serverLwwWriterId)
              if (_tmpServerLwwWriterId == null) {
                statement.bindNull(17)
              } else {
                statement.bindText(17, _tmpServerLwwWriterId)
              }
              val _tmpServerUpdatedAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.serverUpdatedAt)
              if (_tmpServerUpdatedAt == null) {
                statement.bindNull(18)
              } else {
                statement.bindLong(18, _tmpServerUpdatedAt)
              }
              val _tmpServerDeletedAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.serverDeletedAt)
              if (_tmpServerDeletedAt == null) {
                statement.bindNull(19)
              } else {
                statement.bindLong(19, _tmpServerDeletedAt)
              }
              val _tmpCreatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
              if (_tmpCreatedAt == null) {
                statement.bindNull(20)
              } else {
                statement.bindLong(20, _tmpCreatedAt)
              }
              val _tmpUpdatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
              if (_tmpUpdatedAt == null) {
                statement.bindNull(21)
              } else {
                statement.bindLong(21, _tmpUpdatedAt)
              }
              // Slot 22 feeds the WHERE clause. The value is converted again from the same field,
              // so it equals slot 1 and the UPDATE touches only the row whose operationId matches
              // the entity's own.
              val _tmpOperationId_1: String? =
                __calbankTypeConverters.uuidToString(entity.operationId)
              if (_tmpOperationId_1 == null) {
                statement.bindNull(22)
              } else {
                statement.bindText(22, _tmpOperationId_1)
              }
            }
          },
      )
    // Projection adapter pair with 8 columns, keyed by projectionKey. The key is a plain String
    // bound without a converter, so lookups by key compare the exact text the caller supplied.
    this.__upsertAdapterOfFavoriteLocalProjectionEntity =
      EntityUpsertAdapter<FavoriteLocalProjectionEntity>(
          object : EntityInsertAdapter<FavoriteLocalProjectionEntity>() {
            // The 8 names here fix bind positions 1 to 8 below. The SELECT * readers in projection
            // and in both projections overloads look columns up by name, so a column must be added
            // here and in those readers together.
            protected override fun createQuery(): String =
              "INSERT INTO `favorite_local_projections` (`projectionKey`,`ownerUserId`,`targetType`,`targetId`,`isFavorite`,`lwwCounter`,`lwwWriterId`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)"

            protected override fun bind(
              statement: SQLiteStatement,
              entity: FavoriteLocalProjectionEntity,
            ) {
              // projectionKey is non-null and bound directly in slot 1. The same text is the
              // lookup key for projection(key) and deleteProjection(key).
              statement.bindText(1, entity.projectionKey)
              val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId == null) {
                statement.bindNull(2)
              } else {
                statement.bindText(2, _tmpOwnerUserId)
              }
              statement.bindText(3, entity.targetType)
              val _tmpTargetId: String? = __calbankTypeConverters.uuidToString(entity.targetId)
              if (_tmpTargetId == null) {
                statement.bindNull(4)
              } else {
                statement.bindText(4, _tmpTargetId)
              }
              val _tmp: Int = if (entity.isFavorite) 1 else 0
              statement.bindLong(5, _tmp.toLong())
              statement.bindLong(6, entity.lwwCounter)
              val _tmpLwwWriterId: String? = __calbankTypeConverters.uuidToString(entity.lwwWriterId)
              if (_tmpLwwWriterId == null) {
                statement.bindNull(7)
              } else {
                statement.bindText(7, _tmpLwwWriterId)
              }
              val _tmpUpdatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
              if (_tmpUpdatedAt == null) {
                statement.bindNull(8)
              } else {
                statement.bindLong(8, _tmpUpdatedAt)
              }
            }
          },
          object : EntityDeleteOrUpdateAdapter<FavoriteLocalProjectionEntity>() {
            // The UPDATE rewrites all 8 columns and matches on projectionKey through placeholder
            // 9.
            protected override fun createQuery(): String =
              "UPDATE `favorite_local_projections` SET `projectionKey` = ?,`ownerUserId` = ?,`targetType` = ?,`targetId` = ?,`isFavorite` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`updatedAt` = ? WHERE `projectionKey` = ?"

            protected override fun bind(
              statement: SQLiteStatement,
              entity: FavoriteLocalProjectionEntity,
            ) {
              statement.bindText(1, entity.projectionKey)
              val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId == null) {
                statement.bindNull(2)
              } else {
                statement.bindText(2, _tmpOwnerUserId)
              }
              statement.bindText(3, entity.targetType)
              val _tmpTargetId: String? = __calbankTypeConverters.uuidToString(entity.targetId)
              if (_tmpTargetId == null) {
                statement.bindNull(4)
              } else {
                statement.bindText(4, _tmpTargetId)
              }
              val _tmp: Int = if (entity.isFavorite) 1 else 0
              statement.bindLong(5, _tmp.toLong())
              statement.bindLong(6, entity.lwwCounter)
              val _tmpLwwWriterId: String? = __calbankTypeConverters.uuidToString(entity.lwwWriterId)
              if (_tmpLwwWriterId == null) {
                statement.bindNull(7)
              } else {
                statement.bindText(7, _tmpLwwWriterId)
              }
              val _tmpUpdatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
              if (_tmpUpdatedAt == null) {
                statement.bindNull(8)
              } else {
                statement.bindLong(8, _tmpUpdatedAt)
              }
              // Slot 9 binds projectionKey again for the WHERE clause. Slot 1 sets the same value,
              // so the UPDATE never renames a row.
              statement.bindText(9, entity.projectionKey)
            }
          },
      )
    // Snapshot adapter pair with 12 columns, keyed by snapshotKey. It is the only adapter here
    // that stores both a changeId and an optional deletedAt.
    this.__upsertAdapterOfFavoriteCanonicalSnapshotEntity =
      EntityUpsertAdapter<FavoriteCanonicalSnapshotEntity>(
          object : EntityInsertAdapter<FavoriteCanonicalSnapshotEntity>() {
            // Positions 7 and 8 hold changeId and lwwCounter, two adjacent non-null Longs. If they
            // were swapped here or in a bind body, each value would be stored in the other's
            // column with no error, since both have the same type.
            protected override fun createQuery(): String =
              "INSERT INTO `favorite_canonical_snapshots` (`snapshotKey`,`favoriteId`,`ownerUserId`,`targetType`,`targetId`,`isFavorite`,`changeId`,`lwwCounter`,`lwwWriterId`,`createdAt`,`updatedAt`,`deletedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(
              statement: SQLiteStatement,
              entity: FavoriteCanonicalSnapshotEntity,
            ) {
              // snapshotKey is non-null text in slot 1. It is the single-row lookup key used by
              // snapshot(key).
              statement.bindText(1, entity.snapshotKey)
              val _tmpFavoriteId: String? = __calbankTypeConverters.uuidToString(entity.favoriteId)
              if (_tmpFavoriteId == null) {
                statement.bindNull(2)
              } else {
                statement.bindText(2, _tmpFavoriteId)
              }
              val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId == null) {
                statement.bindNull(3)
              } else {
                statement.bindText(3, _tmpOwnerUserId)
              }
              statement.bindText(4, entity.targetType)
              val _tmpTargetId: String? = __calbankTypeConverters.uuidToString(entity.targetId)
              if (_tmpTargetId == null) {
                statement.bindNull(5)
              } else {
                statement.bindText(5, _tmpTargetId)
              }
              val _tmp: Int = if (entity.isFavorite) 1 else 0
              statement.bindLong(6, _tmp.toLong())
              // changeId is a non-null Long bound directly. Unlike the outbox's nullable
              // serverChangeId it has no NULL branch, so every snapshot row carries a change
              // number.
              statement.bindLong(7, entity.changeId)
              statement.bindLong(8, entity.lwwCounter)
              val _tmpLwwWriterId: String? = __calbankTypeConverters.uuidToString(entity.lwwWriterId)
              if (_tmpLwwWriterId == null) {
                statement.bindNull(9)
              } else {
                statement.bindText(9, _tmpLwwWriterId)
              }
              val _tmpCreatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
              if (_tmpCreatedAt == null) {
                statement.bindNull(10)
              } else {
                statement.bindLong(10, _tmpCreatedAt)
              }
              val _tmpUpdatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
              if (_tmpUpdatedAt == null) {
                statement.bindNull(11)
              } else {
                statement.bindLong(11, _tmpUpdatedAt)
              }
              // deletedAt is the one nullable timestamp in a snapshot. It binds NULL when the
              // converter returns null, and the readers keep it nullable instead of throwing, so
              // live and deleted snapshots share the table.
              val _tmpDeletedAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.deletedAt)
              if (_tmpDeletedAt == null) {
                statement.bindNull(12)
              } else {
                statement.bindLong(12, _tmpDeletedAt)
              }
            }
          },
          object : EntityDeleteOrUpdateAdapter<FavoriteCanonicalSnapshotEntity>() {
            // The UPDATE rewrites all 12 columns and matches on snapshotKey through placeholder
            // 13.
            protected override fun createQuery(): String =
              "UPDATE `favorite_canonical_snapshots` SET `snapshotKey` = ?,`favoriteId` = ?,`ownerUserId` = ?,`targetType` = ?,`targetId` = ?,`isFavorite` = ?,`changeId` = ?,`lwwCounter` = ?,`lwwWriterId` = ?,`createdAt` = ?,`updatedAt` = ?,`deletedAt` = ? WHERE `snapshotKey` = ?"

            protected override fun bind(
              statement: SQLiteStatement,
              entity: FavoriteCanonicalSnapshotEntity,
            ) {
              statement.bindText(1, entity.snapshotKey)
              val _tmpFavoriteId: String? = __calbankTypeConverters.uuidToString(entity.favoriteId)
              if (_tmpFavoriteId == null) {
                statement.bindNull(2)
              } else {
                statement.bindText(2, _tmpFavoriteId)
              }
              val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId == null) {
                statement.bindNull(3)
              } else {
                statement.bindText(3, _tmpOwnerUserId)
              }
              statement.bindText(4, entity.targetType)
              val _tmpTargetId: String? = __calbankTypeConverters.uuidToString(entity.targetId)
              if (_tmpTargetId == null) {
                statement.bindNull(5)
              } else {
                statement.bindText(5, _tmpTargetId)
              }
              val _tmp: Int = if (entity.isFavorite) 1 else 0
              statement.bindLong(6, _tmp.toLong())
              statement.bindLong(7, entity.changeId)
              statement.bindLong(8, entity.lwwCounter)
              val _tmpLwwWriterId: String? = __calbankTypeConverters.uuidToString(entity.lwwWriterId)
              if (_tmpLwwWriterId == null) {
                statement.bindNull(9)
              } else {
                statement.bindText(9, _tmpLwwWriterId)
              }
              val _tmpCreatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.createdAt)
              if (_tmpCreatedAt == null) {
                statement.bindNull(10)
              } else {
                statement.bindLong(10, _tmpCreatedAt)
              }
              val _tmpUpdatedAt: Long? = __calbankTypeConverters.instantToEpochMillis(entity.updatedAt)
              if (_tmpUpdatedAt == null) {
                statement.bindNull(11)
              } else {
                statement.bindLong(11, _tmpUpdatedAt)
              }
              val _tmpDeletedAt: Long? =
                __calbankTypeConverters.instantToEpochMillis(entity.deletedAt)
              if (_tmpDeletedAt == null) {
                statement.bindNull(12)
              } else {
                statement.bindLong(12, _tmpDeletedAt)
              }
              // Slot 13 repeats snapshotKey for the WHERE clause. It equals slot 1, so the UPDATE
              // targets the entity's own row.
              statement.bindText(13, entity.snapshotKey)
            }
          },
      )
    // Cursor adapter pair with 6 columns, keyed by ownerUserId. The key is a converted UUID rather
    // than a plain string.
    this.__upsertAdapterOfFavoriteCanonicalCursorEntity =
      EntityUpsertAdapter<FavoriteCanonicalCursorEntity>(
          object : EntityInsertAdapter<FavoriteCanonicalCursorEntity>() {
            // ownerUserId comes first, followed by protocolVersion, changeId, two flags and
            // lastError. The bind body follows exactly this order.
            protected override fun createQuery(): String =
              "INSERT INTO `favorite_canonical_cursors` (`ownerUserId`,`protocolVersion`,`changeId`,`snapshotInitialized`,`rebuildRequired`,`lastError`) VALUES (?,?,?,?,?,?)"

            protected override fun bind(
              statement: SQLiteStatement,
              entity: FavoriteCanonicalCursorEntity,
            ) {
              val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId == null) {
                statement.bindNull(1)
              } else {
                statement.bindText(1, _tmpOwnerUserId)
              }
              // protocolVersion is an Int widened to Long, so 2 binds as 2L. The cursor reader
              // narrows it back with toInt.
              statement.bindLong(2, entity.protocolVersion.toLong())
              statement.bindLong(3, entity.changeId)
              // snapshotInitialized and rebuildRequired go in slots 4 and 5, each as 1 or 0. A
              // cursor with snapshotInitialized true and rebuildRequired false binds 1 then 0.
              val _tmp: Int = if (entity.snapshotInitialized) 1 else 0
              statement.bindLong(4, _tmp.toLong())
              val _tmp_1: Int = if (entity.rebuildRequired) 1 else 0
              statement.bindLong(5, _tmp_1.toLong())
              val _tmpLastError: String? = entity.lastError
              if (_tmpLastError == null) {
                statement.bindNull(6)
              } else {
                statement.bindText(6, _tmpLastError)
              }
            }
          },
          object : EntityDeleteOrUpdateAdapter<FavoriteCanonicalCursorEntity>() {
            // The UPDATE rewrites all 6 columns and matches on ownerUserId through placeholder 7.
            protected override fun createQuery(): String =
              "UPDATE `favorite_canonical_cursors` SET `ownerUserId` = ?,`protocolVersion` = ?,`changeId` = ?,`snapshotInitialized` = ?,`rebuildRequired` = ?,`lastError` = ? WHERE `ownerUserId` = ?"

            protected override fun bind(
              statement: SQLiteStatement,
              entity: FavoriteCanonicalCursorEntity,
            ) {
              val _tmpOwnerUserId: String? = __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId == null) {
                statement.bindNull(1)
              } else {
                statement.bindText(1, _tmpOwnerUserId)
              }
              statement.bindLong(2, entity.protocolVersion.toLong())
              statement.bindLong(3, entity.changeId)
              val _tmp: Int = if (entity.snapshotInitialized) 1 else 0
              statement.bindLong(4, _tmp.toLong())
              val _tmp_1: Int = if (entity.rebuildRequired) 1 else 0
              statement.bindLong(5, _tmp_1.toLong())
              val _tmpLastError: String? = entity.lastError
              if (_tmpLastError == null) {
                statement.bindNull(6)
              } else {
                statement.bindText(6, _tmpLastError)
              }
              // ownerUserId is converted a second time for placeholder 7. It equals slot 1, so the
              // owner key is rewritten with itself.
              val _tmpOwnerUserId_1: String? =
                __calbankTypeConverters.uuidToString(entity.ownerUserId)
              if (_tmpOwnerUserId_1 == null) {
                statement.bindNull(7)
              } else {
                statement.bindText(7, _tmpOwnerUserId_1)
              }
            }
          },
      )
  }

  /**
   * The arguments false, true ask Room's performSuspending for a writable connection inside a
   * transaction. The adapter's INSERT and its fallback UPDATE therefore commit together, and an
   * exception in either rolls the write back.
   */
  override suspend fun upsertOutbox(entity: FavoriteMutationOutboxEntity) =
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfFavoriteMutationOutboxEntity.upsert(_connection, entity)
      // Ending the lambda with Unit makes the method return Unit, whatever upsert itself returns.
      Unit
    }

  /**
   * Same write path as upsertOutbox, applied to the projection table through its own adapter.
   */
  override suspend fun upsertProjection(entity: FavoriteLocalProjectionEntity) =
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfFavoriteLocalProjectionEntity.upsert(_connection, entity)
      Unit
    }

  /**
   * Same write path, applied to the snapshot table. The snapshot row stays keyed by snapshotKey.
   */
  override suspend fun upsertSnapshot(entity: FavoriteCanonicalSnapshotEntity) =
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfFavoriteCanonicalSnapshotEntity.upsert(_connection, entity)
      Unit
    }

  /**
   * Same write path, applied to the cursor table. The cursor row stays keyed by ownerUserId.
   */
  override suspend fun upsertCursor(entity: FavoriteCanonicalCursorEntity) =
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfFavoriteCanonicalCursorEntity.upsert(_connection, entity)
      Unit
    }

  /**
   * Returns every outbox row for the owner that has no completedAt, including rows whose
   * nextAttemptAt is still in the future. due is the variant that also applies the time filter.
   */
  override suspend fun pending(owner: UUID): List<FavoriteMutationOutboxEntity> {
    // Sorts by lwwCounter and then createdAt, both ascending. Rows (lww 5, created t2), (lww 3,
    // created t3) and (lww 3, created t1), with t1 < t2 < t3, come back in the order (3,t1),
    // (3,t3), (5,t2).
    val _sql: String =
      "SELECT * FROM favorite_mutation_outbox WHERE ownerUserId = ? AND completedAt IS NULL ORDER BY lwwCounter, createdAt"
    // The arguments true, false ask for a read-only connection with no transaction. The SELECT
    // runs on its own, and rows written by a concurrent upsert may or may not be visible to it.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement whether the loop finishes or a decode
      // error throws partway through.
      try {
        // owner is non-null, but its converted form is still null-checked. If the converter
        // returned null, the slot would bind NULL. Since ownerUserId = NULL is never true in SQL,
        // the query would then return an empty list.
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        // Column positions are looked up once by name before the first step. getColumnIndexOrThrow
        // throws if the SELECT * result lacks a name, so a table without, for example,
        // serverDeletedAt fails here before any row is read.
        val _columnIndexOfOperationId: Int =
          getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int =
          getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfAttemptCount: Int =
          getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int =
          getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int =
          getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerFavoriteId: Int =
          getColumnIndexOrThrow(_stmt, "serverFavoriteId")
        val _columnIndexOfServerChangeId: Int =
          getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfServerUpdatedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
        val _columnIndexOfServerDeletedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverDeletedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Rows are collected in SQL order. When nothing matches, the empty list is returned as is.
        val _result: MutableList<FavoriteMutationOutboxEntity> = mutableListOf()
        // Each step() advances to the next row and returns false after the last one, so the loop
        // body runs once per matching row.
        while (_stmt.step()) {
          val _item: FavoriteMutationOutboxEntity
          val _tmpOperationId: UUID?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOperationId)
          }
          // The stored text is turned back into a UUID. A NULL here, or a converter result of
          // null, reaches error(), which throws IllegalStateException. The whole call then fails,
          // and the rows already collected are discarded.
          _tmpOperationId = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpOperationId == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            val _tmpOwnerUserId: UUID
            val _tmp_1: String?
            if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
            }
            val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
            if (_tmpOwnerUserId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpOwnerUserId = _tmpOwnerUserId_1
            }
            // targetType is read with getText and no isNull check. This matches the direct,
            // non-null bind in the adapters.
            val _tmpTargetType: String
            _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
            val _tmpTargetId: UUID
            val _tmp_2: String?
            if (_stmt.isNull(_columnIndexOfTargetId)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(_columnIndexOfTargetId)
            }
            val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
            if (_tmpTargetId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpTargetId = _tmpTargetId_1
            }
            val _tmpIsFavorite: Boolean
            val _tmp_3: Int
            // The integer is narrowed to Int and compared with zero. A stored 1 gives true, a
            // stored 0 gives false, and a stored 2 also gives true.
            _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
            _tmpIsFavorite = _tmp_3 != 0
            val _tmpLwwCounter: Long
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
            val _tmpLwwWriterId: UUID
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
            }
            val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
            if (_tmpLwwWriterId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpLwwWriterId = _tmpLwwWriterId_1
            }
            val _tmpAttemptCount: Int
            // getLong is narrowed with toInt. The values the adapters write, widened from an Int,
            // come back unchanged, for example 7 reads as 7.
            _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
            val _tmpNextAttemptAt: Instant
            val _tmp_5: Long?
            if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfNextAttemptAt)
            }
            // nextAttemptAt must decode to a non-null Instant. A NULL stored in this column makes
            // the read throw rather than yield a row without a retry time.
            val _tmpNextAttemptAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
            if (_tmpNextAttemptAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpNextAttemptAt = _tmpNextAttemptAt_1
            }
            val _tmpLastAttemptAt: Instant?
            val _tmp_6: Long?
            if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(_columnIndexOfLastAttemptAt)
            }
            // lastAttemptAt stays nullable and never throws. unsentPendingForTarget selects
            // exactly the rows where this column is NULL.
            _tmpLastAttemptAt = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
            val _tmpLastError_1: String?
            if (_stmt.isNull(_columnIndexOfLastError)) {
              _tmpLastError_1 = null
            } else {
              _tmpLastError_1 = _stmt.getText(_columnIndexOfLastError)
            }
            val _tmpCompletedAt: Instant?
            val _tmp_7: Long?
            if (_stmt.isNull(_columnIndexOfCompletedAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(_columnIndexOfCompletedAt)
            }
            // The WHERE clause already requires completedAt IS NULL, so in this reader the column
            // is always NULL. The value passed on is whatever epochMillisToInstant returns for
            // null.
            _tmpCompletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
            val _tmpCompletionStatus: String?
            if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
              _tmpCompletionStatus = null
            } else {
              _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
            }
            val _tmpServerFavoriteId: UUID?
            val _tmp_8: String?
            if (_stmt.isNull(_columnIndexOfServerFavoriteId)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getText(_columnIndexOfServerFavoriteId)
            }
            // serverFavoriteId and the other server fields decode without null checks, so a row
            // that has never heard from the server comes back with these fields unset.
            _tmpServerFavoriteId = __calbankTypeConverters.stringToUuid(_tmp_8)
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
            val _tmpServerLwwWriterId: UUID?
            val _tmp_9: String?
            if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getText(_columnIndexOfServerLwwWriterId)
            }
            _tmpServerLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_9)
            val _tmpServerUpdatedAt: Instant?
            val _tmp_10: Long?
            if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfServerUpdatedAt)
            }
            _tmpServerUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
            val _tmpServerDeletedAt: Instant?
            val _tmp_11: Long?
            if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
              _tmp_11 = null
            } else {
              _tmp_11 = _stmt.getLong(_columnIndexOfServerDeletedAt)
            }
            _tmpServerDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_11)
            val _tmpCreatedAt: Instant
            val _tmp_12: Long?
            if (_stmt.isNull(_columnIndexOfCreatedAt)) {
              _tmp_12 = null
            } else {
              _tmp_12 = _stmt.getLong(_columnIndexOfCreatedAt)
            }
            val _tmpCreatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
            if (_tmpCreatedAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpCreatedAt = _tmpCreatedAt_1
            }
            val _tmpUpdatedAt: Instant
            val _tmp_13: Long?
            if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
              _tmp_13 = null
            } else {
              _tmp_13 = _stmt.getLong(_columnIndexOfUpdatedAt)
            }
            val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_13)
            if (_tmpUpdatedAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpUpdatedAt = _tmpUpdatedAt_1
            }
            // Builds the entity from the decoded values, passing the non-null converter results
            // where the entity expects non-null types.
            _item =
              FavoriteMutationOutboxEntity(
                operationId = _tmpOperationId,
                ownerUserId = _tmpOwnerUserId_1,
                targetType = _tmpTargetType,
                targetId = _tmpTargetId_1,
                isFavorite = _tmpIsFavorite,
                lwwCounter = _tmpLwwCounter,
                lwwWriterId = _tmpLwwWriterId_1,
                attemptCount = _tmpAttemptCount,
                nextAttemptAt = _tmpNextAttemptAt_1,
                lastAttemptAt = _tmpLastAttemptAt,
                lastError = _tmpLastError_1,
                completedAt = _tmpCompletedAt,
                completionStatus = _tmpCompletionStatus,
                serverFavoriteId = _tmpServerFavoriteId,
                serverChangeId = _tmpServerChangeId,
                serverLwwCounter = _tmpServerLwwCounter,
                serverLwwWriterId = _tmpServerLwwWriterId,
                serverUpdatedAt = _tmpServerUpdatedAt,
                serverDeletedAt = _tmpServerDeletedAt,
                createdAt = _tmpCreatedAt,
                updatedAt = _tmpUpdatedAt,
              )
            _result.add(_item)
          }
        }
        // The list is the lambda's value, so performSuspending returns it to the caller in the
        // order given by ORDER BY.
        _result
      } finally {
        // Closing the statement here releases it on both the success path and the error path.
        _stmt.close()
      }
    }
  }

  /**
   * Like pending, but returns only rows whose nextAttemptAt is not later than now, in the same
   * ascending order.
   */
  override suspend fun due(
    owner: UUID,
    now: Instant,
  ): List<FavoriteMutationOutboxEntity> {
    // The <= test includes rows due at exactly now. If now converts to 1000 and three rows hold
    // 999, 1000 and 1001, the first two are returned. A row with NULL nextAttemptAt never matches,
    // because NULL <= ? is not true in SQL.
    val _sql: String =
      "SELECT * FROM favorite_mutation_outbox WHERE ownerUserId = ? AND completedAt IS NULL AND nextAttemptAt <= ? ORDER BY lwwCounter, createdAt"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        // now goes through the same converter that stored nextAttemptAt, so the comparison is
        // between like values. A null conversion would bind NULL and return no rows.
        val _tmpNow: Long? = __calbankTypeConverters.instantToEpochMillis(now)
        if (_tmpNow == null) {
          _stmt.bindNull(2)
        } else {
          _stmt.bindLong(2, _tmpNow)
        }
        val _columnIndexOfOperationId: Int =
          getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int =
          getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfAttemptCount: Int =
          getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int =
          getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int =
          getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerFavoriteId: Int =
          getColumnIndexOrThrow(_stmt, "serverFavoriteId")
        val _columnIndexOfServerChangeId: Int =
          getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfServerUpdatedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
        val _columnIndexOfServerDeletedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverDeletedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<FavoriteMutationOutboxEntity> = mutableListOf()
        // Decodes each row exactly as pending does. Because the WHERE clause excludes NULL
        // nextAttemptAt, the nextAttemptAt null check in this loop never fires for a NULL column.
        while (_stmt.step()) {
          val _item: FavoriteMutationOutboxEntity
          val _tmpOperationId: UUID?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOperationId)
          }
          _tmpOperationId = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpOperationId == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            val _tmpOwnerUserId: UUID
            val _tmp_1: String?
            if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
            }
            val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
            if (_tmpOwnerUserId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpOwnerUserId = _tmpOwnerUserId_1
            }
            val _tmpTargetType: String
            _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
            val _tmpTargetId: UUID
            val _tmp_2: String?
            if (_stmt.isNull(_columnIndexOfTargetId)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(_columnIndexOfTargetId)
            }
            val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
            if (_tmpTargetId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpTargetId = _tmpTargetId_1
            }
            val _tmpIsFavorite: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
            _tmpIsFavorite = _tmp_3 != 0
            val _tmpLwwCounter: Long
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
            val _tmpLwwWriterId: UUID
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
            }
            val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
            if (_tmpLwwWriterId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpLwwWriterId = _tmpLwwWriterId_1
            }
            val _tmpAttemptCount: Int
            _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
            val _tmpNextAttemptAt: Instant
            val _tmp_5: Long?
            if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfNextAttemptAt)
            }
            val _tmpNextAttemptAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
            if (_tmpNextAttemptAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpNextAttemptAt = _tmpNextAttemptAt_1
            }
            val _tmpLastAttemptAt: Instant?
            val _tmp_6: Long?
            if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(_columnIndexOfLastAttemptAt)
            }
            _tmpLastAttemptAt = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
            val _tmpLastError: String?
            if (_stmt.isNull(_columnIndexOfLastError)) {
              _tmpLastError = null
            } else {
              _tmpLastError = _stmt.getText(_columnIndexOfLastError)
            }
            val _tmpCompletedAt: Instant?
            val _tmp_7: Long?
            if (_stmt.isNull(_columnIndexOfCompletedAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(_columnIndexOfCompletedAt)
            }
            _tmpCompletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
            val _tmpCompletionStatus: String?
            if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
              _tmpCompletionStatus = null
            } else {
              _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
            }
            val _tmpServerFavoriteId: UUID?
            val _tmp_8: String?
            if (_stmt.isNull(_columnIndexOfServerFavoriteId)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getText(_columnIndexOfServerFavoriteId)
            }
            _tmpServerFavoriteId = __calbankTypeConverters.stringToUuid(_tmp_8)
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
            val _tmpServerLwwWriterId: UUID?
            val _tmp_9: String?
            if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getText(_columnIndexOfServerLwwWriterId)
            }
            _tmpServerLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_9)
            val _tmpServerUpdatedAt: Instant?
            val _tmp_10: Long?
            if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfServerUpdatedAt)
            }
            _tmpServerUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
            val _tmpServerDeletedAt: Instant?
            val _tmp_11: Long?
            if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
              _tmp_11 = null
            } else {
              _tmp_11 = _stmt.getLong(_columnIndexOfServerDeletedAt)
            }
            _tmpServerDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_11)
            val _tmpCreatedAt: Instant
            val _tmp_12: Long?
            if (_stmt.isNull(_columnIndexOfCreatedAt)) {
              _tmp_12 = null
            } else {
              _tmp_12 = _stmt.getLong(_columnIndexOfCreatedAt)
            }
            val _tmpCreatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
            if (_tmpCreatedAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpCreatedAt = _tmpCreatedAt_1
            }
            val _tmpUpdatedAt: Instant
            val _tmp_13: Long?
            if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
              _tmp_13 = null
            } else {
              _tmp_13 = _stmt.getLong(_columnIndexOfUpdatedAt)
            }
            val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_13)
            if (_tmpUpdatedAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpUpdatedAt = _tmpUpdatedAt_1
            }
            _item =
              FavoriteMutationOutboxEntity(
                operationId = _tmpOperationId,
                ownerUserId = _tmpOwnerUserId_1,
                targetType = _tmpTargetType,
                targetId = _tmpTargetId_1,
                isFavorite = _tmpIsFavorite,
                lwwCounter = _tmpLwwCounter,
                lwwWriterId = _tmpLwwWriterId_1,
                attemptCount = _tmpAttemptCount,
                nextAttemptAt = _tmpNextAttemptAt_1,
                lastAttemptAt = _tmpLastAttemptAt,
                lastError = _tmpLastError,
                completedAt = _tmpCompletedAt,
                completionStatus = _tmpCompletionStatus,
                serverFavoriteId = _tmpServerFavoriteId,
                serverChangeId = _tmpServerChangeId,
                serverLwwCounter = _tmpServerLwwCounter,
                serverLwwWriterId = _tmpServerLwwWriterId,
                serverUpdatedAt = _tmpServerUpdatedAt,
                serverDeletedAt = _tmpServerDeletedAt,
                createdAt = _tmpCreatedAt,
                updatedAt = _tmpUpdatedAt,
              )
            _result.add(_item)
          }
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one outbox row by operationId, whether or not it is completed, and returns null when
   * there is none.
   */
  override suspend fun outbox(operationId: UUID): FavoriteMutationOutboxEntity? {
    // LIMIT 1 stops after the first match. If several rows shared an operationId, only the first
    // one SQLite produced would be returned.
    val _sql: String =
      "SELECT * FROM favorite_mutation_outbox WHERE operationId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOperationId: String? = __calbankTypeConverters.uuidToString(operationId)
        if (_tmpOperationId == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOperationId)
        }
        val _columnIndexOfOperationId: Int =
          getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int =
          getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfAttemptCount: Int =
          getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int =
          getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int =
          getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerFavoriteId: Int =
          getColumnIndexOrThrow(_stmt, "serverFavoriteId")
        val _columnIndexOfServerChangeId: Int =
          getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfServerUpdatedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
        val _columnIndexOfServerDeletedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverDeletedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Declared nullable and assigned on both branches, so a missing row yields null instead of
        // an exception.
        val _result: FavoriteMutationOutboxEntity?
        if (_stmt.step()) {
          // The single row is decoded with the same non-null rules as the list readers. A NULL in
          // a required column throws, so it is never reported as "not found".
          val _tmpOperationId_1: UUID
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOperationId)
          }
          val _tmpOperationId_2: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpOperationId_2 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOperationId_1 = _tmpOperationId_2
          }
          val _tmpOwnerUserId: UUID
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmpOwnerUserId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmpOwnerUserId_1
          }
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTargetId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTargetId)
          }
          val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmpTargetId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpTargetId = _tmpTargetId_1
          }
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmpLwwWriterId: UUID
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
          if (_tmpLwwWriterId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpLwwWriterId = _tmpLwwWriterId_1
          }
          val _tmpAttemptCount: Int
          _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
          val _tmpNextAttemptAt: Instant
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfNextAttemptAt)
          }
          val _tmpNextAttemptAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          if (_tmpNextAttemptAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpNextAttemptAt = _tmpNextAttemptAt_1
          }
          val _tmpLastAttemptAt: Instant?
          val _tmp_6: Long?
          if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfLastAttemptAt)
          }
          _tmpLastAttemptAt = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          val _tmpCompletedAt: Instant?
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfCompletedAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfCompletedAt)
          }
          _tmpCompletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
          val _tmpCompletionStatus: String?
          if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
            _tmpCompletionStatus = null
          } else {
            _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
          }
          val _tmpServerFavoriteId: UUID?
          val _tmp_8: String?
          if (_stmt.isNull(_columnIndexOfServerFavoriteId)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getText(_columnIndexOfServerFavoriteId)
          }
          _tmpServerFavoriteId = __calbankTypeConverters.stringToUuid(_tmp_8)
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
          val _tmpServerLwwWriterId: UUID?
          val _tmp_9: String?
          if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
            _tmp_9 = null
          } else {
            _tmp_9 = _stmt.getText(_columnIndexOfServerLwwWriterId)
          }
          _tmpServerLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_9)
          val _tmpServerUpdatedAt: Instant?
          val _tmp_10: Long?
          if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) {
            _tmp_10 = null
          } else {
            _tmp_10 = _stmt.getLong(_columnIndexOfServerUpdatedAt)
          }
          _tmpServerUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
          val _tmpServerDeletedAt: Instant?
          val _tmp_11: Long?
          if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
            _tmp_11 = null
          } else {
            _tmp_11 = _stmt.getLong(_columnIndexOfServerDeletedAt)
          }
          _tmpServerDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_11)
          val _tmpCreatedAt: Instant
          val _tmp_12: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_12 = null
          } else {
            _tmp_12 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmpCreatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
          if (_tmpCreatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmpCreatedAt_1
          }
          val _tmpUpdatedAt: Instant
          val _tmp_13: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_13 = null
          } else {
            _tmp_13 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_13)
          if (_tmpUpdatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmpUpdatedAt_1
          }
          _result =
            FavoriteMutationOutboxEntity(
              operationId = _tmpOperationId_2,
              ownerUserId = _tmpOwnerUserId_1,
              targetType = _tmpTargetType,
              targetId = _tmpTargetId_1,
              isFavorite = _tmpIsFavorite,
              lwwCounter = _tmpLwwCounter,
              lwwWriterId = _tmpLwwWriterId_1,
              attemptCount = _tmpAttemptCount,
              nextAttemptAt = _tmpNextAttemptAt_1,
              lastAttemptAt = _tmpLastAttemptAt,
              lastError = _tmpLastError,
              completedAt = _tmpCompletedAt,
              completionStatus = _tmpCompletionStatus,
              serverFavoriteId = _tmpServerFavoriteId,
              serverChangeId = _tmpServerChangeId,
              serverLwwCounter = _tmpServerLwwCounter,
              serverLwwWriterId = _tmpServerLwwWriterId,
              serverUpdatedAt = _tmpServerUpdatedAt,
              serverDeletedAt = _tmpServerDeletedAt,
              createdAt = _tmpCreatedAt_1,
              updatedAt = _tmpUpdatedAt_1,
            )
        } else {
          // No row matched, so the caller gets null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the incomplete outbox rows for one owner and one target, newest first, including rows
   * already attempted.
   */
  override suspend fun pendingForTarget(
    owner: UUID,
    targetType: String,
    targetId: UUID,
  ): List<FavoriteMutationOutboxEntity> {
    // Both sort keys are descending, so the first element has the highest lwwCounter. For counters
    // 4, 9 and 9 created at t1 < t2, the order is (9,t2), (9,t1), (4,…).
    val _sql: String =
      "SELECT * FROM favorite_mutation_outbox WHERE ownerUserId = ? AND targetType = ? AND targetId = ? AND completedAt IS NULL ORDER BY lwwCounter DESC, createdAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        // targetType is bound as given and compared with plain equality against the stored text.
        // No converter is applied to it.
        _stmt.bindText(2, targetType)
        val _tmpTargetId: String? = __calbankTypeConverters.uuidToString(targetId)
        if (_tmpTargetId == null) {
          _stmt.bindNull(3)
        } else {
          _stmt.bindText(3, _tmpTargetId)
        }
        val _columnIndexOfOperationId: Int =
          getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int =
          getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfAttemptCount: Int =
          getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int =
          getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int =
          getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerFavoriteId: Int =
          getColumnIndexOrThrow(_stmt, "serverFavoriteId")
        val _columnIndexOfServerChangeId: Int =
          getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfServerUpdatedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
        val _columnIndexOfServerDeletedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverDeletedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<FavoriteMutationOutboxEntity> = mutableListOf()
        // Decoding matches pending. Only the filter and the sort direction differ, so callers that
        // read element 0 get the latest mutation for the target.
        while (_stmt.step()) {
          val _item: FavoriteMutationOutboxEntity
          val _tmpOperationId: UUID?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOperationId)
          }
          _tmpOperationId = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpOperationId == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            val _tmpOwnerUserId: UUID
            val _tmp_1: String?
            if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
            }
            val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
            if (_tmpOwnerUserId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpOwnerUserId = _tmpOwnerUserId_1
            }
            val _tmpTargetType: String
            _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
            val _tmpTargetId: UUID
            val _tmp_2: String?
            if (_stmt.isNull(_columnIndexOfTargetId)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(_columnIndexOfTargetId)
            }
            val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
            if (_tmpTargetId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpTargetId = _tmpTargetId_1
            }
            val _tmpIsFavorite: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
            _tmpIsFavorite = _tmp_3 != 0
            val _tmpLwwCounter: Long
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
            val _tmpLwwWriterId: UUID
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
            }
            val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
            if (_tmpLwwWriterId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpLwwWriterId = _tmpLwwWriterId_1
            }
            val _tmpAttemptCount: Int
            _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
            val _tmpNextAttemptAt: Instant
            val _tmp_5: Long?
            if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfNextAttemptAt)
            }
            val _tmpNextAttemptAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
            if (_tmpNextAttemptAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpNextAttemptAt = _tmpNextAttemptAt_1
            }
            val _tmpLastAttemptAt: Instant?
            val _tmp_6: Long?
            if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(_columnIndexOfLastAttemptAt)
            }
            _tmpLastAttemptAt = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
            val _tmpLastError: String?
            if (_stmt.isNull(_columnIndexOfLastError)) {
              _tmpLastError = null
            } else {
              _tmpLastError = _stmt.getText(_columnIndexOfLastError)
            }
            val _tmpCompletedAt: Instant?
            val _tmp_7: Long?
            if (_stmt.isNull(_columnIndexOfCompletedAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(_columnIndexOfCompletedAt)
            }
            _tmpCompletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
            val _tmpCompletionStatus: String?
            if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
              _tmpCompletionStatus = null
            } else {
              _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
            }
            val _tmpServerFavoriteId: UUID?
            val _tmp_8: String?
            if (_stmt.isNull(_columnIndexOfServerFavoriteId)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getText(_columnIndexOfServerFavoriteId)
            }
            _tmpServerFavoriteId = __calbankTypeConverters.stringToUuid(_tmp_8)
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
            val _tmpServerLwwWriterId: UUID?
            val _tmp_9: String?
            if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getText(_columnIndexOfServerLwwWriterId)
            }
            _tmpServerLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_9)
            val _tmpServerUpdatedAt: Instant?
            val _tmp_10: Long?
            if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfServerUpdatedAt)
            }
            _tmpServerUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
            val _tmpServerDeletedAt: Instant?
            val _tmp_11: Long?
            if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
              _tmp_11 = null
            } else {
              _tmp_11 = _stmt.getLong(_columnIndexOfServerDeletedAt)
            }
            _tmpServerDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_11)
            val _tmpCreatedAt: Instant
            val _tmp_12: Long?
            if (_stmt.isNull(_columnIndexOfCreatedAt)) {
              _tmp_12 = null
            } else {
              _tmp_12 = _stmt.getLong(_columnIndexOfCreatedAt)
            }
            val _tmpCreatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
            if (_tmpCreatedAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpCreatedAt = _tmpCreatedAt_1
            }
            val _tmpUpdatedAt: Instant
            val _tmp_13: Long?
            if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
              _tmp_13 = null
            } else {
              _tmp_13 = _stmt.getLong(_columnIndexOfUpdatedAt)
            }
            val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_13)
            if (_tmpUpdatedAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpUpdatedAt = _tmpUpdatedAt_1
            }
            _item =
              FavoriteMutationOutboxEntity(
                operationId = _tmpOperationId,
                ownerUserId = _tmpOwnerUserId_1,
                targetType = _tmpTargetType,
                targetId = _tmpTargetId_1,
                isFavorite = _tmpIsFavorite,
                lwwCounter = _tmpLwwCounter,
                lwwWriterId = _tmpLwwWriterId_1,
                attemptCount = _tmpAttemptCount,
                nextAttemptAt = _tmpNextAttemptAt_1,
                lastAttemptAt = _tmpLastAttemptAt,
                lastError = _tmpLastError,
                completedAt = _tmpCompletedAt,
                completionStatus = _tmpCompletionStatus,
                serverFavoriteId = _tmpServerFavoriteId,
                serverChangeId = _tmpServerChangeId,
                serverLwwCounter = _tmpServerLwwCounter,
                serverLwwWriterId = _tmpServerLwwWriterId,
                serverUpdatedAt = _tmpServerUpdatedAt,
                serverDeletedAt = _tmpServerDeletedAt,
                createdAt = _tmpCreatedAt,
                updatedAt = _tmpUpdatedAt,
              )
            _result.add(_item)
          }
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the incomplete outbox rows for one target that have never been attempted, newest
   * first.
   */
  override suspend fun unsentPendingForTarget(
    owner: UUID,
    targetType: String,
    targetId: UUID,
  ): List<FavoriteMutationOutboxEntity> {
    // lastAttemptAt IS NULL separates rows that have never been sent from those already tried.
    // After a write gives a row a lastAttemptAt, the row drops out of this list but stays in
    // pendingForTarget.
    val _sql: String =
      "SELECT * FROM favorite_mutation_outbox WHERE ownerUserId = ? AND targetType = ? AND targetId = ? AND completedAt IS NULL AND lastAttemptAt IS NULL ORDER BY lwwCounter DESC, createdAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        _stmt.bindText(2, targetType)
        val _tmpTargetId: String? = __calbankTypeConverters.uuidToString(targetId)
        if (_tmpTargetId == null) {
          _stmt.bindNull(3)
        } else {
          _stmt.bindText(3, _tmpTargetId)
        }
        val _columnIndexOfOperationId: Int =
          getColumnIndexOrThrow(_stmt, "operationId")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int =
          getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfAttemptCount: Int =
          getColumnIndexOrThrow(_stmt, "attemptCount")
        val _columnIndexOfNextAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "nextAttemptAt")
        val _columnIndexOfLastAttemptAt: Int =
          getColumnIndexOrThrow(_stmt, "lastAttemptAt")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _columnIndexOfCompletedAt: Int =
          getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfCompletionStatus: Int =
          getColumnIndexOrThrow(_stmt, "completionStatus")
        val _columnIndexOfServerFavoriteId: Int =
          getColumnIndexOrThrow(_stmt, "serverFavoriteId")
        val _columnIndexOfServerChangeId: Int =
          getColumnIndexOrThrow(_stmt, "serverChangeId")
        val _columnIndexOfServerLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwCounter")
        val _columnIndexOfServerLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "serverLwwWriterId")
        val _columnIndexOfServerUpdatedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverUpdatedAt")
        val _columnIndexOfServerDeletedAt: Int =
          getColumnIndexOrThrow(_stmt, "serverDeletedAt")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<FavoriteMutationOutboxEntity> = mutableListOf()
        // Same decode as the other outbox readers. Because of the WHERE clause, lastAttemptAt in
        // these rows always comes from a NULL column.
        while (_stmt.step()) {
          val _item: FavoriteMutationOutboxEntity
          val _tmpOperationId: UUID?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOperationId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOperationId)
          }
          _tmpOperationId = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpOperationId == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            val _tmpOwnerUserId: UUID
            val _tmp_1: String?
            if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
            }
            val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
            if (_tmpOwnerUserId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpOwnerUserId = _tmpOwnerUserId_1
            }
            val _tmpTargetType: String
            _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
            val _tmpTargetId: UUID
            val _tmp_2: String?
            if (_stmt.isNull(_columnIndexOfTargetId)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _stmt.getText(_columnIndexOfTargetId)
            }
            val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
            if (_tmpTargetId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpTargetId = _tmpTargetId_1
            }
            val _tmpIsFavorite: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
            _tmpIsFavorite = _tmp_3 != 0
            val _tmpLwwCounter: Long
            _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
            val _tmpLwwWriterId: UUID
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
            }
            val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
            if (_tmpLwwWriterId_1 == null) {
              error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
            } else {
              _tmpLwwWriterId = _tmpLwwWriterId_1
            }
            val _tmpAttemptCount: Int
            _tmpAttemptCount = _stmt.getLong(_columnIndexOfAttemptCount).toInt()
            val _tmpNextAttemptAt: Instant
            val _tmp_5: Long?
            if (_stmt.isNull(_columnIndexOfNextAttemptAt)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _stmt.getLong(_columnIndexOfNextAttemptAt)
            }
            val _tmpNextAttemptAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
            if (_tmpNextAttemptAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpNextAttemptAt = _tmpNextAttemptAt_1
            }
            val _tmpLastAttemptAt: Instant?
            val _tmp_6: Long?
            if (_stmt.isNull(_columnIndexOfLastAttemptAt)) {
              _tmp_6 = null
            } else {
              _tmp_6 = _stmt.getLong(_columnIndexOfLastAttemptAt)
            }
            _tmpLastAttemptAt = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
            val _tmpLastError: String?
            if (_stmt.isNull(_columnIndexOfLastError)) {
              _tmpLastError = null
            } else {
              _tmpLastError = _stmt.getText(_columnIndexOfLastError)
            }
            val _tmpCompletedAt: Instant?
            val _tmp_7: Long?
            if (_stmt.isNull(_columnIndexOfCompletedAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _stmt.getLong(_columnIndexOfCompletedAt)
            }
            _tmpCompletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
            val _tmpCompletionStatus: String?
            if (_stmt.isNull(_columnIndexOfCompletionStatus)) {
              _tmpCompletionStatus = null
            } else {
              _tmpCompletionStatus = _stmt.getText(_columnIndexOfCompletionStatus)
            }
            val _tmpServerFavoriteId: UUID?
            val _tmp_8: String?
            if (_stmt.isNull(_columnIndexOfServerFavoriteId)) {
              _tmp_8 = null
            } else {
              _tmp_8 = _stmt.getText(_columnIndexOfServerFavoriteId)
            }
            _tmpServerFavoriteId = __calbankTypeConverters.stringToUuid(_tmp_8)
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
            val _tmpServerLwwWriterId: UUID?
            val _tmp_9: String?
            if (_stmt.isNull(_columnIndexOfServerLwwWriterId)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _stmt.getText(_columnIndexOfServerLwwWriterId)
            }
            _tmpServerLwwWriterId = __calbankTypeConverters.stringToUuid(_tmp_9)
            val _tmpServerUpdatedAt: Instant?
            val _tmp_10: Long?
            if (_stmt.isNull(_columnIndexOfServerUpdatedAt)) {
              _tmp_10 = null
            } else {
              _tmp_10 = _stmt.getLong(_columnIndexOfServerUpdatedAt)
            }
            _tmpServerUpdatedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_10)
            val _tmpServerDeletedAt: Instant?
            val _tmp_11: Long?
            if (_stmt.isNull(_columnIndexOfServerDeletedAt)) {
              _tmp_11 = null
            } else {
              _tmp_11 = _stmt.getLong(_columnIndexOfServerDeletedAt)
            }
            _tmpServerDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_11)
            val _tmpCreatedAt: Instant
            val _tmp_12: Long?
            if (_stmt.isNull(_columnIndexOfCreatedAt)) {
              _tmp_12 = null
            } else {
              _tmp_12 = _stmt.getLong(_columnIndexOfCreatedAt)
            }
            val _tmpCreatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_12)
            if (_tmpCreatedAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpCreatedAt = _tmpCreatedAt_1
            }
            val _tmpUpdatedAt: Instant
            val _tmp_13: Long?
            if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
              _tmp_13 = null
            } else {
              _tmp_13 = _stmt.getLong(_columnIndexOfUpdatedAt)
            }
            val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_13)
            if (_tmpUpdatedAt_1 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpUpdatedAt = _tmpUpdatedAt_1
            }
            _item =
              FavoriteMutationOutboxEntity(
                operationId = _tmpOperationId,
                ownerUserId = _tmpOwnerUserId_1,
                targetType = _tmpTargetType,
                targetId = _tmpTargetId_1,
                isFavorite = _tmpIsFavorite,
                lwwCounter = _tmpLwwCounter,
                lwwWriterId = _tmpLwwWriterId_1,
                attemptCount = _tmpAttemptCount,
                nextAttemptAt = _tmpNextAttemptAt_1,
                lastAttemptAt = _tmpLastAttemptAt,
                lastError = _tmpLastError,
                completedAt = _tmpCompletedAt,
                completionStatus = _tmpCompletionStatus,
                serverFavoriteId = _tmpServerFavoriteId,
                serverChangeId = _tmpServerChangeId,
                serverLwwCounter = _tmpServerLwwCounter,
                serverLwwWriterId = _tmpServerLwwWriterId,
                serverUpdatedAt = _tmpServerUpdatedAt,
                serverDeletedAt = _tmpServerDeletedAt,
                createdAt = _tmpCreatedAt,
                updatedAt = _tmpUpdatedAt,
              )
            _result.add(_item)
          }
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up a projection by its text key and returns null when it is absent.
   */
  override suspend fun projection(key: String): FavoriteLocalProjectionEntity? {
    val _sql: String =
      "SELECT * FROM favorite_local_projections WHERE projectionKey = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The key is bound as raw text with no converter, so callers must build the same key
        // string used when the projection was stored.
        _stmt.bindText(1, key)
        val _columnIndexOfProjectionKey: Int =
          getColumnIndexOrThrow(_stmt, "projectionKey")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int =
          getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Null when no row matches. The key lookup itself never throws for an absent row.
        val _result: FavoriteLocalProjectionEntity?
        if (_stmt.step()) {
          val _tmpProjectionKey: String
          _tmpProjectionKey = _stmt.getText(_columnIndexOfProjectionKey)
          val _tmpOwnerUserId: UUID
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpOwnerUserId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmpOwnerUserId_1
          }
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: UUID
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfTargetId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfTargetId)
          }
          val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmpTargetId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpTargetId = _tmpTargetId_1
          }
          val _tmpIsFavorite: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_2 != 0
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmpLwwWriterId: UUID
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_3)
          if (_tmpLwwWriterId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpLwwWriterId = _tmpLwwWriterId_1
          }
          val _tmpUpdatedAt: Instant
          val _tmp_4: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_4)
          if (_tmpUpdatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmpUpdatedAt_1
          }
          _result =
            FavoriteLocalProjectionEntity(
              projectionKey = _tmpProjectionKey,
              ownerUserId = _tmpOwnerUserId_1,
              targetType = _tmpTargetType,
              targetId = _tmpTargetId_1,
              isFavorite = _tmpIsFavorite,
              lwwCounter = _tmpLwwCounter,
              lwwWriterId = _tmpLwwWriterId_1,
              updatedAt = _tmpUpdatedAt_1,
            )
        } else {
          // No projection with this key exists.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every projection for one owner and one target type. The SQL has no ORDER BY, so
   * callers must not depend on the order of the list.
   */
  override suspend fun projections(
    owner: UUID,
    targetType: String,
  ): List<FavoriteLocalProjectionEntity> {
    // Filters on ownerUserId and targetType only, with no limit. An owner with no projections of
    // that type gets an empty list.
    val _sql: String =
      "SELECT * FROM favorite_local_projections WHERE ownerUserId = ? AND targetType = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        _stmt.bindText(2, targetType)
        val _columnIndexOfProjectionKey: Int =
          getColumnIndexOrThrow(_stmt, "projectionKey")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int =
          getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<FavoriteLocalProjectionEntity> = mutableListOf()
        // Each row is decoded with the same non-null checks as projection(key), so one bad row
        // makes the whole list call throw.
        while (_stmt.step()) {
          val _item: FavoriteLocalProjectionEntity
          val _tmpProjectionKey: String
          _tmpProjectionKey = _stmt.getText(_columnIndexOfProjectionKey)
          val _tmpOwnerUserId: UUID
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmpOwnerUserId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmpOwnerUserId_1
          }
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTargetId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTargetId)
          }
          val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmpTargetId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpTargetId = _tmpTargetId_1
          }
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmpLwwWriterId: UUID
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
          if (_tmpLwwWriterId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpLwwWriterId = _tmpLwwWriterId_1
          }
          val _tmpUpdatedAt: Instant
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          if (_tmpUpdatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmpUpdatedAt_1
          }
          _item =
            FavoriteLocalProjectionEntity(
              projectionKey = _tmpProjectionKey,
              ownerUserId = _tmpOwnerUserId_1,
              targetType = _tmpTargetType,
              targetId = _tmpTargetId_1,
              isFavorite = _tmpIsFavorite,
              lwwCounter = _tmpLwwCounter,
              lwwWriterId = _tmpLwwWriterId_1,
              updatedAt = _tmpUpdatedAt_1,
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
   * Returns all projections of an owner across every target type, in unspecified order.
   */
  override suspend fun projections(owner: UUID): List<FavoriteLocalProjectionEntity> {
    val _sql: String = "SELECT * FROM favorite_local_projections WHERE ownerUserId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        val _columnIndexOfProjectionKey: Int =
          getColumnIndexOrThrow(_stmt, "projectionKey")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int =
          getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<FavoriteLocalProjectionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteLocalProjectionEntity
          val _tmpProjectionKey: String
          _tmpProjectionKey = _stmt.getText(_columnIndexOfProjectionKey)
          val _tmpOwnerUserId: UUID
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmpOwnerUserId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmpOwnerUserId_1
          }
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTargetId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTargetId)
          }
          val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmpTargetId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpTargetId = _tmpTargetId_1
          }
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmpLwwWriterId: UUID
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
          if (_tmpLwwWriterId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpLwwWriterId = _tmpLwwWriterId_1
          }
          val _tmpUpdatedAt: Instant
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          if (_tmpUpdatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmpUpdatedAt_1
          }
          _item =
            FavoriteLocalProjectionEntity(
              projectionKey = _tmpProjectionKey,
              ownerUserId = _tmpOwnerUserId_1,
              targetType = _tmpTargetType,
              targetId = _tmpTargetId_1,
              isFavorite = _tmpIsFavorite,
              lwwCounter = _tmpLwwCounter,
              lwwWriterId = _tmpLwwWriterId_1,
              updatedAt = _tmpUpdatedAt_1,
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
   * Looks up one snapshot by snapshotKey, returning deleted snapshots too. deletedAt is passed
   * through, not filtered.
   */
  override suspend fun snapshot(key: String): FavoriteCanonicalSnapshotEntity? {
    val _sql: String =
      "SELECT * FROM favorite_canonical_snapshots WHERE snapshotKey = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        val _columnIndexOfSnapshotKey: Int =
          getColumnIndexOrThrow(_stmt, "snapshotKey")
        val _columnIndexOfFavoriteId: Int =
          getColumnIndexOrThrow(_stmt, "favoriteId")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        // changeId is read as a plain Long with no isNull check, matching the direct non-null bind
        // in the adapter.
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "changeId")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: FavoriteCanonicalSnapshotEntity?
        if (_stmt.step()) {
          val _tmpSnapshotKey: String
          _tmpSnapshotKey = _stmt.getText(_columnIndexOfSnapshotKey)
          val _tmpFavoriteId: UUID
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfFavoriteId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfFavoriteId)
          }
          val _tmpFavoriteId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpFavoriteId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpFavoriteId = _tmpFavoriteId_1
          }
          val _tmpOwnerUserId: UUID
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmpOwnerUserId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmpOwnerUserId_1
          }
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfTargetId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfTargetId)
          }
          val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmpTargetId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpTargetId = _tmpTargetId_1
          }
          val _tmpIsFavorite: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_3 != 0
          val _tmpChangeId: Long
          _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmpLwwWriterId: UUID
          val _tmp_4: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_4 = null
          } else {
            _tmp_4 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_4)
          if (_tmpLwwWriterId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpLwwWriterId = _tmpLwwWriterId_1
          }
          val _tmpCreatedAt: Instant
          val _tmp_5: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmpCreatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_5)
          if (_tmpCreatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmpCreatedAt_1
          }
          val _tmpUpdatedAt: Instant
          val _tmp_6: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
          if (_tmpUpdatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmpUpdatedAt_1
          }
          val _tmpDeletedAt: Instant?
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          // deletedAt is the only nullable field decoded here. A NULL means the snapshot carries
          // no deletion time.
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
          _result =
            FavoriteCanonicalSnapshotEntity(
              snapshotKey = _tmpSnapshotKey,
              favoriteId = _tmpFavoriteId_1,
              ownerUserId = _tmpOwnerUserId_1,
              targetType = _tmpTargetType,
              targetId = _tmpTargetId_1,
              isFavorite = _tmpIsFavorite,
              changeId = _tmpChangeId,
              lwwCounter = _tmpLwwCounter,
              lwwWriterId = _tmpLwwWriterId_1,
              createdAt = _tmpCreatedAt_1,
              updatedAt = _tmpUpdatedAt_1,
              deletedAt = _tmpDeletedAt,
            )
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
   * Returns every snapshot row for the owner, including those with deletedAt set. No ORDER BY is
   * given, so the order is unspecified.
   */
  override suspend fun snapshots(owner: UUID): List<FavoriteCanonicalSnapshotEntity> {
    val _sql: String =
      "SELECT * FROM favorite_canonical_snapshots WHERE ownerUserId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        val _columnIndexOfSnapshotKey: Int =
          getColumnIndexOrThrow(_stmt, "snapshotKey")
        val _columnIndexOfFavoriteId: Int =
          getColumnIndexOrThrow(_stmt, "favoriteId")
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfTargetType: Int =
          getColumnIndexOrThrow(_stmt, "targetType")
        val _columnIndexOfTargetId: Int = getColumnIndexOrThrow(_stmt, "targetId")
        val _columnIndexOfIsFavorite: Int =
          getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "changeId")
        val _columnIndexOfLwwCounter: Int =
          getColumnIndexOrThrow(_stmt, "lwwCounter")
        val _columnIndexOfLwwWriterId: Int =
          getColumnIndexOrThrow(_stmt, "lwwWriterId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deletedAt")
        val _result: MutableList<FavoriteCanonicalSnapshotEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: FavoriteCanonicalSnapshotEntity
          val _tmpSnapshotKey: String
          _tmpSnapshotKey = _stmt.getText(_columnIndexOfSnapshotKey)
          val _tmpFavoriteId: UUID
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfFavoriteId)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfFavoriteId)
          }
          val _tmpFavoriteId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_1)
          if (_tmpFavoriteId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpFavoriteId = _tmpFavoriteId_1
          }
          val _tmpOwnerUserId: UUID
          val _tmp_2: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp_2 = null
          } else {
            _tmp_2 = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_2)
          if (_tmpOwnerUserId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmpOwnerUserId_1
          }
          val _tmpTargetType: String
          _tmpTargetType = _stmt.getText(_columnIndexOfTargetType)
          val _tmpTargetId: UUID
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfTargetId)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfTargetId)
          }
          val _tmpTargetId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_3)
          if (_tmpTargetId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpTargetId = _tmpTargetId_1
          }
          val _tmpIsFavorite: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp_4 != 0
          val _tmpChangeId: Long
          _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          val _tmpLwwCounter: Long
          _tmpLwwCounter = _stmt.getLong(_columnIndexOfLwwCounter)
          val _tmpLwwWriterId: UUID
          val _tmp_5: String?
          if (_stmt.isNull(_columnIndexOfLwwWriterId)) {
            _tmp_5 = null
          } else {
            _tmp_5 = _stmt.getText(_columnIndexOfLwwWriterId)
          }
          val _tmpLwwWriterId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp_5)
          if (_tmpLwwWriterId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpLwwWriterId = _tmpLwwWriterId_1
          }
          val _tmpCreatedAt: Instant
          val _tmp_6: Long?
          if (_stmt.isNull(_columnIndexOfCreatedAt)) {
            _tmp_6 = null
          } else {
            _tmp_6 = _stmt.getLong(_columnIndexOfCreatedAt)
          }
          val _tmpCreatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_6)
          if (_tmpCreatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpCreatedAt = _tmpCreatedAt_1
          }
          val _tmpUpdatedAt: Instant
          val _tmp_7: Long?
          if (_stmt.isNull(_columnIndexOfUpdatedAt)) {
            _tmp_7 = null
          } else {
            _tmp_7 = _stmt.getLong(_columnIndexOfUpdatedAt)
          }
          val _tmpUpdatedAt_1: Instant? = __calbankTypeConverters.epochMillisToInstant(_tmp_7)
          if (_tmpUpdatedAt_1 == null) {
            error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
          } else {
            _tmpUpdatedAt = _tmpUpdatedAt_1
          }
          val _tmpDeletedAt: Instant?
          val _tmp_8: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmp_8 = null
          } else {
            _tmp_8 = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          _tmpDeletedAt = __calbankTypeConverters.epochMillisToInstant(_tmp_8)
          _item =
            FavoriteCanonicalSnapshotEntity(
              snapshotKey = _tmpSnapshotKey,
              favoriteId = _tmpFavoriteId_1,
              ownerUserId = _tmpOwnerUserId_1,
              targetType = _tmpTargetType,
              targetId = _tmpTargetId_1,
              isFavorite = _tmpIsFavorite,
              changeId = _tmpChangeId,
              lwwCounter = _tmpLwwCounter,
              lwwWriterId = _tmpLwwWriterId_1,
              createdAt = _tmpCreatedAt_1,
              updatedAt = _tmpUpdatedAt_1,
              deletedAt = _tmpDeletedAt,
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
   * Reads the owner's cursor row and returns null when the owner has none yet.
   */
  override suspend fun cursor(owner: UUID): FavoriteCanonicalCursorEntity? {
    val _sql: String =
      "SELECT * FROM favorite_canonical_cursors WHERE ownerUserId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        val _columnIndexOfOwnerUserId: Int =
          getColumnIndexOrThrow(_stmt, "ownerUserId")
        val _columnIndexOfProtocolVersion: Int =
          getColumnIndexOrThrow(_stmt, "protocolVersion")
        val _columnIndexOfChangeId: Int = getColumnIndexOrThrow(_stmt, "changeId")
        val _columnIndexOfSnapshotInitialized: Int =
          getColumnIndexOrThrow(_stmt, "snapshotInitialized")
        val _columnIndexOfRebuildRequired: Int =
          getColumnIndexOrThrow(_stmt, "rebuildRequired")
        val _columnIndexOfLastError: Int = getColumnIndexOrThrow(_stmt, "lastError")
        val _result: FavoriteCanonicalCursorEntity?
        if (_stmt.step()) {
          val _tmpOwnerUserId: UUID
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfOwnerUserId)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfOwnerUserId)
          }
          val _tmpOwnerUserId_1: UUID? = __calbankTypeConverters.stringToUuid(_tmp)
          if (_tmpOwnerUserId_1 == null) {
            error("Expected NON-NULL 'java.util.UUID', but it was NULL.")
          } else {
            _tmpOwnerUserId = _tmpOwnerUserId_1
          }
          val _tmpProtocolVersion: Int
          // protocolVersion is narrowed to Int. Values written by upsertCursor come from an Int,
          // so they read back unchanged.
          _tmpProtocolVersion = _stmt.getLong(_columnIndexOfProtocolVersion).toInt()
          val _tmpChangeId: Long
          _tmpChangeId = _stmt.getLong(_columnIndexOfChangeId)
          val _tmpSnapshotInitialized: Boolean
          val _tmp_1: Int
          // Both flags decode as "nonzero means true": stored 1 and 0 read back as
          // snapshotInitialized true and rebuildRequired false.
          _tmp_1 = _stmt.getLong(_columnIndexOfSnapshotInitialized).toInt()
          _tmpSnapshotInitialized = _tmp_1 != 0
          val _tmpRebuildRequired: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfRebuildRequired).toInt()
          _tmpRebuildRequired = _tmp_2 != 0
          val _tmpLastError: String?
          if (_stmt.isNull(_columnIndexOfLastError)) {
            _tmpLastError = null
          } else {
            _tmpLastError = _stmt.getText(_columnIndexOfLastError)
          }
          _result =
            FavoriteCanonicalCursorEntity(
              ownerUserId = _tmpOwnerUserId_1,
              protocolVersion = _tmpProtocolVersion,
              changeId = _tmpChangeId,
              snapshotInitialized = _tmpSnapshotInitialized,
              rebuildRequired = _tmpRebuildRequired,
              lastError = _tmpLastError,
            )
        } else {
          // No cursor row for this owner exists.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the projection with this key and returns how many rows went, normally 0 or 1.
   */
  override suspend fun deleteProjection(key: String): Int {
    val _sql: String = "DELETE FROM favorite_local_projections WHERE projectionKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, key)
        // A DELETE produces no result rows, so a single step runs it to completion.
        _stmt.step()
        // Room's getTotalChangedRows reads the change count for the connection. Run right after
        // the DELETE in the same lambda, it counts that DELETE's rows: 0 when the key is absent.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every outbox row of the owner, completed or not, and returns the count. Three queued
   * rows give 3, and none give 0.
   */
  override suspend fun deleteOutbox(owner: UUID): Int {
    val _sql: String =
      "DELETE FROM favorite_mutation_outbox WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all projections of the owner across every target type and returns the number removed.
   */
  override suspend fun deleteProjections(owner: UUID): Int {
    val _sql: String =
      "DELETE FROM favorite_local_projections WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all snapshots of the owner, deleted or live, and returns the number removed.
   */
  override suspend fun deleteSnapshots(owner: UUID): Int {
    val _sql: String =
      "DELETE FROM favorite_canonical_snapshots WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the owner's cursor row and returns how many rows went. A later cursor(owner) returns
   * null until upsertCursor runs again.
   */
  override suspend fun deleteCursor(owner: UUID): Int {
    val _sql: String =
      "DELETE FROM favorite_canonical_cursors WHERE ownerUserId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _tmpOwner: String? = __calbankTypeConverters.uuidToString(owner)
        if (_tmpOwner == null) {
          _stmt.bindNull(1)
        } else {
          _stmt.bindText(1, _tmpOwner)
        }
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Companion object that callers can query without building a DAO. Its single function returns an
   * empty list of converter classes.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
