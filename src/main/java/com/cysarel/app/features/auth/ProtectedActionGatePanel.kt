/*
 * Renders a Compose card that shows the protected-action gate state held by the app runtime and
 * lets the user change fixtures and trigger protected actions. The public composable collects
 * runtime.state as lifecycle-aware state, takes its protectedActionGate slice and passes it down
 * to private sections. Buttons forward clicks to runtime methods by function reference. Any change
 * therefore comes back only through the next emission of runtime.state, followed by recomposition.
 * The private composables keep no state of their own; each either reads the gate state or calls
 * the lambdas it receives.
 */
package com.cysarel.app.features.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.access.LocalAccessFixtureTier
import com.cysarel.app.domain.access.LocalProtectedActionGateResult
import com.cysarel.app.domain.auth.LocalAuthFixtureState
import com.cysarel.app.domain.auth.LocalProtectedActionGateState

/**
 * Public entry point, and the only composable here that touches the runtime; every other section
 * receives plain values or callbacks from it.
 */
@Composable
fun ProtectedActionGatePanel(
    runtime: CalbankAppRuntime,
    modifier: Modifier = Modifier
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED by
    // default, so emissions made while the screen is stopped are seen only as the latest value on
    // return.
    val state by runtime.state.collectAsStateWithLifecycle()
    // One snapshot of the gate slice is read per recomposition and shared by the header, the
    // fixture caption and the legend, so their labels always agree with each other.
    val gateState = state.protectedActionGate

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(28.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier.padding(CalbankSpacing.card),
            verticalArrangement = Arrangement.spacedBy(CalbankSpacing.item)
        ) {
            ProtectedActionGateHeader(state = gateState)
            // The function references are bound to this runtime instance, and the panel does not
            // update gateState itself after a click; the new selection appears only once
            // runtime.state emits.
            FixtureControls(
                state = gateState,
                onAuthFixtureSelected = runtime::setProtectedActionAuthFixture,
                onAccessFixtureSelected = runtime::setProtectedActionAccessFixture
            )
            // These callbacks take no arguments, so which action is requested is fixed by which
            // runtime method each button is wired to.
            ProtectedActionControls(
                onOpenProtectedProfile = runtime::requestProtectedProfile,
                onRunProtectedWorkspaceAnalysis = runtime::requestProtectedWorkspaceAnalysis,
                onRunManualProtectedAction = runtime::requestManualProtectedAction
            )
            GateResultLegend(state = gateState)
            NoSideEffectBoundary()
        }
    }
}

/**
 * Shows fixed heading texts followed by label/value rows read from the gate state, ending with its
 * status label.
 */
@Composable
private fun ProtectedActionGateHeader(state: LocalProtectedActionGateState) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            text = "AUTH-004 protected-action gate",
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.button.style
        )
        Text(
            text = "Protected action gate",
            fontWeight = FontWeight.Bold,
            style = CalbankTypeScale.title2.style
        )
        Text(
            text = "Protected features ask for sign-in first",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.body.style
        )
        GateStatusRow(label = "Current auth fixture", value = state.authFixture.label)
        GateStatusRow(label = "Current access fixture", value = state.accessFixture.label)
        GateStatusRow(label = "Current gate result", value = state.latestResultLabel)
        // When latestTrigger is null the row is skipped entirely, so the header shows three status
        // rows instead of four.
        state.latestTrigger?.let { trigger ->
            GateStatusRow(label = "Latest protected action", value = trigger.label)
        }
        Text(
            text = state.statusLabel,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.callout.style
        )
    }
}

/**
 * Builds one button per fixture enum entry and reports each selection through the matching
 * callback without changing anything locally.
 */
@Composable
private fun FixtureControls(
    state: LocalProtectedActionGateState,
    onAuthFixtureSelected: (LocalAuthFixtureState) -> Unit,
    onAccessFixtureSelected: (LocalAccessFixtureTier) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Local evaluator fixtures",
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.headline.style
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Buttons follow the enum's declaration order, so adding an entry to
            // LocalAuthFixtureState adds a button here with no other change; FlowRow wraps them
            // onto further lines when the width runs out.
            LocalAuthFixtureState.entries.forEach { authFixture ->
                OutlinedButton(onClick = { onAuthFixtureSelected(authFixture) }) {
                    Text(authFixture.label)
                }
            }
        }
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Same pattern for access tiers: the clicked tier is captured per button and handed to
            // onAccessFixtureSelected.
            LocalAccessFixtureTier.entries.forEach { tier ->
                OutlinedButton(onClick = { onAccessFixtureSelected(tier) }) {
                    Text(tier.label)
                }
            }
        }
        // Echoes the currently selected labels from state, which confirms a fixture click only
        // after the runtime has emitted the updated state.
        Text(
            text = "Selected fixtures are in-memory presentation state: ${state.authFixture.label}, ${state.accessFixture.label}.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.footnote.style
        )
    }
}

/**
 * Stateless row of three action buttons; clicks go straight to the passed lambdas.
 */
@Composable
private fun ProtectedActionControls(
    onOpenProtectedProfile: () -> Unit,
    onRunProtectedWorkspaceAnalysis: () -> Unit,
    onRunManualProtectedAction: () -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Protected local actions",
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.headline.style
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            OutlinedButton(onClick = onOpenProtectedProfile) {
                Text("Open protected profile")
            }
            OutlinedButton(onClick = onRunProtectedWorkspaceAnalysis) {
                Text("Run protected analysis")
            }
            OutlinedButton(onClick = onRunManualProtectedAction) {
                Text("Run Pro manual")
            }
        }
        // These three lines are constant strings shown whatever the current gate result is; they
        // do not read any state.
        Text("Workspace analysis auth prompt")
        Text("Recipe requires Pro access")
        Text("Protected action allowed locally")
    }
}

/**
 * Lists every possible gate result as a legend, then highlights the latest one from state.
 */
@Composable
private fun GateResultLegend(state: LocalProtectedActionGateState) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(
            modifier = Modifier.padding(CalbankSpacing.section),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = "Feature gate result",
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.headline.style
            )
            // Iterating entries keeps the legend in step with the enum, so a new result value
            // appears without editing this composable.
            LocalProtectedActionGateResult.entries.forEach { result ->
                Text(result.label)
            }
            // Uses the same latestResultLabel as the header row, so both always show the same
            // value in one frame.
            Text(
                text = "Latest result: ${state.latestResultLabel}",
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.callout.style
            )
        }
    }
}

/**
 * Takes no parameters and reads no state, so it renders identical text on every recomposition.
 */
@Composable
private fun NoSideEffectBoundary() {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(
            modifier = Modifier.padding(CalbankSpacing.section),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = "No side-effect boundary",
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.headline.style
            )
            Text("Protected action gate selection never starts, renews, restores, or validates entitlement.")
            Text("No StoreKit, RevenueCat, or Google Play API is called.")
            Text("No account mutation, server session, signed deal link reissue, logout invalidation, backend check, Firebase call, telemetry event, notification job, media egress, device sensor access, permission request, HealthKit, Food Lab Room write, Food Record, AI provider call, or IAP/paywall action occurs.")
        }
    }
}

/**
 * Shared two-column row: SpaceBetween pushes the label to the start and the value to the end, and
 * CenterVertically lines them up when their heights differ, for example when a long label wraps.
 */
@Composable
private fun GateStatusRow(label: String, value: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = CalbankTypeScale.callout.style
        )
        Text(
            text = value,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.callout.style
        )
    }
}
