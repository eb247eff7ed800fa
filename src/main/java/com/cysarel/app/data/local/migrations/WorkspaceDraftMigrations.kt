/*
 * Adds columns to workspace_draft_photos in two upgrades, 16 to 17 and then 17 to 18.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object WorkspaceDraftMigrations {
    val version17To18 = object : Migration(17, 18) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The two weight columns are nullable, but weightStable is NOT NULL and needs its
            // default, so existing rows read 0 there.
            db.execSQL("ALTER TABLE workspace_draft_photos ADD COLUMN weightSourceRawValue TEXT")
            db.execSQL("ALTER TABLE workspace_draft_photos ADD COLUMN weightCapturedAt INTEGER")
            db.execSQL(
                "ALTER TABLE workspace_draft_photos " +
                    "ADD COLUMN weightStable INTEGER NOT NULL DEFAULT 0",
            )
        }
    }

    val version16To17 = object : Migration(16, 17) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Every existing photo receives the same defaults, for example orderIndex 0 and
            // occurredAt 0, so after the upgrade they all tie when sorted by either column.
            db.execSQL(
                "ALTER TABLE workspace_draft_photos " +
                    "ADD COLUMN sourceIdentity TEXT NOT NULL DEFAULT ''",
            )
            db.execSQL(
                "ALTER TABLE workspace_draft_photos " +
                    "ADD COLUMN occurredAt INTEGER NOT NULL DEFAULT 0",
            )
            db.execSQL(
                "ALTER TABLE workspace_draft_photos " +
                    "ADD COLUMN orderIndex INTEGER NOT NULL DEFAULT 0",
            )
        }
    }
}
