/*
 * Builds an interactive preview screen for CustomTabBar: a gradient capsule hosts a live tab bar,
 * and the controls below edit remembered state that drives it. Each slider or chip callback writes
 * one state variable, and recomposition rebuilds both the preview's CustomTabBarConfiguration and
 * a CustomTabBarDemoOverrides object written into a holder taken from a composition local. A
 * shared Haze state links a background box, registered as the blur source, to the tab bar, which
 * gets it as its backdrop. When the screen leaves composition, the holder is reset to default
 * overrides.
 */
package com.cysarel.app.features.achievements

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.shared.ui.navigation.CustomTabBarConfiguration
import com.cysarel.app.shared.ui.navigation.CustomTabBarDemoOverrides
import com.cysarel.app.shared.ui.navigation.CustomTabBarItem
import com.cysarel.app.shared.ui.navigation.CustomTabBarSegmentedAlignment
import com.cysarel.app.shared.ui.navigation.CustomTabBar
import com.cysarel.app.shared.ui.navigation.LocalCustomTabBarDemoOverrides
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState

/**
 * Pairs two colors under a display name: primary feeds the center button color and the gradient
 * start, accent feeds the selected tint and the gradient end.
 */
private data class DemoColorSwatch(
    val name: String,
    val primary: Color,
    val accent: Color,
)

/**
 * Seven swatches, listed in the order the color section shows them; the first one is the initial
 * selection. Being data class instances, they are matched to the selection by structural equality.
 */
private val demoSwatches = listOf(
    DemoColorSwatch("Sunset", Color(0xFFEE8D36), Color(0xFFCD3B77)),
    DemoColorSwatch("Ocean", Color(0xFF2864C7), Color(0xFF41B8CF)),
    DemoColorSwatch("Forest", Color(0xFF3C8D5B), Color(0xFF9ECF6C)),
    DemoColorSwatch("Grape", Color(0xFF7C42BE), Color(0xFF3D4AA8)),
    DemoColorSwatch("Mono", Color(0xFF777777), Color(0xFF222222)),
    DemoColorSwatch("Fire", Color(0xFFC73838), Color(0xFFE0A92C)),
    DemoColorSwatch("Sky", Color(0xFF2B9A9A), Color(0xFF276BD4)),
)

/**
 * Tab model for the preview: My Day takes a doubled width share, an entry made through spacer and
 * keyed by CenterGap sits between it and the last two tabs, and Trend and Achievement carry only a
 * contentDescription, not a title.
 */
private val demoTabItems = listOf(
    CustomTabBarItem(
        value = CustomNavbarDemoTab.MyDay,
        icon = CalbankIcons.Outlined.calendarToday,
        widthMultiplier = 2f,
        title = "My Day",
    ),
    CustomTabBarItem.spacer(CustomNavbarDemoTab.CenterGap),
    CustomTabBarItem(
        value = CustomNavbarDemoTab.Trend,
        icon = CalbankIcons.AutoMirrored.Outlined.showChart,
        contentDescription = "Trend",
    ),
    CustomTabBarItem(
        value = CustomNavbarDemoTab.Achievement,
        icon = CalbankIcons.Outlined.emojiEvents,
        contentDescription = "Achievement",
    ),
)

