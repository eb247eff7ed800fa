/*
 * Holds a writer id and the next counter value in a table whose string primary key is meant to
 * take only the SingletonKey value.
 */
package com.cysarel.app.data.local.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = "meal_mutation_writer_state")
data class MealMutationWriterStateEntity(
    @PrimaryKey
    @ColumnInfo(name = "key")
    val key: String,
    @ColumnInfo(name = "writerId")
    val writerId: UUID,
    @ColumnInfo(name = "nextCounter")
    val nextCounter: Long,
) {
    companion object {
        const val SingletonKey = "meal-mutation-writer-state"
    }
}
