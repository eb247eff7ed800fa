/*
 * Upgrades the database from version 20 to 21 by creating four favorite-sync tables and their
 * indexes: a per-operation outbox, local projections keyed by projectionKey, canonical snapshots
 * keyed by snapshotKey, and one cursor row per owner. It only adds tables, so no existing rows are
 * touched. Every statement uses IF NOT EXISTS, so a table or index that is already present is
 * skipped rather than failing the upgrade.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object FavoriteCanonicalSyncMigrations {
    val version20To21: Migration = object : Migration(20, 21) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Each outbox row is keyed by operationId, and every nullable column, including
            // completedAt, completionStatus and all server* fields, may be NULL when a row is
            // inserted; isFavorite is an INTEGER because SQLite has no boolean type.
            db.execSQL(
                """
CREATE TABLE IF NOT EXISTS `favorite_mutation_outbox` (
    `operationId` TEXT NOT NULL,
    `ownerUserId` TEXT NOT NULL,
    `targetType` TEXT NOT NULL,
    `targetId` TEXT NOT NULL,
    `isFavorite` INTEGER NOT NULL,
    `lwwCounter` INTEGER NOT NULL,
    `lwwWriterId` TEXT NOT NULL,
    `attemptCount` INTEGER NOT NULL,
    `nextAttemptAt` INTEGER NOT NULL,
    `lastAttemptAt` INTEGER,
    `lastError` TEXT,
    `completedAt` INTEGER,
    `completionStatus` TEXT,
    `serverFavoriteId` TEXT,
    `serverChangeId` INTEGER,
    `serverLwwCounter` INTEGER,
    `serverLwwWriterId` TEXT,
    `serverUpdatedAt` INTEGER,
    `serverDeletedAt` INTEGER,
    `createdAt` INTEGER NOT NULL,
    `updatedAt` INTEGER NOT NULL,
    PRIMARY KEY(`operationId`)
)""".trimIndent(),
            )
            // Putting ownerUserId first lets one owner's rows be searched by nextAttemptAt without
            // scanning other owners' rows.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_favorite_mutation_outbox_ownerUserId_nextAttemptAt`\n" +
                    "ON `favorite_mutation_outbox` (`ownerUserId`, `nextAttemptAt`)",
            )
            // SQLite can use a left prefix of a composite index, so this one also serves lookups
            // on one owner's rows for a single targetType and targetId, whatever their
            // completedAt.
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                    "`index_favorite_mutation_outbox_ownerUserId_targetType_targetId_completedAt`\n" +
                    "ON `favorite_mutation_outbox` " +
                    "(`ownerUserId`, `targetType`, `targetId`, `completedAt`)",
            )
            db.execSQL(
                """
CREATE TABLE IF NOT EXISTS `favorite_local_projections` (
    `projectionKey` TEXT NOT NULL,
    `ownerUserId` TEXT NOT NULL,
    `targetType` TEXT NOT NULL,
    `targetId` TEXT NOT NULL,
    `isFavorite` INTEGER NOT NULL,
    `lwwCounter` INTEGER NOT NULL,
    `lwwWriterId` TEXT NOT NULL,
    `updatedAt` INTEGER NOT NULL,
    PRIMARY KEY(`projectionKey`)
)""".trimIndent(),
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                    "`index_favorite_local_projections_ownerUserId_targetType_isFavorite`\n" +
                    "ON `favorite_local_projections` (`ownerUserId`, `targetType`, `isFavorite`)",
            )
            db.execSQL(
                """
CREATE TABLE IF NOT EXISTS `favorite_canonical_snapshots` (
    `snapshotKey` TEXT NOT NULL,
    `favoriteId` TEXT NOT NULL,
    `ownerUserId` TEXT NOT NULL,
    `targetType` TEXT NOT NULL,
    `targetId` TEXT NOT NULL,
    `isFavorite` INTEGER NOT NULL,
    `changeId` INTEGER NOT NULL,
    `lwwCounter` INTEGER NOT NULL,
    `lwwWriterId` TEXT NOT NULL,
    `createdAt` INTEGER NOT NULL,
    `updatedAt` INTEGER NOT NULL,
    `deletedAt` INTEGER,
    PRIMARY KEY(`snapshotKey`)
)""".trimIndent(),
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS " +
                    "`index_favorite_canonical_snapshots_ownerUserId_changeId`\n" +
                    "ON `favorite_canonical_snapshots` (`ownerUserId`, `changeId`)",
            )
            // With ownerUserId as the primary key there is at most one cursor row per owner, and a
            // second insert for the same owner conflicts.
            db.execSQL(
                """
CREATE TABLE IF NOT EXISTS `favorite_canonical_cursors` (
    `ownerUserId` TEXT NOT NULL,
    `protocolVersion` INTEGER NOT NULL,
    `changeId` INTEGER NOT NULL,
    `snapshotInitialized` INTEGER NOT NULL,
    `rebuildRequired` INTEGER NOT NULL,
    `lastError` TEXT,
    PRIMARY KEY(`ownerUserId`)
)""".trimIndent(),
            )
        }
    }
}
