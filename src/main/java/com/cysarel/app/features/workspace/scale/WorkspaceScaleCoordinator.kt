/*
 * Turns workspace scale actions into adapter calls, checking required permissions first and
 * returning a permission request instead of acting when any are missing. Surface activity and
 * stable events go to the stable-event coordinator under the portrait surface. Photo saving and
 * deletion are handed to the capture store, and tare runs on the given coroutine scope.
 */
package com.cysarel.app.features.workspace.scale

import com.cysarel.app.app.lifecycle.WorkspaceScaleStableEventCoordinator
import com.cysarel.app.app.lifecycle.WorkspaceScaleSurface
import com.cysarel.app.domain.scale.ScaleCaptureRecord
import com.cysarel.app.domain.scale.WorkspaceScaleAdapter
import com.cysarel.app.domain.scale.WorkspaceScaleStableEvent
import com.cysarel.app.domain.workspace.WorkspaceMode
import com.cysarel.app.features.workspace.WorkspaceScalePrimaryAction
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnostic
import com.cysarel.app.features.workspace.feedback.WorkspaceDiagnosticSource

class WorkspaceScaleCoordinator(
    private val adapter: WorkspaceScaleAdapter,
    private val stableEventCoordinator: WorkspaceScaleStableEventCoordinator,
    private val captureStore: WorkspaceScaleCaptureStore,
    private val requiredPermissions: List<String>,
    private val hasPermission: (String) -> Boolean,
    private val scope: CoroutineScope,
) {
    /**
     * A non-null request can come only from Connect or Retry when permissions are missing;
     * StopScan and Tare always return null.
     */
    fun perform(action: WorkspaceScalePrimaryAction): WorkspaceScalePermissionRequest? =
        when (action) {
            WorkspaceScalePrimaryAction.Connect -> requestConnection(retry = false)
            WorkspaceScalePrimaryAction.Retry -> requestConnection(retry = true)
            WorkspaceScalePrimaryAction.StopScan -> {
                adapter.stopScan()
                null
            }
            WorkspaceScalePrimaryAction.Tare -> {
                // Tare is launched on the scope and not awaited, so the caller gets null before it
                // finishes.
                scope.launch { adapter.tare() }
                null
            }
        }

    /**
     * Permissions are checked before any adapter call, so nothing starts while one is missing;
     * with two required and one denied, the request lists only the denied one. Retry calls
     * ensureAvailable instead of starting a new scan.
     */
    fun requestConnection(retry: Boolean): WorkspaceScalePermissionRequest? {
        val missingPermissions = requiredPermissions.filterNot(hasPermission)
        if (missingPermissions.isNotEmpty()) return WorkspaceScalePermissionRequest(missingPermissions)
        if (retry) adapter.ensureAvailable() else adapter.startScan()
        return null
    }

    fun requestAutomaticConnection(
        mode: WorkspaceMode,
        hasRequestedPermissionAutomatically: Boolean,
    ): WorkspaceScalePermissionRequest? {
        // all(...) is true for an empty list, so when no permissions are required they count as
        // granted.
        val allGranted = requiredPermissions.all(hasPermission)
        return when (workspaceScaleAutomaticConnectionAction(mode, allGranted, hasRequestedPermissionAutomatically)) {
            WorkspaceScaleAutomaticConnectionAction.EnsureAvailable -> {
                adapter.ensureAvailable()
                null
            }
            // Unlike a manual connect, this request lists every required permission, not only the
            // missing ones.
            WorkspaceScaleAutomaticConnectionAction.RequestPermission ->
                WorkspaceScalePermissionRequest(requiredPermissions)
            WorkspaceScaleAutomaticConnectionAction.None -> null
        }
    }

    /**
     * Takes no grant result, so it asks the adapter to ensure availability without checking
     * permissions again.
     */
    fun onPermissionResult() {
        adapter.ensureAvailable()
    }

    fun setPortraitSurfaceActive(isActive: Boolean, latestStableEventId: Long?) {
        stableEventCoordinator.setSurfaceActive(WorkspaceScaleSurface.Portrait, isActive, latestStableEventId)
    }

    fun onStableEvent(event: WorkspaceScaleStableEvent) {
        stableEventCoordinator.onStableEvent(event)
    }

    suspend fun persistPhoto(
        source: File,
        captureStartedAt: Instant,
        displayWeightGrams: Double?,
    ): WorkspaceScaleCaptureOutcome = captureStore.persistPhoto(
        source = source,
        captureStartedAt = captureStartedAt,
        displayWeightGrams = displayWeightGrams,
    )

    suspend fun deleteCapture(record: ScaleCaptureRecord): WorkspaceScaleCaptureOutcome =
        captureStore.deleteCapture(record)
}

/**
 * Builds a scale-tagged diagnostic whose detail is the exception message, which may be null.
 */
internal fun workspaceScaleDiagnostic(operation: String, error: Exception): WorkspaceDiagnostic =
    WorkspaceDiagnostic(
        source = WorkspaceDiagnosticSource.Scale,
        operation = operation,
        detail = error.message,
    )
