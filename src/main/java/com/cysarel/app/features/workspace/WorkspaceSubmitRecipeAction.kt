/*
 * Zero-argument callback that submits the recipe. Every invocation passes the fixture, recipe
 * state, coordinator, submit adapter, photo list and shared feedback holders captured at
 * construction to submitRecipe. Nothing is computed here, so what a submit does, and in what
 * order, is decided by submitRecipe alone.
 */
package com.cysarel.app.features.workspace

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.cysarel.app.domain.workspace.RecipeWorkspaceFixture
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticEntry
import com.cysarel.app.features.workspace.feedback.WorkspaceUserAction
import com.cysarel.app.features.workspace.feedback.WorkspaceUserNotice
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceCoordinator
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceState
import com.cysarel.app.features.workspace.recipe.RecipeWorkspaceSubmitAdapter
import com.cysarel.app.shared.measurement.EnergyDisplayUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * photos is a plain List fixed when the object is built, so a submit uses that list. If the photos
 * change, a new instance is needed for a submit to see them. The MutableState fields, by contrast,
 * are passed on as holders, not as their values.
 */
internal class WorkspaceSubmitRecipeAction(
    private val fixture: RecipeWorkspaceFixture,
    private val scope: CoroutineScope,
    private val recipeState: MutableState<RecipeWorkspaceState>,
    private val coordinator: RecipeWorkspaceCoordinator,
    private val submitAdapter: RecipeWorkspaceSubmitAdapter,
    private val photos: List<WorkspacePhoto>,
    private val diagnosticEntries: MutableState<List<WorkspaceDiagnosticEntry>>,
    private val showCalorieDeveloperFeedback: MutableState<Boolean>,
    private val snackbarHostState: SnackbarHostState,
    private val energyUnit: EnergyDisplayUnit,
    private val activeFeedbackAlert: MutableState<WorkspaceUserNotice.Alert?>,
    private val onFeedbackAction: Ref.ObjectRef<((WorkspaceUserAction) -> Unit)?>,
) : () -> Unit {
    override fun invoke() {
        submitRecipe(
            fixture = fixture,
            scope = scope,
            recipeState = recipeState,
            coordinator = coordinator,
            submitAdapter = submitAdapter,
            photos = photos,
            diagnosticEntries = diagnosticEntries,
            showCalorieDeveloperFeedback = showCalorieDeveloperFeedback,
            snackbarHostState = snackbarHostState,
            energyUnit = energyUnit,
            activeFeedbackAlert = activeFeedbackAlert,
            onFeedbackAction = onFeedbackAction,
        )
    }
}
