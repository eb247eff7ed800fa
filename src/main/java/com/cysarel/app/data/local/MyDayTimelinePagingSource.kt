/*
 * Serves the day timeline to Paging in fixed-size date windows that step back from a fixed newest
 * day. Each load turns a page index into an inclusive date range, fetches those timelines from the
 * repository, and stops offering older pages once the range reaches the oldest active meal day. A
 * Room observer added at construction invalidates the source, and the invalidated callback removes
 * that observer.
 */
package com.cysarel.app.data.local

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import com.cysarel.app.domain.meals.MyDayTimeline
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID

/**
 * Paging 3 [PagingSource] that loads [MyDayTimeline] entries from Room,
 * newest first, [daysPerPage] days per page.
 *
 * The pager key is a zero-based page index counted back from [newestDay]
 * (0 = the page ending at [newestDay], 1 = the page before it, ...).
 *
 * Invalidates automatically when the meals, foods or profiles tables change.
 */
class MyDayTimelinePagingSource(
    private val database: CalbankDatabase,
    private val repository: MyDayLocalRepository,
    private val newestDay: LocalDate,
    private val ownerUserId: UUID?,
    private val daysPerPage: Int = DEFAULT_DAYS_PER_PAGE,
) : PagingSource<Int, MyDayTimeline>() {

    companion object {
        const val DEFAULT_DAYS_PER_PAGE = 30

        /**
         * Two days before newestDay gives 2, and any day after newestDay gives null.
         */
        internal fun dayIndexFor(day: LocalDate, newestDay: LocalDate): Int? {
            val daysAgo = ChronoUnit.DAYS.between(day, newestDay).toInt()
            return daysAgo.takeIf { it >= 0 }
        }
    }

    private val invalidationObserver =
        object : InvalidationTracker.Observer(
            "meals",
            "foods",
            "profiles",
        ) {
            override fun onInvalidated(tables: Set<String>) {
                invalidate()
            }
        }

    init {
        database.invalidationTracker.addObserver(invalidationObserver)

        // Removing the observer on invalidation means sources Paging has already discarded stop
        // receiving table changes.
        registerInvalidatedCallback {
            database.invalidationTracker.removeObserver(invalidationObserver)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MyDayTimeline> =
        try {
            val pageIndex = params.key ?: 0
            // With 30 days per page, index 2 ends 60 days before newestDay and starts 89 days
            // before it, so pages never overlap.
            val pageEnd = newestDay.minusDays(pageIndex.toLong() * daysPerPage)
            val pageStart = pageEnd.minusDays(daysPerPage.toLong() - 1)

            val timelines =
                repository.timelinesForRange(
                    startDay = pageStart,
                    endDayInclusive = pageEnd,
                    ownerUserId = ownerUserId,
                )

            val oldestDay = repository.oldestActiveMealDay(ownerUserId)
            // Older pages stop when no active meal exists or this window already covers the oldest
            // one.
            val reachedEnd = oldestDay == null || pageStart <= oldestDay

            LoadResult.Page(
                data = timelines,
                prevKey = if (pageIndex - 1 >= 0) pageIndex - 1 else null,
                nextKey = if (reachedEnd) null else pageIndex + 1,
            )
        } catch (exception: Throwable) {
            // Failures reach Paging as an error result instead of escaping load.
            LoadResult.Error(exception)
        }

    override fun getRefreshKey(state: PagingState<Int, MyDayTimeline>): Int? {
        val anchorPosition = state.anchorPosition ?: return 0
        val anchorPage = state.closestPageToPosition(anchorPosition)
        // Derives the anchor page's own index from a neighbour key, falling back to the newest
        // page.
        return anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1) ?: 0
    }
}
