/*
 * Writes a fixed barcode-analysis meal into the local My Day data for one day. It then refreshes
 * the persistence summary and the recent log events in the state store, and reports the result
 * through a callback. The local data graph and the logger are optional, and each is skipped when
 * null, so the write still happens without them. The callback runs on the main dispatcher.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.core.logging.AppLogCategory
import com.cysarel.app.core.logging.AppLogLevel
import com.cysarel.app.data.local.MyDayFixtureWriteResult
import com.cysarel.app.data.local.MyDayLocalRepository
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CalbankAppRuntimeInsertWorkspaceBarcodeAnalysisFixtureMeal {
    suspend fun insertWorkspaceBarcodeAnalysisFixtureMeal(
        repository: MyDayLocalRepository,
        day: LocalDate,
        runtime: CalbankAppRuntime,
        onResultMessage: (String) -> Unit,
    ) {
        // The result is either Inserted or AlreadyPresent. Its name is logged as the outcome and
        // mapped to a message below.
        val result = repository.addWorkspaceBarcodeAnalysisFixtureMeal(day)
        // This is refreshed after the write so the summary reflects it. It is skipped when any
        // link in the chain, or the summary itself, is null.
        runtime.localDataGraph?.localPersistenceRepository?.prepareSummary()?.let { summary ->
            runtime.stateStore.setLocalPersistenceSummary(summary)
        }
        runtime.appLogger?.let { logger ->
            logger.event(
                category = AppLogCategory.MyDay,
                level = AppLogLevel.info,
                context = "workspace-barcode-analysis",
                operation = "insert-my-day-fixture",
                outcome = result.name,
                payload = mapOf("day" to day.toString()),
            )
            // This is read after event() so the list includes the entry just logged.
            runtime.stateStore.setRecentLogEvents(logger.recent())
        }
        val message =
            when (result) {
                MyDayFixtureWriteResult.Inserted ->
                    "My Day insertion uses app-private Room fixture: inserted"
                MyDayFixtureWriteResult.AlreadyPresent ->
                    "My Day insertion uses app-private Room fixture: already present"
            }
        // Main.immediate runs the callback in place when already on the main thread and switches
        // to it otherwise, so the callback can touch UI state.
        withContext(Dispatchers.Main.immediate) {
            onResultMessage(message)
        }
    }
}
