/*
 * Shows a full-window dialog with a three-panel landscape layout for scale readings: capture
 * history on the left, a decorative ring with action buttons in the middle, and a live readout on
 * the right. A single ScaleLandscapeFixtureState is held in remembered Compose state inside
 * ScaleLandscapeFixtureContent and passed read-only to all three panels. Only the ring panel's
 * callbacks replace it, and every panel that reads it then recomposes. The buttons switch between
 * the empty and populated fixture states, increase the ripple and shatter counters, and raise the
 * overload flag. The readout panel turns that flag into a tinted weight label and a warning
 * banner.
 */
package com.cysarel.app.features.workspace.scale.landscape

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.FlashOn
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material.icons.outlined.WaterDrop
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.cysarel.app.core.designsystem.CalbankSpacing
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.domain.workspace.ScaleLandscapeCaptureFixture
import com.cysarel.app.domain.workspace.ScaleLandscapeFixtureState
import com.cysarel.app.domain.workspace.emptyScaleLandscapeFixtureState
import com.cysarel.app.domain.workspace.populatedScaleLandscapeFixtureState
import com.cysarel.app.domain.workspace.scaleLandscapeForbiddenScopeLabels

/**
 * Entry point that puts the fixture in a Dialog, so it covers the window instead of sitting inside
 * the caller's layout. onClose serves both the dialog's dismiss request (such as back press) and
 * the header's close button, so callers get one exit path.
 */
@Composable
fun ScaleLandscapeFixtureScreen(onClose: () -> Unit) {
    // usePlatformDefaultWidth = false lets the content's fillMaxSize span the whole window instead
    // of the platform dialog width. decorFitsSystemWindows = false lets the content draw under the
    // system bars, with no inset padding added here.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        ScaleLandscapeFixtureContent(onClose = onClose)
    }
}

/**
 * Owns the fixture state and wires it to the three panels. The state is kept with remember, not
 * rememberSaveable, so it starts again from the empty state whenever this content leaves
 * composition or its host is recreated, as on a configuration change.
 */
@Composable
private fun ScaleLandscapeFixtureContent(onClose: () -> Unit) {
    // The `by` delegate needs the getValue/setValue imports. Each callback below assigns a whole
    // new immutable value, through a factory or copy, and that assignment is what makes the panels
    // recompose.
    var state by remember {
        mutableStateOf(emptyScaleLandscapeFixtureState())
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color(0xFF090B12),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            ScaleLandscapeHeader(onClose = onClose)

            // weight(1f) gives this row all the height the header leaves. Its children split the
            // width 1 : 1.2 : 1 after the two 14.dp gaps, so the ring panel gets 1.2 / 3.2 = 37.5%
            // and each side panel gets 31.25%.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                CaptureHistoryPanel(
                    state = state,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                )
                // Each lambda reads `state` when it is clicked, so it always builds on the latest
                // value. Populated captures also carry overloadVisible, not just the counters.
                // Starting from ripple 2, shatter 1 and overload on, pressing it gives the
                // populated captures with ripple 2, shatter 1 and overload still on. Trigger
                // shatter both adds one and sets overload on. Here, only "Use empty captures" and
                // "Reset" clear the flag, because they replace every field with
                // emptyScaleLandscapeFixtureState.
                ScaleRingPanel(
                    state = state,
                    onUseEmptyCaptures = {
                        state = emptyScaleLandscapeFixtureState()
                    },
                    onUsePopulatedCaptures = {
                        // Switch the captures but keep the current ripple/shatter counters.
                        state = populatedScaleLandscapeFixtureState().copy(
                            rippleCount = state.rippleCount,
                            shatterCount = state.shatterCount,
                            overloadVisible = state.overloadVisible,
                        )
                    },
                    onTriggerRipple = {
                        state = state.copy(rippleCount = state.rippleCount + 1)
                    },
                    onTriggerShatter = {
                        state = state.copy(
                            shatterCount = state.shatterCount + 1,
                            overloadVisible = true,
                        )
                    },
                    onReset = {
                        state = emptyScaleLandscapeFixtureState()
                    },
                    modifier = Modifier
                        .weight(1.2f)
                        .fillMaxHeight(),
                )
                // Reads the same state as the other panels, so the counts and the overload flag
                // raised from the ring panel show up here.
                LiveReadoutPanel(
                    state = state,
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                )
            }
        }
    }
}

