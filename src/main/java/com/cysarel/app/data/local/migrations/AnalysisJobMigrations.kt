/*
 * Holds Room schema migrations that create and extend the analysis job tables and add a food
 * recognition cache. Each object covers one version step and runs raw SQL on the open database,
 * and Room runs a step when an upgrade crosses its start and end versions. The 14-to-15 step adds
 * attempt columns to analysis_jobs and then seeds analysis_job_attempts from them, so its
 * statements must keep that order. Every CREATE uses IF NOT EXISTS, so it does not fail when the
 * table or index is already present.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object AnalysisJobMigrations {
    /**
     * Creates the jobs table with a text primary key. Timestamps are INTEGER columns, and only
     * completedAt may be NULL.
     */
    val version2To3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS analysis_jobs (
                    id TEXT NOT NULL,
                    kindRaw TEXT NOT NULL,
                    idempotencyKey TEXT NOT NULL,
                    statusRaw TEXT NOT NULL,
                    failureKindRaw TEXT,
                    failureMessage TEXT,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    completedAt INTEGER,
                    PRIMARY KEY(id)
                )
                """.trimIndent()
            )
            // The unique index rejects a second row with the same kindRaw and idempotencyKey pair,
            // so each key maps to at most one job per kind.
            db.execSQL(
                """
                CREATE UNIQUE INDEX IF NOT EXISTS index_analysis_jobs_kindRaw_idempotencyKey
                ON analysis_jobs (kindRaw, idempotencyKey)
                """.trimIndent()
            )
            // Status comes first in the index, so lookups can filter by status and then range or
            // sort by createdAt.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_analysis_jobs_statusRaw_createdAt
                ON analysis_jobs (statusRaw, createdAt)
                """.trimIndent()
            )
        }
    }

    val version4To5 = object : Migration(4, 5) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite adds one column per ALTER TABLE statement, which is why the list is looped.
            // All thirteen columns are nullable with no default, so existing rows read NULL in
            // each of them.
            listOf(
                "beforeMediaKey TEXT",
                "afterMediaKey TEXT",
                "mealId TEXT",
                "ownerUserId TEXT",
                "occurredAt INTEGER",
                "captureSource TEXT",
                "totalWeightGrams REAL",
                "weightSourceRaw TEXT",
                "includeNutrition INTEGER",
                "languageCode TEXT",
                "editedFoodName TEXT",
                "editedIngredients TEXT",
                "additionalPrompt TEXT",
            ).forEach { column ->
                db.execSQL("ALTER TABLE analysis_jobs ADD COLUMN $column")
            }
        }
    }

    val version5To6 = object : Migration(5, 6) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The column is nullable, so jobs created before this step keep NULL here.
            db.execSQL("ALTER TABLE analysis_jobs ADD COLUMN targetFoodId TEXT")
        }
    }

    val version13To14 = object : Migration(13, 14) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The column is nullable, so existing jobs read NULL for the meal type.
            db.execSQL("ALTER TABLE analysis_jobs ADD COLUMN mealTypeRaw TEXT")
        }
    }

    val version14To15 = object : Migration(14, 15) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite only adds a NOT NULL column to a filled table when it has a DEFAULT. Existing
            // rows therefore get '', '', 1, 'none', 'unknown' and 'not_started'.
            listOf(
                "logicalRequestId TEXT NOT NULL DEFAULT ''",
                "currentAttemptId TEXT NOT NULL DEFAULT ''",
                "attemptNumber INTEGER NOT NULL DEFAULT 1",
                "recoveryStateRaw TEXT NOT NULL DEFAULT 'none'",
                "failureCodeRaw TEXT",
                "failureStageRaw TEXT",
                "serverCacheStateRaw TEXT NOT NULL DEFAULT 'unknown'",
                "localCompletionStageRaw TEXT NOT NULL DEFAULT 'not_started'",
            ).forEach { column -> db.execSQL("ALTER TABLE analysis_jobs ADD COLUMN $column") }
            // Makes each existing job its own logical request and current attempt, so a job with
            // id X gets X in both columns. Without this step, every row would share the same
            // default currentAttemptId, which becomes the attempt key below, and INSERT OR IGNORE
            // would keep only one attempt.
            db.execSQL("UPDATE analysis_jobs SET logicalRequestId = id, currentAttemptId = id")
            // Stores one row per attempt, keyed by attemptId and linked to its job through jobId.
            // retryable is a nullable INTEGER, so it can be 1, 0 or unknown.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS analysis_job_attempts (
                    attemptId TEXT NOT NULL,
                    jobId TEXT NOT NULL,
                    logicalRequestId TEXT NOT NULL,
                    attemptNumber INTEGER NOT NULL,
                    idempotencyKey TEXT NOT NULL,
                    statusRaw TEXT NOT NULL,
                    serverCacheStateRaw TEXT NOT NULL,
                    localCompletionStageRaw TEXT NOT NULL,
                    failureCodeRaw TEXT,
                    failureStageRaw TEXT,
                    failureMessage TEXT,
                    retryable INTEGER,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    PRIMARY KEY(attemptId)
                )
                """.trimIndent()
            )
            // Allows only one attempt for each number within a logical request.
            db.execSQL(
                """
                CREATE UNIQUE INDEX IF NOT EXISTS index_analysis_job_attempts_logicalRequestId_attemptNumber
                ON analysis_job_attempts (logicalRequestId, attemptNumber)
                """.trimIndent()
            )
            // Lets a job's attempts be listed in creation order.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_analysis_job_attempts_jobId_createdAt
                ON analysis_job_attempts (jobId, createdAt)
                """.trimIndent()
            )
            // Backfills one attempt per existing job from its status, failure and timestamp
            // fields. failureKindRaw maps to retryable as follows: 'retryable' gives 1,
            // 'quota_exhausted' or 'non_retryable' give 0, and any other value or NULL gives NULL.
            // OR IGNORE skips any row that would clash on attemptId or on the logicalRequestId and
            // attemptNumber pair.
            db.execSQL(
                """
                INSERT OR IGNORE INTO analysis_job_attempts (
                    attemptId, jobId, logicalRequestId, attemptNumber, idempotencyKey,
                    statusRaw, serverCacheStateRaw, localCompletionStageRaw,
                    failureCodeRaw, failureStageRaw, failureMessage, retryable,
                    createdAt, updatedAt
                )
                SELECT currentAttemptId, id, logicalRequestId, attemptNumber, idempotencyKey,
                       statusRaw, serverCacheStateRaw, localCompletionStageRaw,
                       failureCodeRaw, failureStageRaw, failureMessage,
                       CASE failureKindRaw WHEN 'retryable' THEN 1 WHEN 'quota_exhausted' THEN 0 WHEN 'non_retryable' THEN 0 ELSE NULL END,
                       createdAt, updatedAt
                FROM analysis_jobs
                """.trimIndent()
            )
        }
    }

    val version15To16 = object : Migration(15, 16) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Each row is keyed by the sourceIdentity and semanticsKey pair. The model and
            // semantic versions, language and nutrition flag are stored beside the key, not inside
            // it, and expiresAt may be NULL.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS food_recognition_cache (
                    sourceIdentity TEXT NOT NULL,
                    semanticsKey TEXT NOT NULL,
                    modelVersion TEXT NOT NULL,
                    semanticVersion TEXT NOT NULL,
                    includeNutrition INTEGER NOT NULL,
                    languageCode TEXT,
                    resultJson TEXT NOT NULL,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    expiresAt INTEGER,
                    PRIMARY KEY(sourceIdentity, semanticsKey)
                )
                """.trimIndent()
            )
            // The expiresAt index lets queries that compare expiry times avoid scanning the whole
            // cache.
            db.execSQL(
                """
                CREATE INDEX IF NOT EXISTS index_food_recognition_cache_expiresAt
                ON food_recognition_cache (expiresAt)
                """.trimIndent()
            )
        }
    }

    val version18To19 = object : Migration(18, 19) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The column is nullable, so existing jobs have no recognition weight until one is
            // written.
            db.execSQL("ALTER TABLE analysis_jobs ADD COLUMN recognitionWeightGrams REAL")
        }
    }
}
