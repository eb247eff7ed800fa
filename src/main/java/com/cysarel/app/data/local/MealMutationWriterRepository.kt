/*
 * Keeps one writer-state row, under a fixed key, holding a writer UUID and a counter, and builds
 * last-writer-wins stamps from it. Both methods read and write that row inside a Room transaction,
 * so the read and the write happen together.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.MealMutationWriterStateEntity
import com.cysarel.app.domain.meals.MealLwwStamp
import com.cysarel.app.domain.meals.MealMutationCounter
import java.time.Instant
import java.util.UUID

class MealMutationWriterRepository(
    private val database: CalbankDatabase,
) {
    /**
     * The first call creates the writer id and later calls reuse it. The stamp holds the same
     * counter value that was just stored.
     */
    suspend fun allocate(now: Instant): MealLwwStamp = database.withTransaction {
        val dao = database.mealSyncDao()
        val current = dao.writerState()
        val writerId = current?.writerId ?: UUID.randomUUID()
        val counter = MealMutationCounter.next(current?.nextCounter ?: 0L, now)
        dao.upsertWriterState(
            MealMutationWriterStateEntity(
                "meal-mutation-writer-state",
                writerId,
                counter,
            ),
        )
        MealLwwStamp(counter, writerId)
    }

    suspend fun observe(counter: Long) {
        require(counter >= 0L) { "Observed Meal counter must not be negative." }
        database.withTransaction {
            val dao = database.mealSyncDao()
            val current = dao.writerState()
            // The counter never goes down: an equal or smaller value leaves the row as it is. If
            // no row exists yet, one is created with a new writer id.
            if (current == null) {
                dao.upsertWriterState(
                    MealMutationWriterStateEntity(
                        "meal-mutation-writer-state",
                        UUID.randomUUID(),
                        counter,
                    ),
                )
            } else if (counter > current.nextCounter) {
                dao.upsertWriterState(current.copy(nextCounter = counter))
            }
        }
    }
}
