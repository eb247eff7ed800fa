/*
 * Writes locally stored meals to Health Connect as nutrition, either one meal after a change or
 * every active meal of a user in a backfill. Both paths read meals and foods through the meal sync
 * DAO, map them with HealthConnectMealMapper and pass the result to the writer. A shared mutex
 * runs them one at a time, and store state is checked again right before each write.
 */
package com.cysarel.app.domain.health

import com.cysarel.app.data.local.CalbankDatabase
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class HealthConnectMealExportCoordinator(
    private val database: CalbankDatabase,
    private val store: HealthConnectStore,
    private val writer: HealthConnectNutritionWriter,
    private val reportError: (Throwable) -> Unit = {}
) {
    // Held for the whole of each call, so changed and backfill on one instance never interleave
    // their reads and writes.
    private val mutex = Mutex()

    /**
     * Reconciles a single meal with Health Connect. A meal without nutrition is
     * reconciled even when nutrition export is off, so that earlier exports are cleared.
     */
    suspend fun changed(ownerUserId: UUID, mealId: UUID) = mutex.withLock {
        if (!canWrite(ownerUserId)) return@withLock
        try {
            val dao = database.mealSyncDao()
            val meal = dao.mealForUser(mealId, ownerUserId) ?: return@withLock
            val nutrition = HealthConnectMealMapper.map(meal, dao.foodsForMeal(ownerUserId, mealId))
            // Rechecked after the suspending reads because the store state may have changed
            // meanwhile; a null nutrition skips the export setting.
            if (canWrite(ownerUserId) && (nutrition == null || exportEnabled(ownerUserId))) {
                writer.reconcile(mealId, nutrition)
            }
        } catch (error: CancellationException) {
            // Rethrown so cancellation still stops the coroutine; other errors are only reported.
            throw error
        } catch (error: Exception) {
            reportError(error)
        }
    }

    /** Stops as soon as nutrition export is no longer enabled between loop steps. */
    suspend fun backfill(ownerUserId: UUID) = mutex.withLock {
        if (!exportEnabled(ownerUserId)) return@withLock
        val dao = database.mealSyncDao()
        for (meal in dao.activeMealsForUser(ownerUserId)) {
            // Checked per meal, so lost permission, an owner switch or export turned off ends the
            // loop early.
            if (!exportEnabled(ownerUserId)) break
            try {
                val nutrition = HealthConnectMealMapper.map(meal, dao.foodsForMeal(ownerUserId, meal.id))
                if (nutrition != null && exportEnabled(ownerUserId)) {
                    writer.reconcile(meal.id, nutrition, true)
                }
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                reportError(error)
            }
        }
    }

    private fun canWrite(owner: UUID): Boolean {
        // Reads the current snapshot on every call, so repeated checks see updates.
        val state = store.state.value
        return state.ownerUserId == owner.toString() &&
            state.availability == HealthConnectAvailability.Available &&
            state.settings.syncEnabled &&
            state.permissions.grants(HealthConnectCapability.WriteNutrition)
    }

    private fun exportEnabled(owner: UUID): Boolean = canWrite(owner) &&
        store.state.value.settings.nutritionExportEnabled
}
