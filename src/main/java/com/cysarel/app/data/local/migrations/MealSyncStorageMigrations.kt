/*
 * Upgrades version 3 to 4 by adding owner and timestamp columns to meals and foods, then creating
 * the meal sync cursor and outbox tables and an index that starts with ownerUserId.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MealSyncStorageMigrations {
    val version3To4 = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // All four added columns are nullable, so existing meals and foods keep NULL in them;
            // no owner or timestamp is filled in.
            db.execSQL("ALTER TABLE meals ADD COLUMN ownerUserId TEXT")
            db.execSQL("ALTER TABLE foods ADD COLUMN ownerUserId TEXT")
            db.execSQL("ALTER TABLE foods ADD COLUMN updatedAt INTEGER")
            db.execSQL("ALTER TABLE foods ADD COLUMN deletedAt INTEGER")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_foods_ownerUserId ON foods (ownerUserId)")
            // ownerUserId is the primary key, which keeps at most one cursor row per owner,
            // holding a lastUpdatedAt and lastId pair.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS meal_sync_cursors (
                    ownerUserId TEXT NOT NULL,
                    lastUpdatedAt INTEGER NOT NULL,
                    lastId TEXT NOT NULL,
                    PRIMARY KEY(ownerUserId)
                )
                """.trimIndent()
            )
            // Rows are keyed by taskKey, operationRaw is stored as plain text, and attemptCount
            // and nextAttemptAt are NOT NULL, so every insert must supply them.
            db.execSQL(
                """
                CREATE TABLE IF NOT EXISTS meal_sync_outbox (
                    taskKey TEXT NOT NULL,
                    ownerUserId TEXT NOT NULL,
                    mealId TEXT NOT NULL,
                    operationRaw TEXT NOT NULL,
                    attemptCount INTEGER NOT NULL,
                    nextAttemptAt INTEGER NOT NULL,
                    lastError TEXT,
                    createdAt INTEGER NOT NULL,
                    updatedAt INTEGER NOT NULL,
                    PRIMARY KEY(taskKey)
                )
                """.trimIndent()
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS index_meal_sync_outbox_ownerUserId_nextAttemptAt\n" +
                    "ON meal_sync_outbox (ownerUserId, nextAttemptAt)"
            )
        }
    }
}
