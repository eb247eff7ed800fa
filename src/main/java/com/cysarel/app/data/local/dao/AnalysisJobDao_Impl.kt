/*
 * Stores analysis jobs and their attempts in two SQLite tables and turns rows back into entities.
 * Inserts and the attempt upsert use adapters built once in init from the column lists in the
 * companion object, and UUIDs and Instants go through one CalbankTypeConverters instance before
 * binding. Reads go through jobs and readJobs, which bind arguments with bindValues and map each
 * row with CalbankRow. The four mark methods match the row on the caller's pending status and
 * return the changed row count, so a zero tells the caller the job was not pending.
 */
package com.cysarel.app.data.local.dao

import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.cysarel.app.data.local.converters.CalbankTypeConverters
import com.cysarel.app.data.local.entities.AnalysisJobAttemptEntity
import com.cysarel.app.data.local.entities.AnalysisJobEntity
import java.time.Instant
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room implementation of AnalysisJobDao over `analysis_jobs` and `analysis_job_attempts`. The SQL
 * is the interface's, against the stored column names (kindRaw, statusRaw, recoveryStateRaw,
 * attemptId ...).
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AnalysisJobDao_Impl(
  __db: RoomDatabase,
) : AnalysisJobDao {
  /**
   * Shared by every query, write and flow in this class as the source of connections.
   */
  private val __db: RoomDatabase

  /**
   * One converter instance serves both the write adapters and the row readers, which is why
   * getRequiredConverters can return an empty list.
   */
  private val __calbankTypeConverters: CalbankTypeConverters = CalbankTypeConverters()

  /**
   * Because it uses INSERT OR IGNORE, a job that conflicts on a key or unique constraint keeps its
   * stored values.
   */
  private val __insertAdapterOfAnalysisJobEntity: EntityInsertAdapter<AnalysisJobEntity>

  private val __insertAdapterOfAnalysisJobAttemptEntity: EntityInsertAdapter<AnalysisJobAttemptEntity>

  /**
   * Inserts first, and when the insert hits a key conflict it updates the existing row matched on
   * attemptId.
   */
  private val __upsertAdapterOfAnalysisJobAttemptEntity: EntityUpsertAdapter<AnalysisJobAttemptEntity>

  init {
    this.__db = __db
    // Placeholders are positional, so jobValues must return its values in exactly the order of
    // JOB_COLUMNS.
    this.__insertAdapterOfAnalysisJobEntity = insertAdapter("INSERT OR IGNORE", "analysis_jobs", JOB_COLUMNS) { jobValues(it) }
    this.__insertAdapterOfAnalysisJobAttemptEntity =
        insertAdapter("INSERT OR IGNORE", "analysis_job_attempts", ATTEMPT_COLUMNS) { attemptValues(it) }
    // The last lambda supplies the attemptId value for the update's WHERE clause, which is bound
    // after all column values.
    this.__upsertAdapterOfAnalysisJobAttemptEntity = upsertAdapter("analysis_job_attempts", ATTEMPT_COLUMNS,
        "attemptId", { attemptValues(it) }, { __calbankTypeConverters.uuidToString(it.attemptId) })
  }

  /**
   * Returns the new row id, or -1 when the insert was ignored because of a conflict.
   */
  public override suspend fun insertIfAbsent(entity: AnalysisJobEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAnalysisJobEntity.insertAndReturnId(_connection, entity)
  }

  /**
   * Running the same attempt twice leaves one row whose columns all hold the latest entity's
   * values.
   */
  public override suspend fun upsertAttempt(entity: AnalysisJobAttemptEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfAnalysisJobAttemptEntity.upsert(_connection, entity)
  }

  // Runs the interface's default implementation inside a single transaction.
  public override suspend fun rekeyPendingJobAndCurrentAttempt(
    jobId: UUID,
    currentAttemptId: UUID,
    expectedIdempotencyKey: String,
    idempotencyKey: String,
    pendingStatus: String,
    updatedAt: Instant,
  ): Boolean = performInTransactionSuspending(__db) {
    // If the interface's default body throws, Room rolls back the transaction, so none of that
    // body's writes stay half applied.
    super@AnalysisJobDao_Impl.rekeyPendingJobAndCurrentAttempt(jobId, currentAttemptId,
        expectedIdempotencyKey, idempotencyKey, pendingStatus, updatedAt)
  }

  /**
   * This is a compare-and-set: the key changes only while the job is pending and still holds
   * expectedIdempotencyKey. A result of 0 means the job is missing, is no longer pending or was
   * already rekeyed. The arguments follow the placeholders: the SET values first, then the WHERE
   * values.
   */
  public override suspend fun updatePendingJobIdempotencyKey(
    jobId: UUID,
    expectedIdempotencyKey: String,
    idempotencyKey: String,
    pendingStatus: String,
    updatedAt: Instant,
  ): Int = update("UPDATE analysis_jobs SET idempotencyKey = ?, updatedAt = ? WHERE id = ? AND statusRaw = ? AND idempotencyKey = ?",
      listOf(idempotencyKey, millis(updatedAt), uuid(jobId), pendingStatus, expectedIdempotencyKey))

  /**
   * This is the same compare-and-set for the attempt row, which must also belong to jobId. Nothing
   * here checks the job's status.
   */
  public override suspend fun updateCurrentAttemptIdempotencyKey(
    jobId: UUID,
    currentAttemptId: UUID,
    expectedIdempotencyKey: String,
    idempotencyKey: String,
    updatedAt: Instant,
  ): Int = update("UPDATE analysis_job_attempts SET idempotencyKey = ?, updatedAt = ? WHERE attemptId = ? AND jobId = ? AND idempotencyKey = ?",
      listOf(idempotencyKey, millis(updatedAt), uuid(currentAttemptId), uuid(jobId), expectedIdempotencyKey))

  public override suspend fun jobById(id: UUID): AnalysisJobEntity? =
      jobs("SELECT * FROM analysis_jobs WHERE id = ? LIMIT 1", listOf(uuid(id))).firstOrNull()

  /**
   * A job is found by the pair of kind and idempotency key. With LIMIT 1, at most one row comes
   * back even if the pair matches several rows.
   */
  public override suspend fun jobByIdentity(kindRaw: String, idempotencyKey: String): AnalysisJobEntity? =
      jobs("SELECT * FROM analysis_jobs WHERE kindRaw = ? AND idempotencyKey = ? LIMIT 1", listOf(kindRaw, idempotencyKey)).firstOrNull()

  /**
   * The Int limit is bound as a Long by bindValues. In SQLite a negative LIMIT removes the cap.
   */
  public override suspend fun recentJobsForOwner(kindRaw: String, ownerUserId: UUID, limit: Int): List<AnalysisJobEntity> =
      jobs("SELECT * FROM analysis_jobs WHERE kindRaw = ? AND ownerUserId = ? ORDER BY updatedAt DESC LIMIT ?",
          listOf(kindRaw, uuid(ownerUserId), limit))

  /**
   * Here the owner placeholder comes before the IN list. For example, kinds ["A","B"] give "IN
   * (?,?)" and the arguments [owner, "A", "B", limit].
   */
  public override suspend fun recentJobsForOwnerByKinds(
    kindRaws: List<String>,
    ownerUserId: UUID,
    limit: Int,
  ): List<AnalysisJobEntity> {
    val _stringBuilder: StringBuilder = StringBuilder("SELECT * FROM analysis_jobs WHERE ownerUserId = ? AND kindRaw IN (")
    appendPlaceholders(_stringBuilder, kindRaws.size)
    _stringBuilder.append(") ORDER BY updatedAt DESC LIMIT ?")
    return jobs(_stringBuilder.toString(), listOf(uuid(ownerUserId)) + kindRaws + limit)
  }

  public override suspend fun latestJobForBeforeMediaKey(
    kindRaw: String,
    beforeMediaKey: String,
    ownerUserId: UUID,
  ): AnalysisJobEntity? = jobs(
      "SELECT * FROM analysis_jobs WHERE kindRaw = ? AND ownerUserId = ? AND beforeMediaKey = ? ORDER BY updatedAt DESC LIMIT 1",
      listOf(kindRaw, uuid(ownerUserId), beforeMediaKey)).firstOrNull()

  /**
   * This query has no owner filter and returns pending jobs of every user in no set order.
   */
  public override suspend fun pendingJobs(pendingStatus: String): List<AnalysisJobEntity> =
      jobs("SELECT * FROM analysis_jobs WHERE statusRaw = ?", listOf(pendingStatus))

  public override suspend fun pendingJobsForOwner(pendingStatus: String, ownerUserId: UUID): List<AnalysisJobEntity> =
      jobs("SELECT * FROM analysis_jobs WHERE statusRaw = ? AND ownerUserId = ?", listOf(pendingStatus, uuid(ownerUserId)))

  /**
   * A job matches when it is pending or when its recovery state is anything other than the given
   * none value. Both cases are limited to the owner.
   */
  public override suspend fun recoveryJobsForOwner(
    pendingStatus: String,
    noneRecoveryState: String,
    ownerUserId: UUID,
  ): List<AnalysisJobEntity> = jobs(
      "SELECT * FROM analysis_jobs WHERE (statusRaw = ? OR recoveryStateRaw != ?) AND ownerUserId = ?",
      listOf(pendingStatus, noneRecoveryState, uuid(ownerUserId)))

  /**
   * The SQL and arguments are built once, when the flow is created. createFlow then runs readJobs
   * again each time analysis_jobs is invalidated. In this query the IN list comes first, so the
   * kind values come before the owner and status, unlike in recentJobsForOwnerByKinds.
   */
  public override fun activeJobsForOwnerFlow(
    kindRaws: List<String>,
    ownerUserId: UUID,
    succeededStatus: String,
  ): Flow<List<AnalysisJobEntity>> {
    val _stringBuilder: StringBuilder = StringBuilder("SELECT * FROM analysis_jobs WHERE kindRaw IN (")
    appendPlaceholders(_stringBuilder, kindRaws.size)
    _stringBuilder.append(") AND ownerUserId = ? AND statusRaw != ? ORDER BY updatedAt DESC")
    val _sql: String = _stringBuilder.toString()
    val _args: List<Any?> = kindRaws + uuid(ownerUserId) + succeededStatus
    return createFlow(__db, false, arrayOf("analysis_jobs")) { _connection -> readJobs(_connection, _sql, _args) }
  }

  /**
   * Only jobs in the failed status whose failure kind equals the given retryable kind are
   * returned. markWaitingForRecovery clears failureKindRaw, so a job it handled does not show up
   * here.
   */
  public override suspend fun retryableFailedJobsForOwner(
    failedStatus: String,
    retryableFailureKind: String,
    ownerUserId: UUID,
  ): List<AnalysisJobEntity> = jobs(
      "SELECT * FROM analysis_jobs WHERE statusRaw = ? AND failureKindRaw = ? AND ownerUserId = ?",
      listOf(failedStatus, retryableFailureKind, uuid(ownerUserId)))

  // Runs the interface's default implementation inside a single transaction.
  public override suspend fun deleteFailedJobAndAttempts(
    id: UUID,
    ownerUserId: UUID,
    failedStatus: String,
    logicalRequestId: UUID,
  ): Boolean = performInTransactionSuspending(__db) {
    // The job delete and the attempt delete inside the default body commit together or roll back
    // together.
    super@AnalysisJobDao_Impl.deleteFailedJobAndAttempts(id, ownerUserId, failedStatus, logicalRequestId)
  }

  /**
   * Attempts come back in ascending attemptNumber order, whichever job row they belong to.
   */
  public override suspend fun attemptsForLogicalRequest(logicalRequestId: UUID): List<AnalysisJobAttemptEntity> {
    val _sql: String = "SELECT * FROM analysis_job_attempts WHERE logicalRequestId = ? ORDER BY attemptNumber"
    // The arguments ask Room for a read-only connection and no transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindValues(listOf(uuid(logicalRequestId)))
        // One CalbankRow serves every row of the statement, so each column index is looked up only
        // once.
        val _row: CalbankRow = CalbankRow(_stmt, __calbankTypeConverters)
        val _result: MutableList<AnalysisJobAttemptEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(_row.toAnalysisJobAttemptEntity())
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Like insertIfAbsent, this returns -1 when INSERT OR IGNORE skipped an attempt that already
   * exists.
   */
  public override suspend fun insertAttemptIfAbsent(entity: AnalysisJobAttemptEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAnalysisJobAttemptEntity.insertAndReturnId(_connection, entity)
  }

  /**
   * The status stays pending, and the row is only touched if it is pending. attemptNumber goes up
   * only when no recovery is in progress. For example, a job at 2 with recovery 'NONE' becomes 3,
   * while a job at 2 in a recovery state stays at 2 and its recovery state is reset to 'NONE'.
   * Every failure field is cleared and the cache and completion stages are reset.
   */
  public override suspend fun markRunning(
    id: UUID,
    pendingStatus: String,
    updatedAt: Instant,
  ): Int = update(
      "UPDATE analysis_jobs SET attemptNumber = CASE WHEN recoveryStateRaw = 'NONE' THEN attemptNumber + 1 ELSE attemptNumber END, " +
          "recoveryStateRaw = 'NONE', completedAt = NULL, failureKindRaw = NULL, failureMessage = NULL, failureCodeRaw = NULL, " +
          "failureStageRaw = NULL, serverCacheStateRaw = 'UNKNOWN', localCompletionStageRaw = 'NONE', updatedAt = ? " +
          "WHERE id = ? AND statusRaw = ?",
      listOf(millis(updatedAt), uuid(id), pendingStatus))

  /**
   * The job moves from pending to succeeded, and its failure fields are cleared. updatedAt is not
   * in the SET list, so it keeps its earlier value.
   */
  public override suspend fun markSucceeded(
    id: UUID,
    pendingStatus: String,
    succeededStatus: String,
    completedAt: Instant,
  ): Int = update(
      "UPDATE analysis_jobs SET statusRaw = ?, completedAt = ?, failureKindRaw = NULL, failureMessage = NULL, " +
          "failureCodeRaw = NULL, failureStageRaw = NULL, serverCacheStateRaw = 'READY', localCompletionStageRaw = 'COMPLETE' " +
          "WHERE id = ? AND statusRaw = ?",
      listOf(succeededStatus, millis(completedAt), uuid(id), pendingStatus))

  /**
   * The status, failure details, stages and completedAt all come from the caller, and only a
   * pending row changes.
   */
  public override suspend fun markFailed(
    id: UUID,
    pendingStatus: String,
    failedStatus: String,
    failureKindRaw: String,
    failureMessage: String,
    failureCodeRaw: String,
    failureStageRaw: String,
    serverCacheStateRaw: String,
    localCompletionStageRaw: String,
    completedAt: Instant,
  ): Int = update(
      "UPDATE analysis_jobs SET statusRaw = ?, failureKindRaw = ?, failureMessage = ?, failureCodeRaw = ?, failureStageRaw = ?, " +
          "serverCacheStateRaw = ?, localCompletionStageRaw = ?, completedAt = ? WHERE id = ? AND statusRaw = ?",
      listOf(failedStatus, failureKindRaw, failureMessage, failureCodeRaw, failureStageRaw, serverCacheStateRaw,
          localCompletionStageRaw, millis(completedAt), uuid(id), pendingStatus))

  /**
   * statusRaw is set back to the pending value, so the job stays visible to pendingJobs and
   * recoveryJobsForOwner while its recovery state marks it as waiting. failureKindRaw is cleared,
   * and completedAt is reset.
   */
  public override suspend fun markWaitingForRecovery(
    id: UUID,
    pendingStatus: String,
    recoveryStateRaw: String,
    failureCodeRaw: String,
    failureStageRaw: String,
    failureMessage: String,
    serverCacheStateRaw: String,
    updatedAt: Instant,
  ): Int = update(
      "UPDATE analysis_jobs SET statusRaw = ?, recoveryStateRaw = ?, failureKindRaw = NULL, failureMessage = ?, " +
          "failureCodeRaw = ?, failureStageRaw = ?, serverCacheStateRaw = ?, localCompletionStageRaw = 'NONE', " +
          "completedAt = NULL, updatedAt = ? WHERE id = ? AND statusRaw = ?",
      listOf(pendingStatus, recoveryStateRaw, failureMessage, failureCodeRaw, failureStageRaw, serverCacheStateRaw,
          millis(updatedAt), uuid(id), pendingStatus))

  /**
   * Only the owner's job in the failed status is deleted. This statement touches analysis_jobs
   * alone, and attempts are removed by deleteAttemptsForLogicalRequest.
   */
  public override suspend fun deleteFailedJob(id: UUID, ownerUserId: UUID, failedStatus: String): Int =
      update("DELETE FROM analysis_jobs WHERE id = ? AND ownerUserId = ? AND statusRaw = ?",
          listOf(uuid(id), uuid(ownerUserId), failedStatus))

  public override suspend fun deleteAttemptsForLogicalRequest(logicalRequestId: UUID): Int =
      update("DELETE FROM analysis_job_attempts WHERE logicalRequestId = ?", listOf(uuid(logicalRequestId)))

  /**
   * The result is nullable to match the converter's signature, and bindValues binds a null as
   * NULL.
   */
  private fun uuid(value: UUID): String? = __calbankTypeConverters.uuidToString(value)

  private fun millis(value: Instant): Long? = __calbankTypeConverters.instantToEpochMillis(value)

  /**
   * Runs one UPDATE or DELETE and returns the rows it changed.
   */
  private suspend fun update(_sql: String, _args: List<Any?>): Int = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    // The statement is closed in finally, so it is released even when binding or stepping throws.
    try {
      _stmt.bindValues(_args)
      // An UPDATE or DELETE finishes in a single step. getTotalChangedRows then reads the change
      // count on the same connection inside the same transaction, so the count belongs to this
      // statement.
      _stmt.step()
      getTotalChangedRows(_connection)
    } finally {
      _stmt.close()
    }
  }

  /**
   * This runs a read-only query without a transaction.
   */
  private suspend fun jobs(_sql: String, _args: List<Any?>): List<AnalysisJobEntity> =
      performSuspending(__db, true, false) { _connection -> readJobs(_connection, _sql, _args) }

  /**
   * The suspend reads and the flow in activeJobsForOwnerFlow share this method, so each caller
   * supplies its own connection.
   */
  private fun readJobs(_connection: SQLiteConnection, _sql: String, _args: List<Any?>): List<AnalysisJobEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindValues(_args)
      val _row: CalbankRow = CalbankRow(_stmt, __calbankTypeConverters)
      val _result: MutableList<AnalysisJobEntity> = mutableListOf()
      while (_stmt.step()) {
        _result.add(_row.toAnalysisJobEntity())
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * The values must match JOB_COLUMNS one for one, and both lists hold 33 entries. The ingredient
   * list is stored as JSON text, and includeNutrition is bound as 1 or 0.
   */
  private fun jobValues(entity: AnalysisJobEntity): List<Any?> = with(__calbankTypeConverters) {
    listOf(uuidToString(entity.id), entity.kindRaw, entity.idempotencyKey, entity.statusRaw,
        entity.failureKindRaw, entity.failureMessage, entity.beforeMediaKey, entity.afterMediaKey,
        uuidToString(entity.mealId), uuidToString(entity.ownerUserId), instantToEpochMillis(entity.occurredAt),
        entity.captureSource, entity.totalWeightGrams, entity.weightSourceRaw, entity.includeNutrition,
        entity.languageCode, entity.editedFoodName, stringListToJson(entity.editedIngredients),
        entity.additionalPrompt, uuidToString(entity.targetFoodId), instantToEpochMillis(entity.createdAt),
        instantToEpochMillis(entity.updatedAt), instantToEpochMillis(entity.completedAt), entity.mealTypeRaw,
        uuidToString(entity.logicalRequestId), uuidToString(entity.currentAttemptId), entity.attemptNumber,
        entity.recoveryStateRaw, entity.failureCodeRaw, entity.failureStageRaw, entity.serverCacheStateRaw,
        entity.localCompletionStageRaw, entity.recognitionWeightGrams)
  }

  /**
   * The 14 values match ATTEMPT_COLUMNS in order. On an upsert update, attemptId is bound once
   * more as the 15th value, in the WHERE clause.
   */
  private fun attemptValues(entity: AnalysisJobAttemptEntity): List<Any?> = with(__calbankTypeConverters) {
    listOf(uuidToString(entity.attemptId), uuidToString(entity.jobId), uuidToString(entity.logicalRequestId),
        entity.attemptNumber, entity.idempotencyKey, entity.statusRaw, entity.serverCacheStateRaw,
        entity.localCompletionStageRaw, entity.failureCodeRaw, entity.failureStageRaw, entity.failureMessage,
        entity.retryable, instantToEpochMillis(entity.createdAt), instantToEpochMillis(entity.updatedAt))
  }

  public companion object {
    /**
     * These names are written into the INSERT SQL. A new column must be added here, in jobValues
     * and in toAnalysisJobEntity.
     */
    private val JOB_COLUMNS: List<String> = listOf("id", "kindRaw", "idempotencyKey", "statusRaw",
        "failureKindRaw", "failureMessage", "beforeMediaKey", "afterMediaKey", "mealId", "ownerUserId",
        "occurredAt", "captureSource", "totalWeightGrams", "weightSourceRaw", "includeNutrition",
        "languageCode", "editedFoodName", "editedIngredients", "additionalPrompt", "targetFoodId",
        "createdAt", "updatedAt", "completedAt", "mealTypeRaw", "logicalRequestId", "currentAttemptId",
        "attemptNumber", "recoveryStateRaw", "failureCodeRaw", "failureStageRaw", "serverCacheStateRaw",
        "localCompletionStageRaw", "recognitionWeightGrams")

    /**
     * These names feed both the insert SQL and the upsert's update SQL.
     */
    private val ATTEMPT_COLUMNS: List<String> = listOf("attemptId", "jobId", "logicalRequestId",
        "attemptNumber", "idempotencyKey", "statusRaw", "serverCacheStateRaw", "localCompletionStageRaw",
        "failureCodeRaw", "failureStageRaw", "failureMessage", "retryable", "createdAt", "updatedAt")

    /**
     * Returns an empty list because CalbankTypeConverters is built directly in this class with its
     * no-argument constructor.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}

/**
 * Columns are found by name, so the column order of SELECT * does not matter. Each non-null reader
 * throws when its column holds NULL.
 */
internal fun CalbankRow.toAnalysisJobEntity(): AnalysisJobEntity = AnalysisJobEntity(
  id = uuid("id"),
  kindRaw = text("kindRaw"),
  idempotencyKey = text("idempotencyKey"),
  statusRaw = text("statusRaw"),
  failureKindRaw = textOrNull("failureKindRaw"),
  failureMessage = textOrNull("failureMessage"),
  beforeMediaKey = textOrNull("beforeMediaKey"),
  afterMediaKey = textOrNull("afterMediaKey"),
  mealId = uuidOrNull("mealId"),
  ownerUserId = uuidOrNull("ownerUserId"),
  occurredAt = instantOrNull("occurredAt"),
  captureSource = textOrNull("captureSource"),
  totalWeightGrams = doubleOrNull("totalWeightGrams"),
  weightSourceRaw = textOrNull("weightSourceRaw"),
  includeNutrition = booleanOrNull("includeNutrition"),
  languageCode = textOrNull("languageCode"),
  editedFoodName = textOrNull("editedFoodName"),
  editedIngredients = stringListOrNull("editedIngredients"),
  additionalPrompt = textOrNull("additionalPrompt"),
  targetFoodId = uuidOrNull("targetFoodId"),
  createdAt = instant("createdAt"),
  updatedAt = instant("updatedAt"),
  completedAt = instantOrNull("completedAt"),
  mealTypeRaw = textOrNull("mealTypeRaw"),
  logicalRequestId = uuid("logicalRequestId"),
  currentAttemptId = uuid("currentAttemptId"),
  attemptNumber = int("attemptNumber"),
  recoveryStateRaw = text("recoveryStateRaw"),
  failureCodeRaw = textOrNull("failureCodeRaw"),
  failureStageRaw = textOrNull("failureStageRaw"),
  serverCacheStateRaw = text("serverCacheStateRaw"),
  localCompletionStageRaw = text("localCompletionStageRaw"),
  recognitionWeightGrams = doubleOrNull("recognitionWeightGrams"),
)

/**
 * A NULL retryable reads as null, and any non-zero number reads as true.
 */
internal fun CalbankRow.toAnalysisJobAttemptEntity(): AnalysisJobAttemptEntity = AnalysisJobAttemptEntity(
  attemptId = uuid("attemptId"),
  jobId = uuid("jobId"),
  logicalRequestId = uuid("logicalRequestId"),
  attemptNumber = int("attemptNumber"),
  idempotencyKey = text("idempotencyKey"),
  statusRaw = text("statusRaw"),
  serverCacheStateRaw = text("serverCacheStateRaw"),
  localCompletionStageRaw = text("localCompletionStageRaw"),
  failureCodeRaw = textOrNull("failureCodeRaw"),
  failureStageRaw = textOrNull("failureStageRaw"),
  failureMessage = textOrNull("failureMessage"),
  retryable = booleanOrNull("retryable"),
  createdAt = instant("createdAt"),
  updatedAt = instant("updatedAt"),
)