@Composable
fun CustomTabBarDemoScreen(modifier: Modifier = Modifier) {
    /**
     * Starts on MyDay, the first item in demoTabItems; the tab bar reports changes back through
     * onSelectionChanged.
     */
    var selectedTab by remember { mutableStateOf(CustomNavbarDemoTab.MyDay) }
    var centerActionEnabled by remember { mutableStateOf(true) }
    /**
     * Flipped by each center tap and forced back to false when the center action is switched off,
     * so it never stays true with no handler to clear it.
     */
    var centerActive by remember { mutableStateOf(false) }
    /**
     * Held in dp as a Float so the slider can edit it directly; converted with .dp when handed to
     * the configuration.
     */
    var barHeight by remember { mutableFloatStateOf(84f) }
    var segmentAlignment by remember { mutableStateOf(CustomTabBarSegmentedAlignment.Center) }
    var selectedSwatch by remember { mutableStateOf(demoSwatches.first()) }
    var centerTaps by remember { mutableIntStateOf(0) }
    var reselections by remember { mutableIntStateOf(0) }
    /**
     * These five visual values go both into the preview configuration and into the overrides
     * object, so one slider moves both.
     */
    var backgroundBlur by remember { mutableFloatStateOf(10f) }
    var capsuleOpacity by remember { mutableFloatStateOf(0.70f) }
    var shadowRadius by remember { mutableFloatStateOf(16f) }
    var shadowOpacity by remember { mutableFloatStateOf(0.50f) }
    var shadowOffsetY by remember { mutableFloatStateOf(-1f) }
    var textBackground by remember { mutableStateOf(false) }
    var blurEnabled by remember { mutableStateOf(true) }
    /**
     * Only controls the enabled flag of the overrides; the other override values are still written
     * while it is off.
     */
    var applyOverrides by remember { mutableStateOf(false) }

    val overridesState = LocalCustomTabBarDemoOverrides.current
    val hazeState = rememberHazeState()
    /**
     * Springs the tab bar tint toward the new swatch; the capsule gradient reads selectedSwatch
     * directly, so the background changes at once while the bar colors ease over.
     */
    val animatedAccent by animateColorAsState(
        targetValue = selectedSwatch.accent,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
        label = "demo active tint",
    )
    val animatedPrimary by animateColorAsState(
        targetValue = selectedSwatch.primary,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
        label = "demo center color",
    )

    /**
     * Assigned during every composition of this screen, so any state change above is mirrored into
     * the holder with no separate effect.
     */
    overridesState.value = CustomTabBarDemoOverrides(
        enabled = applyOverrides,
        barHeightDp = barHeight,
        segmentedAlignment = segmentAlignment,
        surfaceBlurDp = backgroundBlur,
        surfaceAlpha = capsuleOpacity,
        shadowRadiusDp = shadowRadius,
        shadowAlpha = shadowOpacity,
        shadowOffsetYDp = shadowOffsetY,
        backdropBlurEnabled = blurEnabled,
    )
    /**
     * Keyed on the holder itself, so it restarts only if the composition local hands over a
     * different holder; on dispose it puts back a default-constructed overrides object so the demo
     * settings do not outlive the screen.
     */
    DisposableEffect(overridesState) {
        onDispose { overridesState.value = CustomTabBarDemoOverrides() }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            text = "Android implementation of the iOS CustomTabBar.",
            style = CalbankTypeScale.body.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        val capsuleShape = RoundedCornerShape(24.dp)
        // The shadow comes only from the modifier with the capsule shape; the Surface itself is
        // transparent and has zero elevation, so it adds no second shadow or tint.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .shadow(
                    elevation = 12.dp,
                    shape = capsuleShape,
                ),
            shape = capsuleShape,
            color = Color.Transparent,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
        ) {
            // In text mode the brush is a two-stop gradient of the same white, so the background
            // keeps the Brush overload and just turns solid.
            Box(
                modifier = Modifier
                    .background(
                        brush = if (!textBackground) {
                            Brush.linearGradient(
                                listOf(selectedSwatch.primary, selectedSwatch.accent),
                            )
                        } else {
                            Brush.linearGradient(listOf(Color.White, Color.White))
                        },
                        shape = capsuleShape,
                    )
                    .padding(horizontal = 8.dp, vertical = 12.dp),
            ) {
                // matchParentSize makes this box fill the capsule without adding to its measured
                // size; as the Haze source it holds what the tab bar can blur, the text pattern in
                // text mode and nothing otherwise.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .hazeSource(hazeState),
                ) {
                    if (textBackground) {
                        TextBackdropPattern()
                    }
                }

                // A new configuration is built on each recomposition from current state, with a
                // fixed surface color and white center content; animated colors replace the raw
                // swatch colors.
                CustomTabBar(
                    selection = selectedTab,
                    tabs = demoTabItems,
                    onSelectionChanged = { selectedTab = it },
                    configuration = CustomTabBarConfiguration(
                        barHeight = barHeight.dp,
                        selectedTint = animatedAccent,
                        centerButtonColor = animatedPrimary,
                        centerButtonContentColor = Color.White,
                        surfaceBlur = backgroundBlur.dp,
                        surfaceAlpha = capsuleOpacity,
                        surfaceColor = Color(0xFF4A4A4A),
                        shadowRadius = shadowRadius.dp,
                        shadowOffsetY = shadowOffsetY.dp,
                        shadowAlpha = shadowOpacity,
                        segmentedAlignment = segmentAlignment,
                        backdropBlurEnabled = blurEnabled,
                    ),
                    onReselect = { reselections += 1 },
                    onCenterTap = if (centerActionEnabled) {
                        {
                            // Each tap toggles the active flag and counts up: two taps from the
                            // start leave it inactive again with centerTaps at 2.
                            centerActive = !centerActive
                            centerTaps += 1
                        }
                    } else {
                        // A null handler is passed, not a no-op lambda, so the tab bar receives no
                        // center tap callback at all.
                        null
                    },
                    centerActionActive = centerActive,
                    backdropHazeState = hazeState,
                    backdropBlurEnabled = blurEnabled,
                    centerContent = { CenterActionContent(active = centerActive) },
                )
            }
        }

        Text(
            text = "Selected: ${selectedTab.label}",
            style = CalbankTypeScale.headline.style,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = "Preview color: ${selectedSwatch.name}",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // Both counters are only incremented here and never reset while this state is remembered.
        Text(
            text = "Center taps: $centerTaps · Reselections: $reselections",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        DemoControlSection("Options") {
            // Turning the action off also clears centerActive, since the null handler above would
            // give no way to clear it later.
            DemoToggleChip(
                label = "Enable center action",
                selected = centerActionEnabled,
                onClick = {
                    centerActionEnabled = !centerActionEnabled
                    if (!centerActionEnabled) centerActive = false
                },
            )
            // toInt truncates, so a slider value of 84.9 is shown as 84 dp.
            Text("Bar height: ${barHeight.toInt()} dp", style = CalbankTypeScale.button.style)
            Slider(
                value = barHeight,
                onValueChange = { barHeight = it },
                valueRange = 10f..200f,
            )
            Text(
                text = "Backdrop blur is available on API 33+; API 26–32 uses " +
                    "the fallback surface because Haze relies on an Android 12/12L " +
                    "invalidation workaround for scrolling content.",
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            DemoToggleChip(
                label = "Apply settings to production tab bar",
                selected = applyOverrides,
                onClick = { applyOverrides = !applyOverrides },
            )
            DemoToggleChip(
                label = "Enable backdrop blur (API 33+)",
                selected = blurEnabled,
                onClick = { blurEnabled = !blurEnabled },
            )
            DemoToggleChip(
                label = "Text-heavy background",
                selected = textBackground,
                onClick = { textBackground = !textBackground },
            )
            Text("Background blur: ${backgroundBlur.toInt()} dp", style = CalbankTypeScale.button.style)
            Slider(
                value = backgroundBlur,
                onValueChange = { backgroundBlur = it },
                valueRange = 0f..32f,
            )
            // Shown as a truncated percentage of the 0..1 value.
            Text("Capsule background opacity: ${(capsuleOpacity * 100).toInt()}%", style = CalbankTypeScale.button.style)
            Slider(
                value = capsuleOpacity,
                onValueChange = { capsuleOpacity = it },
                valueRange = 0f..1f,
            )
            Text("Shadow radius: ${shadowRadius.toInt()} dp", style = CalbankTypeScale.button.style)
            Slider(
                value = shadowRadius,
                onValueChange = { shadowRadius = it },
                valueRange = 0f..32f,
            )
            // Starting at 0.50, the label reads 50%.
            Text("Shadow opacity: ${(shadowOpacity * 100).toInt()}%", style = CalbankTypeScale.button.style)
            Slider(
                value = shadowOpacity,
                onValueChange = { shadowOpacity = it },
                valueRange = 0f..1f,
            )
            Text("Shadow vertical offset: ${shadowOffsetY.toInt()} dp", style = CalbankTypeScale.button.style)
            // The only slider whose range crosses zero; it starts at -1.
            Slider(
                value = shadowOffsetY,
                onValueChange = { shadowOffsetY = it },
                valueRange = -12f..12f,
            )
            Text("Segment alignment", style = CalbankTypeScale.button.style)
            // Each chip marks itself selected by comparing its own value with segmentAlignment, so
            // exactly one of the three is highlighted.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                AlignmentChip("Top", CustomTabBarSegmentedAlignment.Top, segmentAlignment) {
                    segmentAlignment = it
                }
                AlignmentChip("Center", CustomTabBarSegmentedAlignment.Center, segmentAlignment) {
                    segmentAlignment = it
                }
                AlignmentChip("Bottom", CustomTabBarSegmentedAlignment.Bottom, segmentAlignment) {
                    segmentAlignment = it
                }
            }
        }

        // One tile per entry in demoSwatches; tapping one replaces selectedSwatch, which restarts
        // both color animations.
        DemoControlSection("Color layers") {
            demoSwatches.forEach { swatch ->
                ColorLayerSwatch(
                    swatch = swatch,
                    selected = swatch == selectedSwatch,
                    onClick = { selectedSwatch = swatch },
                )
            }
        }
    }
}

