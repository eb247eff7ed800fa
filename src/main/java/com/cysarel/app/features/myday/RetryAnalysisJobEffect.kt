/*
 * Retries one local analysis job through the runtime and reports the result to the user as a
 * status message. Afterwards it reloads the timeline data for the day the job occurred on. run is
 * the only entry point and must be called from a coroutine. It always ends by removing the job id
 * from the shared set of jobs being retried, which clears the job's in-progress mark for the
 * screen.
 */
package com.cysarel.app.features.myday

import androidx.compose.runtime.MutableState
import androidx.paging.compose.LazyPagingItems

import com.cysarel.app.app.lifecycle.AuthenticatedWorkspaceFoodAnalysisIntakeOutcome
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.AnalysisJobExecutionOutcome
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.domain.analysis.LocalAnalysisJob
import com.cysarel.app.domain.meals.MyDayMonthCalendar
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.MyDayWeekOverview

import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

import kotlinx.coroutines.CoroutineScope

/**
 * A new instance is built for each retry, so job is fixed. The MutableState holders are shared
 * with the screen, which means the message, the refreshed timelines and the retrying set written
 * here show up there.
 */
internal class RetryAnalysisJobEffect(
    private val runtime: CalbankAppRuntime,
    private val job: LocalAnalysisJob,
    private val zoneId: ZoneId,
    private val statusMessageState: MutableState<String?>,
    private val dayPagingItems: LazyPagingItems<com.cysarel.app.domain.meals.MyDayTimeline>,
    private val scope: CoroutineScope,
    private val today: LocalDate,
    private val repository: MyDayLocalRepository,
    private val authenticatedOwnerId: UUID,
    private val todayTimelineState: MutableState<MyDayTimeline?>,
    private val dayVisibleDayState: MutableState<LocalDate?>,
    private val timelineState: MutableState<MyDayTimeline?>,
    private val weekOverviewState: MutableState<MyDayWeekOverview?>,
    private val monthCalendarState: MutableState<MyDayMonthCalendar?>,
    private val retryingAnalysisJobIdsState: MutableState<Set<UUID>>,
) {
    /**
     * The order matters. The status message is set before the refresh starts, and the id removal
     * comes last, in finally, so the job stays marked as retrying until every step has finished.
     */
    suspend fun run() {
        // finally also runs when the retry or the refresh throws, or when the coroutine is
        // cancelled, so a job id cannot stay stuck in the retrying set.
        try {
            val outcome = runtime.retryWorkspaceAnalysisJob(job)
            // This when is used as an expression with no else branch, so it must cover every
            // outcome. A new outcome type or execution value will not compile until it gets a
            // message here.
            statusMessageState.value = when (outcome) {
                // A null outcome shows the same generic text as Rejected.
                null -> "Unable to retry recognition. Please try again."
                is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Executed -> when (outcome.execution) {
                    AnalysisJobExecutionOutcome.Completed -> "Recognition completed."
                    AnalysisJobExecutionOutcome.Failed -> "Recognition retry failed. Open Error details for more information."
                    AnalysisJobExecutionOutcome.DeferredForRecovery -> "Recognition is waiting for the connection to recover."
                    AnalysisJobExecutionOutcome.Ignored -> "Recognition is already up to date."
                }
                is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Replayed -> "The recognition result was already applied."
                is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Conflict -> "Recognition is already being handled."
                is AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.Rejected -> "Unable to retry recognition. Please try again."
                // This case is matched by equality rather than with is, because this outcome is a
                // single object with no data.
                AuthenticatedWorkspaceFoodAnalysisIntakeOutcome.SkippedNotAuthenticated -> "Please sign in to retry recognition."
            }
            // The refresh runs for every outcome, including null and failures, but only when the
            // job has an occurrence time. Without one, no day can be determined and nothing is
            // reloaded.
            if (job.occurredAt != null) {
                // The calendar day is taken in zoneId, so the same timestamp can fall on different
                // days in different zones.
                val occurredDay = job.occurredAt
                    .atZone(zoneId)
                    .toLocalDate()
                // Only targetDate is refreshed. The helper receives the paging items and the day,
                // week and month state holders so it has every view's state for that day's
                // refresh. It runs inside try, so a failure here still clears the retrying mark.
                if (occurredDay != null) refreshTimelineDayLocally(
                    dayPagingItems = dayPagingItems,
                    scope = scope,
                    today = today,
                    repository = repository,
                    authenticatedOwnerId = authenticatedOwnerId,
                    todayTimeline = todayTimelineState,
                    dayVisibleDay = dayVisibleDayState,
                    timeline = timelineState,
                    weekOverview = weekOverviewState,
                    monthCalendar = monthCalendarState,
                    targetDate = occurredDay,
                )
            }
        } finally {
            // The job is no longer being retried, whether or not the retry succeeded.
            retryingAnalysisJobIdsState.value -= job.id
        }
    }
}
