/*
 * Upgrades version 11 to 12 by creating food_image_sync_outbox, with one row per taskKey, plus
 * three indexes that all start with ownerUserId.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object FoodImageSyncOutboxMigrations {
    val version11To12 = object : Migration(11, 12) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS food_image_sync_outbox (taskKey TEXT NOT NULL, ownerUserId TEXT NOT NULL, mealId TEXT NOT NULL, foodId TEXT NOT NULL, analysisJobId TEXT NOT NULL, mediaKey TEXT NOT NULL, pictureUrl TEXT NOT NULL, attemptCount INTEGER NOT NULL, nextAttemptAt INTEGER NOT NULL, lastError TEXT, createdAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL, PRIMARY KEY(taskKey))")
            // This unique index allows at most one outbox row per owner and analysisJobId, so
            // inserting a second row with the same pair violates the constraint even when its
            // taskKey differs.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_food_image_sync_outbox_ownerUserId_analysisJobId ON food_image_sync_outbox (ownerUserId, analysisJobId)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_food_image_sync_outbox_ownerUserId_nextAttemptAt ON food_image_sync_outbox (ownerUserId, nextAttemptAt)")
            db.execSQL("CREATE INDEX IF NOT EXISTS index_food_image_sync_outbox_ownerUserId_mealId ON food_image_sync_outbox (ownerUserId, mealId)")
        }
    }
}
