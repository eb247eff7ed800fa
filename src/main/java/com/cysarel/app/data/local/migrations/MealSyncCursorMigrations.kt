/*
 * Upgrades version 12 to 13 by adding lastUpdatedAtRaw; SQLite needs a default for an added NOT
 * NULL column, so every existing cursor row receives it.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MealSyncCursorMigrations {
    val version12To13 = object : Migration(12, 13) {
        override fun migrate(db: SupportSQLiteDatabase) {
            db.execSQL("ALTER TABLE meal_sync_cursors ADD COLUMN lastUpdatedAtRaw TEXT NOT NULL DEFAULT ''")
        }
    }
}
