/*
 * Upgrades version 19 to 20 by creating the recipe-sync tables: a mutation outbox keyed by
 * operationId, canonical snapshots keyed by snapshotKey, and one cursor row per owner, each with
 * indexes that start with ownerUserId. Only new tables are added, each with IF NOT EXISTS, so
 * existing data is untouched and a table or index that is already present is skipped.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object RecipeCanonicalSyncMigrations {
    val version19To20: Migration = object : Migration(19, 20) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Each operation stores its request payload and local projection as JSON text;
            // requiresCoverUpload is a 0/1 INTEGER, while localCoverPath, payloadPreparedAt and
            // all completion and server* columns may be NULL.
            db.execSQL(
                """
CREATE TABLE IF NOT EXISTS `recipe_mutation_outbox` (
    `operationId` TEXT NOT NULL,
    `ownerUserId` TEXT NOT NULL,
    `recipeId` TEXT NOT NULL,
    `lwwCounter` INTEGER NOT NULL,
    `lwwWriterId` TEXT NOT NULL,
    `requestPayloadJson` TEXT NOT NULL,
    `localProjectionJson` TEXT NOT NULL,
    `localCoverPath` TEXT,
    `requiresCoverUpload` INTEGER NOT NULL,
    `payloadPreparedAt` INTEGER,
    `localUpdatedAt` INTEGER NOT NULL,
    `attemptCount` INTEGER NOT NULL,
    `nextAttemptAt` INTEGER NOT NULL,
    `lastAttemptAt` INTEGER,
    `lastError` TEXT,
    `completedAt` INTEGER,
    `completionStatus` TEXT,
    `serverRevision` INTEGER,
    `serverChangeId` INTEGER,
    `serverLwwCounter` INTEGER,
    `serverLwwWriterId` TEXT,
    `createdAt` INTEGER NOT NULL,
    `updatedAt` INTEGER NOT NULL,
    PRIMARY KEY(`operationId`)
)
""".trimIndent(),
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_recipe_mutation_outbox_ownerUserId_nextAttemptAt`\n" +
                    "ON `recipe_mutation_outbox` (`ownerUserId`, `nextAttemptAt`)",
            )
            // Because recipeId comes second, a left prefix of this index serves lookups on one
            // owner's rows for a single recipe, and completedAt narrows them further.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                    "`index_recipe_mutation_outbox_ownerUserId_recipeId_completedAt`\n" +
                    "ON `recipe_mutation_outbox` (`ownerUserId`, `recipeId`, `completedAt`)",
            )
            // The snapshot body is kept in the single aggregateJson text column, next to its
            // changeId and serverRevision.
            db.execSQL(
                """
CREATE TABLE IF NOT EXISTS `recipe_canonical_snapshots` (
    `snapshotKey` TEXT NOT NULL,
    `ownerUserId` TEXT NOT NULL,
    `recipeId` TEXT NOT NULL,
    `changeId` INTEGER NOT NULL,
    `serverRevision` INTEGER NOT NULL,
    `lwwCounter` INTEGER NOT NULL,
    `lwwWriterId` TEXT NOT NULL,
    `aggregateJson` TEXT NOT NULL,
    `updatedAt` INTEGER NOT NULL,
    PRIMARY KEY(`snapshotKey`)
)
""".trimIndent(),
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_recipe_canonical_snapshots_ownerUserId_changeId`\n" +
                    "ON `recipe_canonical_snapshots` (`ownerUserId`, `changeId`)",
            )
            // This table has the same columns as favorite_canonical_cursors, and ownerUserId is
            // its primary key, so each owner has at most one recipe cursor row.
            db.execSQL(
                """
CREATE TABLE IF NOT EXISTS `recipe_canonical_cursors` (
    `ownerUserId` TEXT NOT NULL,
    `protocolVersion` INTEGER NOT NULL,
    `changeId` INTEGER NOT NULL,
    `snapshotInitialized` INTEGER NOT NULL,
    `rebuildRequired` INTEGER NOT NULL,
    `lastError` TEXT,
    PRIMARY KEY(`ownerUserId`)
)
""".trimIndent(),
            )
        }
    }
}
