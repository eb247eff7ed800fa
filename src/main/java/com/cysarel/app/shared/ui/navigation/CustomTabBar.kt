/*
 * Draws a floating bottom tab bar: the tabs are split at the first spacer item into a leading and
 * a trailing capsule group, and a circular center action button sits over the gap between them.
 * CustomTabBar adds up the natural width from the configuration, scales every size down to fit the
 * available width, and passes the results to CustomTabBarGroup. CustomTabBarGroup draws a
 * translucent capsule, blurred where possible, and lays out one CustomTabBarItemView per tab. The
 * caller owns the selection: a tap reports either a new selection or a reselect, and
 * centerActionActive animates the button up and the groups down.
 */
package com.cysarel.app.shared.ui.navigation

import android.os.Build
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import dev.chrisbanes.haze.HazeEffectScope
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect

/**
 * Attached through testTag so UI tests can find the center button and the row holding both groups.
 */
internal const val CustomTabBarCenterActionTestTag: String = "custom-tab-bar-center-action"
internal const val CustomTabBarGroupsTestTag: String = "custom-tab-bar-groups"

/**
 * Shared title style for tab labels: the footnote text style with its weight raised to semibold.
 */
val customTabBarTitleStyle = CalbankTypeScale.footnote.style.copy(
    fontWeight = FontWeight.SemiBold,
)

/**
 * The tab bar is stateless: selection is compared by equality with each item's value, and the
 * caller must feed any change back through selection. When onCenterTap is null the center button
 * is drawn but disabled. backdropBlurEnabled is combined with configuration.backdropBlurEnabled,
 * so either can turn the blur off.
 */
