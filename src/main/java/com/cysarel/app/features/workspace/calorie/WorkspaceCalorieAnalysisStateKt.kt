/*
 * Extracts the image payload from any analysis state, returning null for Processing and passing
 * through the nullable payload held by Failed.
 */
@file:JvmName("WorkspaceCalorieAnalysisStateKt")

package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.data.remote.FoodAnalysisImagePayload

fun WorkspaceCalorieAnalysisState.payloadOrNull(): FoodAnalysisImagePayload? = when (this) {
    // Processing is the only state declared without a payload field.
    WorkspaceCalorieAnalysisState.Processing -> null
    is WorkspaceCalorieAnalysisState.Ready -> payload
    is WorkspaceCalorieAnalysisState.Succeeded -> payload
    is WorkspaceCalorieAnalysisState.SavedLocally -> payload
    is WorkspaceCalorieAnalysisState.Failed -> payload
    is WorkspaceCalorieAnalysisState.Submitting -> payload
}