@Composable
private fun TextBackdropPattern() {
    Text(
        text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi.",
        style = CalbankTypeScale.footnote.style,
        color = Color.Black,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
    )
}

@Composable
private fun CenterActionContent(active: Boolean) {
    // When active flips, the old content fades and shrinks to 72% while the new content fades in
    // from 72% scale, both running together.
    AnimatedContent(
        targetState = active,
        transitionSpec = {
            (fadeIn() + scaleIn(initialScale = 0.72f)) togetherWith
                (fadeOut() + scaleOut(targetScale = 0.72f))
        },
        label = "center action content",
    ) {
    }
}

/**
 * Renders one swatch as a tappable gradient tile with its name and a fading white dot for the
 * selected one.
 */
@Composable
private fun ColorLayerSwatch(
    swatch: DemoColorSwatch,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Runs from 0 to 1 on select and back to 0 on deselect with no overshoot, so the dot alpha
    // stays within range.
    val checkAlpha by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioNoBouncy,
        ),
        label = "color layer selection",
    )
    // Clipping comes before background and clickable, so the gradient and the press ripple both
    // follow the 18 dp rounded corners.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(88.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(
                Brush.linearGradient(listOf(swatch.primary, swatch.accent)),
            )
            .clickable(role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = false) {
                // A spoken label describing the action, set without merging descendants, so the
                // name Text stays its own node.
                contentDescription = "Use ${swatch.name} preview color"
            }
            .padding(14.dp),
        contentAlignment = Alignment.BottomStart,
    ) {
        Text(
            text = swatch.name,
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
        )
        // The dot leaves composition only once the fade-out has reached exactly 0, so a deselected
        // tile still shows it fading.
        if (checkAlpha > 0f) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(12.dp)
                    .background(
                        color = Color.White.copy(alpha = checkAlpha),
                        shape = RoundedCornerShape(50),
                    ),
            )
        }
    }
}

