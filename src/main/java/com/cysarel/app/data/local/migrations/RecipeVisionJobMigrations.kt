/*
 * Holds four migrations for the recipe vision tables. Room selects a migration by its start and
 * end versions, so the order they are declared in here does not matter. 8 to 9 creates the job
 * table, 9 to 10 adds status columns, 10 to 11 makes uniqueness per owner and adds a results
 * table, and 21 to 22 adds one nullable column.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object RecipeVisionJobMigrations {
  val version21To22 = object : Migration(21, 22) {
    override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL(
        "ALTER TABLE recipe_vision_jobs " +
          "ADD COLUMN previousIngredientNamesJson TEXT",
      )
    }
  }

  val version8To9 = object : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("CREATE TABLE IF NOT EXISTS recipe_vision_jobs (id TEXT NOT NULL, capabilityRaw TEXT NOT NULL, idempotencyKey TEXT NOT NULL, mediaKey TEXT NOT NULL, includeNutrition INTEGER, languageCode TEXT, namingIngredientsJson TEXT, createdAt INTEGER NOT NULL, updatedAt INTEGER NOT NULL, PRIMARY KEY(id))")
      db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_recipe_vision_jobs_capabilityRaw_idempotencyKey ON recipe_vision_jobs (capabilityRaw, idempotencyKey)")
    }
  }

  val version9To10 = object : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
      // SQLite needs a default for an added NOT NULL column; the UPDATE that follows then sets
      // statusRaw to 'pending' on every existing row.
      db.execSQL("ALTER TABLE recipe_vision_jobs ADD COLUMN statusRaw TEXT NOT NULL DEFAULT 'pending'")
      db.execSQL("ALTER TABLE recipe_vision_jobs ADD COLUMN failureMessage TEXT")
      db.execSQL("UPDATE recipe_vision_jobs SET statusRaw = 'pending'")
    }
  }

  val version10To11 = object : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("ALTER TABLE recipe_vision_jobs ADD COLUMN ownerUserId TEXT")
      // The old unique index is dropped first because it would keep capabilityRaw and
      // idempotencyKey unique across all owners. In the new index, migrated rows whose ownerUserId
      // is NULL never collide, since SQLite treats NULLs in a unique index as distinct.
      db.execSQL("DROP INDEX IF EXISTS index_recipe_vision_jobs_capabilityRaw_idempotencyKey")
      db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_recipe_vision_jobs_ownerUserId_capabilityRaw_idempotencyKey ON recipe_vision_jobs (ownerUserId, capabilityRaw, idempotencyKey)")
      // Each result is keyed by its jobId, which references recipe_vision_jobs.id; when SQLite
      // foreign key enforcement is on, deleting a job also deletes its result.
      db.execSQL("CREATE TABLE IF NOT EXISTS recipe_vision_results (jobId TEXT NOT NULL, ownerUserId TEXT NOT NULL, capabilityRaw TEXT NOT NULL, mediaKey TEXT NOT NULL, payloadJson TEXT NOT NULL, completedAt INTEGER NOT NULL, PRIMARY KEY(jobId), FOREIGN KEY(jobId) REFERENCES recipe_vision_jobs(id) ON UPDATE NO ACTION ON DELETE CASCADE)")
      db.execSQL("CREATE INDEX IF NOT EXISTS index_recipe_vision_results_ownerUserId_mediaKey ON recipe_vision_results (ownerUserId, mediaKey)")
    }
  }
}