/**
 * Title block on the left and close button on the right, pushed apart by SpaceBetween. The three
 * lines of text stack with 4.dp between them.
 */
@Composable
private fun ScaleLandscapeHeader(onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = "WORK-008 Scale landscape local fixture",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = CalbankTypeScale.title2.style,
            )
            Text(
                text = "Landscape full-window fixture",
                color = Color(0xFFD2D8EA),
                style = CalbankTypeScale.body.style,
            )
            Text(
                text = "Orientation policy fixture: no Activity orientation lock",
                color = Color(0xFFAAB2C8),
                style = CalbankTypeScale.callout.style,
            )
        }

        // Calls the same onClose as the dialog's dismiss request, so both paths close the fixture
        // the same way.
        Button(onClick = onClose) {
            Icon(Icons.Outlined.Close, contentDescription = "Close Scale landscape fixture")
        }
    }
}

/**
 * Picks what to show from captures.isEmpty(): an empty-state message, or a caption and one
 * CaptureRow per capture.
 */
@Composable
private fun CaptureHistoryPanel(
    state: ScaleLandscapeFixtureState,
    modifier: Modifier = Modifier,
) {
    LandscapePanel(modifier = modifier) {
        Text(
            text = "Capture history",
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.headline.style,
        )
        if (state.captures.isEmpty()) {
            Text(
                text = "No captures yet",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = CalbankTypeScale.title3.style,
            )
            Text(
                text = "Saved scale readings will appear here.",
                color = Color(0xFFD2D8EA),
                style = CalbankTypeScale.body.style,
            )
        } else {
            Text(
                text = "Scale capture list local fixture",
                color = Color(0xFFBDE2FF),
                fontWeight = FontWeight.SemiBold,
                style = CalbankTypeScale.body.style,
            )
            // Rows are emitted in list order inside the panel's Column. There is no scrolling
            // here, so the panel shows only as many rows as its height holds.
            state.captures.forEach { fixture ->
                CaptureRow(fixture = fixture)
            }
        }
    }
}

/**
 * Draws the decorative ring around the current weight label and turns its five buttons into the
 * callbacks passed in. It holds no state of its own.
 */
@Composable
private fun ScaleRingPanel(
    state: ScaleLandscapeFixtureState,
    onUseEmptyCaptures: () -> Unit,
    onUsePopulatedCaptures: () -> Unit,
    onTriggerRipple: () -> Unit,
    onTriggerShatter: () -> Unit,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
) {
    LandscapePanel(modifier = modifier) {
        // A 188.dp circle filled with a sweep gradient whose first and last colours match, so
        // there is no hard edge where the sweep wraps around. The 10.dp translucent border is
        // drawn over the outer edge of the gradient.
        Box(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(188.dp)
                .clip(CircleShape)
                .background(
                    Brush.sweepGradient(
                        listOf(
                            Color(0xFFFF5A7A),
                            Color(0xFFFFD166),
                            Color(0xFF5EF38C),
                            Color(0xFF5DCBFF),
                            Color(0xFFB572FF),
                            Color(0xFFFF5A7A),
                        ),
                    ),
                )
                .border(10.dp, Color.White.copy(alpha = 0.24f), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The 128.dp inner disc leaves (188 - 128) / 2 = 30.dp of ring on each side. The outer
            // 10.dp of that lies under the border, so about 20.dp of clear gradient shows.
            Box(
                modifier = Modifier
                    .size(128.dp)
                    .clip(CircleShape)
                    .background(Color(0xFF111525)),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The same currentWeightLabel appears in the live readout, so both panels
                    // always show the same value.
                    Text(
                        text = state.currentWeightLabel,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = CalbankTypeScale.title2.style,
                    )
                    Text(
                        text = "Local scale ring",
                        color = Color(0xFFAAB2C8),
                        style = CalbankTypeScale.footnote.style,
                    )
                }
            }
        }

        // FlowRow moves buttons onto a new line when the panel is too narrow, keeping 8.dp gaps
        // both across and down.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OutlinedButton(onClick = onUseEmptyCaptures) {
                Text("Use empty captures")
            }
            OutlinedButton(onClick = onUsePopulatedCaptures) {
                Text("Use populated captures")
            }
            // The icon's contentDescription is read by accessibility services along with the
            // button text next to it.
            Button(onClick = onTriggerRipple) {
                Icon(Icons.Outlined.WaterDrop, contentDescription = "Trigger ripple fixture")
                Text("Trigger ripple")
            }
            Button(onClick = onTriggerShatter) {
                Icon(Icons.Outlined.FlashOn, contentDescription = "Trigger shatter fixture")
                Text("Trigger tare shatter")
            }
            // Has the same effect as "Use empty captures": the whole state, counters included, is
            // replaced by the empty fixture.
            OutlinedButton(onClick = onReset) {
                Icon(Icons.Outlined.Refresh, contentDescription = "Reset Scale landscape fixture")
                Text("Reset")
            }
        }

        // The only visible effect of Trigger ripple is this counter. The shatter counter is shown
        // in the live readout instead.
        Text(
            text = "Ripple count: ${state.rippleCount}",
            color = Color(0xFFBDE2FF),
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.headline.style,
        )
        Text(
            text = "Ripple audio deferred",
            color = Color(0xFFD2D8EA),
        )
        Text(
            text = "Cloth ripple local placeholder",
            color = Color(0xFFD2D8EA),
        )
    }
}

