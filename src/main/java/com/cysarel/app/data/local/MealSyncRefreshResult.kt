package com.cysarel.app.data.local

import com.cysarel.app.domain.meals.MealSyncCursor

/** Number of applied meal changes and the cursor reached. */
data class MealSyncRefreshResult(
    val appliedCount: Int,
    val cursor: MealSyncCursor,
)