@Composable
fun <T> CustomTabBar(
    selection: T,
    tabs: List<CustomTabBarItem<T>>,
    onSelectionChanged: (T) -> Unit,
    modifier: Modifier = Modifier,
    configuration: CustomTabBarConfiguration = CustomTabBarConfiguration(),
    onReselect: (T) -> Unit = {},
    onCenterTap: (() -> Unit)? = null,
    centerActionActive: Boolean = false,
    backdropHazeState: HazeState? = null,
    backdropBlurEnabled: Boolean = true,
    centerContent: @Composable () -> Unit,
) {
    // A negative offset moves the button up, so when active it springs without bounce to
    // -activatedCenterButtonRise, and back to 0dp when inactive. This value is added to
    // contentOffsetY.
    val centerRise by animateDpAsState(
        targetValue = if (centerActionActive) -configuration.activatedCenterButtonRise else 0.dp,
        animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow),
        label = "custom tab bar center rise",
    )
    // This is the positive counterpart of centerRise and pushes the groups down by
    // activatedGroupsDrop while the center action is active.
    val groupsDrop by animateDpAsState(
        targetValue = if (centerActionActive) configuration.activatedGroupsDrop else 0.dp,
        animationSpec = spring(dampingRatio = Spring.DampingRatioNoBouncy, stiffness = Spring.StiffnessMediumLow),
        label = "custom tab bar groups drop",
    )
    // The first spacer item splits the tabs into a leading and a trailing group around the center button.
    val spacerIndex = tabs.indexOfFirst(CustomTabBarItem<T>::isSpacer)
    // With no spacer item all tabs go to the leading group and the trailing group is empty. The
    // spacer item itself is dropped from both lists.
    val leading = if (spacerIndex >= 0) tabs.take(spacerIndex) else tabs
    val trailing = if (spacerIndex >= 0) tabs.drop(spacerIndex + 1) else emptyList()
    // Natural width: each spacer counts centerSpacerWidth and each other item counts
    // segmentedItemWidth times its widthMultiplier. For example, four 1x tabs at 60dp plus one
    // 80dp spacer give 320dp.
    val totalWidth = tabs.sumOf { item ->
        (if (item.isSpacer) configuration.centerSpacerWidth else configuration.segmentedItemWidth * item.widthMultiplier).value.toDouble()
    }.toFloat().dp
    val alignment = when (configuration.segmentedAlignment) {
        CustomTabBarSegmentedAlignment.Top -> Alignment.TopCenter
        CustomTabBarSegmentedAlignment.Center -> Alignment.Center
        CustomTabBarSegmentedAlignment.Bottom -> Alignment.BottomCenter
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .height(configuration.barHeight),
    ) {
        // Shrinks the layout when the available width is smaller than the natural width, never enlarges it.
        val scale = (maxWidth / totalWidth).coerceAtMost(1f)
        val itemWidth = configuration.segmentedItemWidth * scale
        val spacerWidth = configuration.centerSpacerWidth * scale
        val segmentHeight = configuration.segmentedHeight * scale
        val iconSize = configuration.segmentedIconSize * scale
        // The weights count tabs in item widths, so a tab with multiplier 1.5 adds 1.5 to its
        // group.
        val leadingWeight = leading.sumOf { it.widthMultiplier.toDouble() }.toFloat()
        val trailingWeight = trailing.sumOf { it.widthMultiplier.toDouble() }.toFloat()
        // The extra 8dp is the 4dp each group adds to its own width for its 2dp inner padding on
        // both sides. For example, two leading and two trailing 1x tabs at 60dp with an 80dp
        // spacer give 4×60+80+8 = 328dp. The 8dp is added even when one group is empty.
        val groupsWidth = (leadingWeight + trailingWeight) * itemWidth + spacerWidth + 8.dp

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(configuration.barHeight),
        ) {
            // The row is placed by segmentedAlignment and shifted by contentOffsetY plus the
            // animated drop. Zero spacing makes the groups and the gap sit flush against each
            // other.
            Row(
                modifier = Modifier
                    .align(alignment)
                    .offset(y = configuration.contentOffsetY + groupsDrop)
                    .width(groupsWidth)
                    .testTag(CustomTabBarGroupsTestTag),
                horizontalArrangement = Arrangement.spacedBy(0.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (leading.isNotEmpty()) {
                    CustomTabBarGroup(
                        tabs = leading,
                        selection = selection,
                        onSelectionChanged = onSelectionChanged,
                        onReselect = onReselect,
                        width = 4.dp + (leadingWeight * itemWidth),
                        height = segmentHeight,
                        itemWidth = itemWidth,
                        iconSize = iconSize,
                        activeTint = configuration.activeTint,
                        surfaceColor = configuration.surfaceColor,
                        surfaceAlpha = configuration.surfaceAlpha,
                        surfaceBlur = configuration.surfaceBlur,
                        backdropHazeState = backdropHazeState,
                        backdropBlurEnabled = backdropBlurEnabled && configuration.backdropBlurEnabled,
                        selectedTint = configuration.selectedTint,
                        selectedBackground = configuration.selectedBackground,
                        shadowRadius = configuration.shadowRadius,
                        shadowOffsetY = configuration.shadowOffsetY,
                        shadowAlpha = configuration.shadowAlpha,
                    )
                }
                // This gap is always emitted, even without a spacer item. The center button is not
                // placed inside it: it is positioned on its own at the center of the enclosing
                // box.
                Box(modifier = Modifier.width(spacerWidth).height(segmentHeight))
                if (trailing.isNotEmpty()) {
                    CustomTabBarGroup(
                        tabs = trailing,
                        selection = selection,
                        onSelectionChanged = onSelectionChanged,
                        onReselect = onReselect,
                        width = 4.dp + (trailingWeight * itemWidth),
                        height = segmentHeight,
                        itemWidth = itemWidth,
                        iconSize = iconSize,
                        activeTint = configuration.activeTint,
                        surfaceColor = configuration.surfaceColor,
                        surfaceAlpha = configuration.surfaceAlpha,
                        surfaceBlur = configuration.surfaceBlur,
                        backdropHazeState = backdropHazeState,
                        backdropBlurEnabled = backdropBlurEnabled && configuration.backdropBlurEnabled,
                        selectedTint = configuration.selectedTint,
                        selectedBackground = configuration.selectedBackground,
                        shadowRadius = configuration.shadowRadius,
                        shadowOffsetY = configuration.shadowOffsetY,
                        shadowAlpha = configuration.shadowAlpha,
                    )
                }
            }

            // A null onCenterTap is replaced by a no-op and the button is disabled. Colors fall
            // back to the theme's primary and onPrimary. The shadow is drawn before the second
            // offset and the button body after it, so shadowOffsetY shifts the body relative to
            // its shadow. A border is drawn only when centerButtonBorderColor is set.
            Surface(
                onClick = onCenterTap ?: {},
                enabled = onCenterTap != null,
                shape = CircleShape,
                color = configuration.centerButtonColor
                    ?: MaterialTheme.colorScheme.primary,
                contentColor = configuration.centerButtonContentColor
                    ?: MaterialTheme.colorScheme.onPrimary,
                modifier = Modifier
                    .align(Alignment.Center)
                    .offset(y = configuration.contentOffsetY + centerRise)
                    .size(configuration.centerButtonSize)
                    .shadow(
                        elevation = configuration.shadowRadius,
                        shape = CircleShape,
                        clip = false,
                        ambientColor = Color.Black.copy(alpha = configuration.shadowAlpha),
                        spotColor = Color.Black.copy(alpha = configuration.shadowAlpha),
                    )
                    .offset(y = configuration.shadowOffsetY)
                    .testTag(CustomTabBarCenterActionTestTag),
                border = configuration.centerButtonBorderColor?.let { BorderStroke(configuration.centerButtonBorderWidth, it) },
            ) {
                // This gives the caller's centerContent a fixed accessibility label and centers it
                // inside the circle.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .semantics { contentDescription = "Center action" },
                    contentAlignment = Alignment.Center,
                ) {
                    centerContent()
                }
            }
        }
    }
}

