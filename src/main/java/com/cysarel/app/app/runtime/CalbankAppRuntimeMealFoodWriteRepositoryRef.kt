/*
 * Turns a meal write, given user and meal IDs, into a scheduled Health Connect export.
 */
package com.cysarel.app.app.runtime

import java.util.UUID

internal class CalbankAppRuntimeMealFoodWriteRepositoryRef(
    private val runtime: CalbankAppRuntime,
) {

    operator fun invoke(
        userId: UUID,
        mealId: UUID,
    ) {
        runtime.scheduleHealthConnectMealExport(userId, mealId)
    }
}
