/*
 * Upgrades version 1 to 2 by adding three columns to foods; existing rows get portionCoefficient
 * 1.0 and NULL in the two nullable columns.
 */
package com.cysarel.app.data.local.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object FoodContractMigrations {
  val version1To2: Migration = object : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
      db.execSQL("ALTER TABLE foods ADD COLUMN portionCoefficient REAL NOT NULL DEFAULT 1.0")
      db.execSQL("ALTER TABLE foods ADD COLUMN portionLabel TEXT")
      db.execSQL("ALTER TABLE foods ADD COLUMN weightSource TEXT")
    }
  }
}
