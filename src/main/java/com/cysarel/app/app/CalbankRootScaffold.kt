/*
 * Chooses what fills the screen from the runtime's shared state and layers dialogs over it. The
 * choice is a local page if one is set, otherwise the entry flow while a coordinator exists and
 * the flow has not reached the tabs, otherwise the tab shell. Root modals are drawn after that
 * surface, so they sit above whichever branch is showing. The startup update prompt and an OAuth
 * launch failure each add a dialog on top. The runtime holds the app state, while the choice of
 * local page and the current failure are kept in this composition.
 */
package com.cysarel.app.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.navigation.RootModalHost
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.features.auth.ProtectedActionGatePanel
import com.cysarel.app.features.entry.AppEntryCompletionBehavior
import com.cysarel.app.features.entry.AppEntryDemoScreen
import com.cysarel.app.features.entry.AppEntryDestination
import com.cysarel.app.features.entry.AppEntryFlowSurface
import com.cysarel.app.features.entry.AppEntryFlowState
import com.cysarel.app.features.entry.OAuthLaunchFailure
import com.cysarel.app.features.settings.StartupAppUpdateDialog
import com.cysarel.app.features.shell.MainTabShell
import com.cysarel.app.domain.health.HealthConnectRuntimeState
import com.cysarel.app.app.`ComposableSingletons$CalbankRootScaffoldKt` as Singletons

/** A full-screen page the root shows in place of the entry flow or the tabs. */
private enum class RootLocalSurface { Diagnostics, AppEntryDemo }

/**
 * The app's root: the entry flow until it reaches the tabs (or a caller-started setup flow runs
 * over them), then the tab shell; the root modals over both; the startup update prompt; and the
 * two local pages (diagnostics and the entry demo).
 */
@Composable
fun CalbankRootScaffold() {
    val runtime = LocalCalbankRuntime.current
    val state by runtime.state.collectAsStateWithLifecycle()
    // rememberSaveable keeps the open page (an enum, which saves as is) across activity
    // recreation, so diagnostics or the demo stays open after a rotation.
    var localSurface by rememberSaveable { mutableStateOf<RootLocalSurface?>(null) }
    // Plain remember, so the failure dialog is lost on recreation; the failure itself is also
    // handed to the runtime through recordOAuthLaunchFailure before it is set here.
    var oauthLaunchFailure by remember { mutableStateOf<OAuthLaunchFailure?>(null) }
    // One lambda serves both the entry flow and the tab shell, so either can open the same
    // diagnostics page.
    val openDiagnostics = { localSurface = RootLocalSurface.Diagnostics }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        val coordinator = runtime.appEntryFlowCoordinator
        // Branch order matters: a local page is checked first and wins over the entry flow and the
        // tabs. Opening diagnostics from the entry flow therefore hides the flow without touching
        // its state in the runtime, and Back (localSurface = null) returns to it.
        when {
            localSurface == RootLocalSurface.Diagnostics -> DiagnosticsPage(runtime, onBack = { localSurface = null })
            localSurface == RootLocalSurface.AppEntryDemo -> AppEntryDemoScreen(
                onDismiss = { localSurface = null },
                returningProfileSetup = state.appEntryFlow.profileSetup,
                avatarImageLoader = runtime.avatarImageLoader,
            )
            // With a null coordinator this branch never runs, and the tabs show whatever the entry
            // flow state says.
            coordinator != null && !state.appEntryFlow.reachesMainTabs() -> {
                // The Health Connect store may be absent; then the flow gets
                // HealthConnectRuntimeState.initial instead. It is collected only inside this
                // branch, so nothing is collected while the tabs or a local page show.
                val healthConnectState = runtime.healthConnectStore?.state?.collectAsStateWithLifecycle()?.value
                    ?: HealthConnectRuntimeState.initial
                // Each callback forwards to the runtime, either through an action object built on
                // it or through a direct runtime call.
                AppEntryFlowSurface(
                    state = state.appEntryFlow,
                    coordinator = coordinator,
                    onStartOAuth = BeginOAuthAuthorizationAction(runtime)::invoke,
                    onOAuthLaunchFailure = { failure ->
                        runtime.recordOAuthLaunchFailure(failure)
                        oauthLaunchFailure = failure
                    },
                    onOpenDiagnostics = openDiagnostics,
                    onOpenLegalDocument = OpenLegalDocumentAction(runtime),
                    healthConnectState = healthConnectState,
                    onRequestHealthConnectPermissions = { runtime.requestInitialHealthConnectPermissions() },
                    onSkipHealthConnect = SkipHealthConnectEntryAction(runtime),
                    onOpenHealthConnectProvider = { runtime.openHealthConnectProviderInstall() },
                    onRetryAuthenticatedProfile = RetryAuthenticatedProfileAction(runtime),
                    avatarImageLoader = runtime.avatarImageLoader,
                    fetchLastLoggedFoodAt = FetchLastLoggedFoodAtAction(runtime)::invoke,
                )
            }
            else -> MainTabShell(
                onOpenDiagnostics = openDiagnostics,
                onOpenTargetSetupFlow = {
                    if (coordinator?.openTargetSetupFlow() == true) {
                        // The setup route is presented only when the coordinator reports that it
                        // opened the flow. A null coordinator or a false answer leaves the tabs
                        // unchanged.
                        runtime.rootModalCoordinator.present(RootModalRoute.AppEntrySetup)
                    }
                },
                onOpenAppEntryDemo = { localSurface = RootLocalSurface.AppEntryDemo },
            )
        }
    }
    // This call sits outside the Surface and after it, so the active root modal draws over the
    // entry flow, the tabs and either local page.
    RootModalHost(runtime, state.activeRootModalRoute)

    val startupPrompt by runtime.startupAppUpdatePrompt.collectAsStateWithLifecycle()
    // The lifecycle state is collected so that the prompt check below can require RESUMED and is
    // re-run whenever the activity pauses or resumes.
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsStateWithLifecycle()
    // The release stays pending in startupAppUpdatePrompt. Each recomposition asks
    // canPresentStartupAppUpdate again with the current destination, modal routes, resumed state
    // and local page. When that check fails, nothing is drawn and the prompt is kept, so the
    // dialog can appear later once the check passes.
    startupPrompt?.let { release ->
        if (canPresentStartupAppUpdate(
                destination = state.appEntryFlow.destination,
                activeRootModalRoute = state.activeRootModalRoute,
                rootModalRouteStack = state.rootModalRouteStack,
                isResumed = lifecycleState.isAtLeast(Lifecycle.State.RESUMED),
                hasLocalRootSurface = localSurface != null,
            )
        ) {
            StartupAppUpdateDialog(
                release = release,
                onLater = DismissStartupAppUpdatePromptAction(runtime),
                onUpdate = StartStartupAppUpdateAction(runtime),
            )
        }
    }

    // This dialog is declared last and so sits above the update prompt. It closes only by
    // dismissal or the close button.
    oauthLaunchFailure?.let { failure ->
        val clipboard = LocalClipboardManager.current
        // Copy places failure.details on the clipboard and leaves the dialog open; only
        // onDismissRequest and the close button clear oauthLaunchFailure.
        AlertDialog(
            onDismissRequest = { oauthLaunchFailure = null },
            confirmButton = {
                TextButton(
                    onClick = { clipboard.setText(AnnotatedString(failure.details)) },
                    content = Singletons.copyFailureDetailsLabel,
                )
            },
            dismissButton = {
                TextButton(onClick = { oauthLaunchFailure = null }, content = Singletons.closeFailureDialogLabel)
            },
            title = Singletons.oauthLaunchFailureTitle,
            text = {
                SelectionContainer {
                    // The details can be longer than the dialog, so the text scrolls, and
                    // SelectionContainer lets a user select part of it rather than copying it all.
                    Text(
                        text = failure.details,
                        style = CalbankTypeScale.footnote.style,
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                    )
                }
            },
        )
    }
}

