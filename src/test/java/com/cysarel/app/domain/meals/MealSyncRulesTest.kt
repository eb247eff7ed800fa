/*
 * Exercises the meal sync rules: whether a record falls after a cursor, which cursor a persisted
 * batch leaves, how a remote record merges with the local one, and how the mutation counter
 * advances. Records differ only in id, timestamp and payload, so each assertion isolates one
 * ordering rule.
 */
package com.cysarel.app.domain.meals

import java.time.Instant
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MealSyncRulesTest {
    private val t = Instant.parse("2026-03-01T10:00:00Z")
    private val low = UUID.fromString("10000000-0000-0000-0000-000000000000")
    // Its most significant half is negative, so UUID.compareTo puts it below `low`; the string does not.
    private val high = UUID.fromString("80000000-0000-0000-0000-000000000000")

    private fun record(id: UUID, at: Instant, payload: String = "p") = MealSyncRecord(id, at, null, payload)

    @Test
    fun cursorOrdersByTimeThenCanonicalIdString() {
        val cursor = MealSyncCursor(t, low)
        assertTrue(MealSyncRules.includesAfterCursor(record(high, t), cursor))
        // Same time and same id is not after the cursor, so the cursor itself is excluded.
        assertFalse(MealSyncRules.includesAfterCursor(record(low, t), cursor))
        assertFalse(MealSyncRules.includesAfterCursor(record(high, t.minusMillis(1)), cursor))
        val batch = listOf(record(high, t), record(low, t.plusMillis(1)), record(high, t.minusSeconds(5)))
        // The result is the greatest (time, id) pair in the batch, here the middle record at t
        // plus 1 ms, not the last one listed.
        assertEquals(MealSyncCursor(t.plusMillis(1), low), MealSyncRules.cursorAfterPersistedBatch(batch))
    }

    @Test
    fun laterWriteWinsAndTiesGoToRemote() {
        val remote = record(low, t, "remote")
        assertEquals(MealRemoteMerge.Applied(remote), MealSyncRules.mergeRemote(null, remote))
        assertEquals(MealRemoteMerge.Applied(remote), MealSyncRules.mergeRemote(record(low, t, "local"), remote))
        val newerLocal = record(low, t.plusSeconds(1), "local")
        assertEquals(MealRemoteMerge.IgnoredLocalNewer(newerLocal), MealSyncRules.mergeRemote(newerLocal, remote))
    }

    @Test
    fun mutationCounterIncreasesAndFollowsTheClock() {
        // Both cases fit taking the larger of previous plus one and the clock's epoch
        // milliseconds: 500 + 1 beats 400, while 1,000 beats 501.
        assertEquals(501L, MealMutationCounter.next(500L, Instant.ofEpochMilli(400)))
        assertEquals(1_000L, MealMutationCounter.next(500L, Instant.ofEpochMilli(1_000)))
        assertTrue(runCatching { MealMutationCounter.next(-1L, t) }.isFailure)
    }
}