/**
 * Shows the weight label, tinted by overloadVisible, and the shatter count. While overloadVisible
 * is true it also shows a warning banner. It ends with the forbidden-scope labels.
 */
@Composable
private fun LiveReadoutPanel(
    state: ScaleLandscapeFixtureState,
    modifier: Modifier = Modifier,
) {
    LandscapePanel(modifier = modifier) {
        Text(
            text = "Live readout",
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.headline.style,
        )
        Text(
            text = state.currentWeightLabel,
            color = if (state.overloadVisible) Color(0xFFFF9C9C) else Color(0xFF9FF4C4),
            fontWeight = FontWeight.Bold,
            style = CalbankTypeScale.title2.style,
        )
        Text(
            text = "Shatter count: ${state.shatterCount}",
            color = Color(0xFFFFCF9C),
            fontWeight = FontWeight.SemiBold,
            style = CalbankTypeScale.headline.style,
        )
        // The banner appears after the first shatter and stays until a full reset, because nothing
        // else here sets overloadVisible to false.
        if (state.overloadVisible) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFF2A151A),
                shape = RoundedCornerShape(22.dp),
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The description is null because the text beside the icon already states the
                    // warning.
                    Icon(Icons.Outlined.Warning, contentDescription = null, tint = Color.White)
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(
                            text = "OL: Overload",
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            style = CalbankTypeScale.title3.style,
                        )
                        Text(
                            text = "Remove weight to seal",
                            color = Color(0xFFF5F0E0),
                            style = CalbankTypeScale.callout.style,
                        )
                    }
                }
            }
        }

        // Every label returned by the domain function is drawn as its own plain line, in the order
        // returned, whatever the state.
        scaleLandscapeForbiddenScopeLabels().forEach { label ->
            Text(
                text = label,
                color = Color(0xFFAAB2C8),
            )
        }
    }
}

/**
 * One capture as a card, with the time and note stacked on the left and the weight label in bold
 * on the right.
 */
@Composable
private fun CaptureRow(fixture: ScaleLandscapeCaptureFixture) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFF161B2D)),
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = fixture.timeLabel,
                    color = Color(0xFFAAB2C8),
                )
                Text(
                    text = fixture.note,
                    color = Color(0xFFD2D8EA),
                )
            }
            Text(
                text = fixture.weightLabel,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = CalbankTypeScale.headline.style,
            )
        }
    }
}

/**
 * Shared rounded container for all three panels. Its content gets a ColumnScope, so callers can
 * use Column-only modifiers, as the ring does with align(Alignment.CenterHorizontally).
 */
@Composable
private fun LandscapePanel(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        modifier = modifier,
        color = Color(0xFF111525),
        shape = RoundedCornerShape(30.dp),
        tonalElevation = 0.dp,
    ) {
        // CalbankSpacing.item pads the inside of the panel, and children are spaced 12.dp apart,
        // so panel content needs no spacing of its own.
        Column(
            modifier = Modifier.padding(CalbankSpacing.item),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}