/** The tabs show once the flow is at MainTabs, and stay under a setup flow a caller started. */
private fun AppEntryFlowState.reachesMainTabs(): Boolean =
    destination == AppEntryDestination.MainTabs ||
        destination == AppEntryDestination.Caller ||
        flowPlan?.completionBehavior == AppEntryCompletionBehavior.DismissToCaller

/** The hidden diagnostics page: local logs, the developer entries and the protected-action gate. */
@Composable
private fun DiagnosticsPage(runtime: CalbankAppRuntime, onBack: () -> Unit) {
    // The page collects the state on its own, and reads only diagnosticsMessage and
    // recentLogEvents from it.
    val state by runtime.state.collectAsStateWithLifecycle()
    // Vertical scroll with safe-drawing padding keeps every button reachable on a short screen and
    // clear of system bars.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .verticalScroll(rememberScrollState())
            .padding(CalbankSpacing.screen),
        verticalArrangement = Arrangement.spacedBy(CalbankSpacing.item),
    ) {
        // Back only clears the local page, so the root falls through to the entry flow or the tabs
        // as the state says.
        OutlinedButton(onClick = onBack, content = Singletons.backLabel)
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primary),
            content = Singletons.currentBoundaryCardContent,
        )
        // These buttons call runtime methods directly and keep no result here; any effect reaches
        // this page only through the state collected above.
        Button(onClick = runtime::writeSampleLogEvent, content = Singletons.recordSampleLogLabel)
        Button(onClick = runtime::exportAndShareDiagnostics, content = Singletons.exportDiagnosticsLogsLabel)
        Button(onClick = runtime::clearLocalLogs, content = Singletons.clearLocalLogsLabel)
        OutlinedButton(onClick = runtime::toggleDemosEntry, content = Singletons.toggleDemosEntryLabel)
        OutlinedButton(onClick = runtime::toggleDeveloperSettingsEntry, content = Singletons.toggleDeveloperSettingsEntryLabel)
        OutlinedButton(onClick = runtime::toggleMyDayTopBar, content = Singletons.toggleMyDayTopBarLabel)
        // The modal is drawn by RootModalHost after the root Surface, so it opens above this page
        // while the page stays open underneath.
        OutlinedButton(
            onClick = { runtime.rootModalCoordinator.present(RootModalRoute.RuntimeBoundary) },
            content = Singletons.openRuntimeBoundaryLabel,
        )
        state.diagnosticsMessage?.let { Text(it, style = CalbankTypeScale.footnote.style) }
        // The count follows recentLogEvents in the state, so it changes after recording a sample
        // or clearing the logs once the runtime updates that list.
        Text("Local log events: ${state.recentLogEvents.size}", style = CalbankTypeScale.footnote.style)
        ProtectedActionGatePanel(runtime)
        Card(modifier = Modifier.fillMaxWidth(), content = Singletons.portMapAnchorsCardContent)
    }
}