/**
 * Draws one capsule group. width already includes 4dp for the 2dp row padding on each side, and
 * items get height minus 4dp for the same reason. The shadow is drawn before the shadowOffsetY
 * offset, so the capsule is shifted relative to its shadow in the same way as the center button.
 */
@Composable
private fun <T> CustomTabBarGroup(
    tabs: List<CustomTabBarItem<T>>,
    selection: T,
    onSelectionChanged: (T) -> Unit,
    onReselect: (T) -> Unit,
    width: Dp,
    height: Dp,
    itemWidth: Dp,
    iconSize: Dp,
    activeTint: Color?,
    surfaceColor: Color?,
    surfaceAlpha: Float,
    surfaceBlur: Dp,
    backdropHazeState: HazeState?,
    backdropBlurEnabled: Boolean,
    selectedTint: Color?,
    selectedBackground: Color?,
    shadowRadius: Dp,
    shadowOffsetY: Dp,
    shadowAlpha: Float,
) {
    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .shadow(
                elevation = shadowRadius,
                shape = CalbankShapes.continuousCapsule,
                clip = false,
                ambientColor = Color.Black.copy(alpha = shadowAlpha),
                spotColor = Color.Black.copy(alpha = shadowAlpha),
            )
            .offset(y = shadowOffsetY),
    ) {
        val shape = CalbankShapes.continuousCapsule
        // Backdrop blur is only applied on Android 13+ with a haze state and a positive blur radius.
        val backdropModifier = if (
            backdropBlurEnabled &&
            backdropHazeState != null &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            surfaceBlur > 0.dp
        ) {
            // Kept across recompositions and rebuilt only when surfaceBlur changes. It turns on
            // blur at that radius with a transparent background, no tints and a transparent
            // fallback tint, so the visible color comes only from the Surface drawn over it.
            val hazeBlock = remember(surfaceBlur) {
                fun HazeEffectScope.() {
                    blurEnabled = true
                    blurRadius = surfaceBlur
                    backgroundColor = Color.Transparent
                    tints = emptyList()
                    fallbackTint = HazeTint(Color.Transparent)
                    forceInvalidateOnPreDraw = true
                }
            }
            // Clipping to the capsule before hazeEffect keeps the blurred backdrop inside the
            // group's rounded outline.
            Modifier
                .fillMaxWidth()
                .height(height)
                .clip(shape)
                .hazeEffect(
                    state = backdropHazeState,
                    block = hazeBlock,
                )
        } else {
            // Without blur the layer keeps the same size, so the Surface below looks the same
            // apart from the blur.
            Modifier
                .fillMaxWidth()
                .height(height)
        }

        // The Surface has no content and only paints the tinted fill and a faint white border
        // behind the tabs. Below Android 13, where the blur branch is never taken, the fill uses a
        // fixed 0.9 alpha instead of surfaceAlpha.
        Surface(
            modifier = backdropModifier,
            shape = shape,
            color = (surfaceColor ?: MaterialTheme.colorScheme.surfaceContainerLow)
                .copy(alpha = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) 0.9f else surfaceAlpha),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.24f)),
        ) {}

        // This row is a sibling drawn over the Surface. Its 2dp padding matches the 4dp added to
        // the group width and taken from the item height.
        Row(
            modifier = Modifier.padding(2.dp),
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            tabs.forEach { item ->
                val itemSelected = item.value == selection
                // Tapping the already selected tab calls onReselect; any other tab calls
                // onSelectionChanged. selection is one of the keys, so the remembered lambda is
                // rebuilt whenever the selection changes and never compares against a stale value.
                // If two items share a value, both show as selected.
                val onClick = remember(item, selection, onSelectionChanged, onReselect) {
                    {
                        if (item.value == selection) onReselect(item.value) else onSelectionChanged(item.value)
                    }
                }
                // Each item's width is the scaled item width times its multiplier, e.g. 56.25dp ×
                // 1.5 = 84.375dp.
                CustomTabBarItemView(
                    item = item,
                    selected = itemSelected,
                    onClick = onClick,
                    itemWidth = itemWidth * item.widthMultiplier,
                    height = height - 4.dp,
                    iconSize = iconSize,
                    activeTint = activeTint,
                    selectedTint = selectedTint,
                    selectedBackground = selectedBackground,
                )
            }
        }
    }
}

