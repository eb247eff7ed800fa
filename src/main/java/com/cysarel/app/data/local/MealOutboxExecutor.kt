/*
 * Uploads a user's due meal outbox entries through the gateway, then deletes each entry that
 * succeeds and reschedules each failure with exponential backoff. Each entry is checked in order:
 * its migration status and operation, then whether its local meal exists, then upload readiness,
 * and only then is the meal uploaded together with its foods. An entry whose meal no longer exists
 * is parked for reconciliation.
 */
package com.cysarel.app.data.local

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.core.logging.AppLogger
import com.cysarel.app.core.logging.toDiagnosticSummary
import com.cysarel.app.data.local.dao.MealSyncDao
import java.time.Instant
import java.util.UUID
import kotlin.math.min

class MealOutboxExecutor(
    private val dao: MealSyncDao,
    private val gateway: MealRemoteUploadGateway,
    private val readiness: MealUploadReadiness = MealUploadReadiness.AlwaysReady,
    private val logger: AppLogger? = null,
) {
    suspend fun executeDue(ownerUserId: UUID, now: Instant): OutboxExecutionResult {
        var ok = 0
        var fail = 0
        dao.dueOutboxEntries(ownerUserId, now).forEach { entry ->
            val op = runCatching { MealOutboxOperation.valueOf(entry.operationRaw) }.getOrNull()
            // Entries in these migration states, or with an unknown operation, are left untouched.
            if (entry.migrationStatusRaw == "canonical" || entry.migrationStatusRaw == "legacy_requires_reconciliation" || entry.migrationStatusRaw == "canonical_conflict" || op == null) return@forEach
            val meal = dao.mealForUser(entry.mealId, ownerUserId)
            // With no local meal the entry is marked legacy_requires_reconciliation and its next
            // attempt is set to the far future, so the status check above skips it on every later
            // run.
            if (meal == null) { dao.upsertOutboxEntry(entry.copy(migrationStatusRaw = "legacy_requires_reconciliation", nextAttemptAt = Instant.ofEpochMilli(Long.MAX_VALUE), lastError = "Historical Meal outbox has no local parent.", updatedAt = now)); return@forEach }
            // Only an Upsert waits for readiness, and it is neither counted nor changed, so it
            // stays due next run.
            if (entry.operationRaw == "Upsert" && !readiness.isReady(ownerUserId, meal.id)) return@forEach
            try {
                val foods = dao.foodsForMeal(ownerUserId, meal.id)
                gateway.upload(ownerUserId, meal, foods, op)
                // The entry is deleted only after the upload returns; a throwing upload keeps it
                // for retry.
                dao.deleteOutboxEntry(entry.taskKey, ownerUserId)
                ok++
            } catch (e: Exception) {
                fail++
                runCatching {
                    // Logging is wrapped so a logger failure cannot stop the reschedule below.
                    logger?.event(
                        AppLogCategory.Supabase,
                        AppLogLevel.error,
                        caller = "meal-sync-outbox",
                        command = "upload",
                        operationId = "retryable-failure",
                        aggregateId = entry.mealId.toString(),
                        attemptCount = entry.attemptCount + 1,
                        diagnostic = e.toDiagnosticSummary(),
                        metadata = mapOf(
                            "task_key" to entry.taskKey,
                            "operation" to entry.operationRaw,
                        ),
                    )
                }
                // Delay doubles per attempt and is capped at 64 seconds: attemptCount 0 gives 2 s,
                // 3 gives 16 s, and 5 or more gives 64 s.
                val backoffSeconds = 2L * (1L shl min(entry.attemptCount, 5))
                dao.upsertOutboxEntry(entry.copy(attemptCount = entry.attemptCount + 1, nextAttemptAt = now.plusSeconds(backoffSeconds), lastError = e.message, updatedAt = now))
            }
        }
        // Skipped entries appear in neither count.
        return OutboxExecutionResult(ok, fail)
    }
}