/**
 * Exhaustive when gives each tab a readable name for the Selected line; CenterGap gets one too,
 * though it is only the spacer entry.
 */
private val CustomNavbarDemoTab.label: String
    get() = when (this) {
        CustomNavbarDemoTab.MyDay -> "My Day"
        CustomNavbarDemoTab.CenterGap -> "Center gap"
        CustomNavbarDemoTab.Trend -> "Trend"
        CustomNavbarDemoTab.Achievement -> "Achievement"
    }

/**
 * Titles a group of controls and stacks them 10 dp apart.
 */
@Composable
private fun DemoControlSection(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(title, style = CalbankTypeScale.subheadline.style, fontWeight = FontWeight.Bold)
        content()
    }
}

/**
 * Stateless chip: the caller holds the Boolean and flips it in onClick.
 */
@Composable
private fun DemoToggleChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
    )
}

/**
 * Passes its own fixed value to onSelected, so the caller's single lambda sets segmentAlignment to
 * whichever chip was tapped.
 */
@Composable
private fun AlignmentChip(
    label: String,
    value: CustomTabBarSegmentedAlignment,
    selectedAlignment: CustomTabBarSegmentedAlignment,
    onSelected: (CustomTabBarSegmentedAlignment) -> Unit,
) {
    FilterChip(
        selected = value == selectedAlignment,
        onClick = { onSelected(value) },
        label = { Text(label) },
    )
}