/**
 * Draws one tab as a capsule with an optional icon and an optional single-line title. Both colors
 * animate when selection changes.
 */
@Composable
private fun <T> CustomTabBarItemView(
    item: CustomTabBarItem<T>,
    selected: Boolean,
    onClick: () -> Unit,
    itemWidth: Dp,
    height: Dp,
    iconSize: Dp,
    activeTint: Color?,
    selectedTint: Color?,
    selectedBackground: Color?,
) {
    // The selected color is chosen in order: selectedTint, then activeTint, then the theme's
    // primary. Unselected tabs use onSurfaceVariant. The icon and the title share this color.
    val tint by animateColorAsState(
        targetValue = if (selected) {
            selectedTint ?: activeTint ?: MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.onSurfaceVariant
        },
        animationSpec = spring(stiffness = Spring.StiffnessMedium),
        label = "custom tab bar item tint",
    )
    // A selected tab without a configured background gets a 10% black pill; unselected tabs are
    // transparent.
    val background by animateColorAsState(
        targetValue = if (selected) (selectedBackground ?: Color.Black.copy(alpha = 0.10f)) else Color.Transparent,
        animationSpec = spring(stiffness = Spring.StiffnessMedium),
        label = "custom tab bar item background",
    )
    // Used only so the indication can be null below, which gives taps no ripple or pressed
    // highlight.
    val interactionSource = remember { MutableInteractionSource() }
    val shape = CalbankShapes.continuousCapsule
    // The label falls back from the item's description to its title, and then to the literal
    // "Tab".
    val itemContentDescription = item.contentDescription ?: item.title ?: "Tab"
    // Rebuilt when the item or the selected flag changes, so screen readers see the current
    // selected state.
    val semanticsBlock = remember(item, selected) {
        fun SemanticsPropertyReceiver.() {
            role = Role.Tab
            this.selected = selected
            contentDescription = itemContentDescription
        }
    }

    // The clickable sets the Tab role, and the semantics block adds selected state and the label.
    // Descendants are not merged, but the icon clears its own semantics and the title remains
    // readable.
    Box(
        modifier = Modifier
            .width(itemWidth)
            .height(height)
            .background(background, shape)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                role = Role.Tab,
                onClick = onClick,
            )
            .semantics(
                mergeDescendants = false,
                properties = semanticsBlock,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Either a custom icon slot or an image vector counts as an icon, and either adds the icon
        // box and the title's leading padding.
        val hasIcon = item.icon != null || item.iconContent != null
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 7.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (hasIcon) {
                // clearAndSetSemantics hides the icon from accessibility so the tab is announced
                // only by its label.
                Box(
                    modifier = Modifier
                        .size(iconSize)
                        .clearAndSetSemantics { },
                    contentAlignment = Alignment.Center,
                ) {
                    // The custom iconContent is preferred and receives the animated tint and the
                    // icon size. The Icon fallback runs only when iconContent is null, and in that
                    // case hasIcon means icon is set.
                    item.iconContent?.invoke(tint, iconSize) ?: run {
                        Icon(
                            imageVector = checkNotNull(item.icon),
                            contentDescription = null,
                            modifier = Modifier.size(iconSize),
                            tint = tint,
                        )
                    }
                }
            }
            // Null or blank titles draw nothing. Titles get 4dp of leading space only when an icon
            // precedes them, and are cut to one ellipsized line.
            item.title?.takeIf { it.isNotBlank() }?.let { title ->
                Text(
                    text = title,
                    modifier = Modifier.padding(start = if (hasIcon) 4.dp else 0.dp),
                    color = tint,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = customTabBarTitleStyle,
                )
            }
        }
    }
}
