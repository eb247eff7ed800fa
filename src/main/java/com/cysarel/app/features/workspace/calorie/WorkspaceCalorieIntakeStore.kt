/*
 * Persists an intake request and reports either an imported photo or a failure.
 */
package com.cysarel.app.features.workspace.calorie

interface WorkspaceCalorieIntakeStore {
    suspend fun persist(request: WorkspaceCalorieIntakeRequest): WorkspaceCalorieIntakeResult
}
