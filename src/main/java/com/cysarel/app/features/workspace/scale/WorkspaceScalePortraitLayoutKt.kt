/*
 * Computes portrait sizing for the scale dashboard. The one-argument overload sets only the flags
 * and the fixed 232 dp compact height. The three-argument overload derives every size from the
 * upper area height and a camera collapse progress: it blends the dashboard from expanded to
 * compact, gives the freed space to secondary content and shrinks the readout to fit. The
 * constants below bound these values and supply the layout's defaults.
 */
@file:JvmName("WorkspaceScalePortraitLayoutKt")

package com.cysarel.app.features.workspace.scale

import kotlin.math.roundToInt

fun workspaceScalePortraitLayout(
    hasSecondaryContent: Boolean,
): WorkspaceScalePortraitLayout {
    if (hasSecondaryContent) {
        return WorkspaceScalePortraitLayout(
            dashboardFillsUpperArea = false,
            compactDashboardHeightDp = COMPACT_SCALE_DASHBOARD_HEIGHT_DP,
            secondaryContentScrollsIndependently = true,
        )
    }

    return WorkspaceScalePortraitLayout(
        dashboardFillsUpperArea = true,
        compactDashboardHeightDp = COMPACT_SCALE_DASHBOARD_HEIGHT_DP,
        secondaryContentScrollsIndependently = false,
    )
}

fun workspaceScalePortraitLayout(
    upperAreaHeightDp: Float,
    cameraCollapseProgress: Float,
    hasSecondaryContent: Boolean,
): WorkspaceScalePortraitLayout {
    // Progress outside 0..1 is clamped, so the blend below never overshoots either height.
    val progress = cameraCollapseProgress.coerceIn(0f, 1f)
    val aspectExpandedHeight = (
        upperAreaHeightDp -
            SCALE_DASHBOARD_TOP_PADDING_DP
        ).coerceAtLeast(0f)
    // About 42% of the upper area, held to 200..240 dp: 500 dp gives 210, and 600 dp gives 252,
    // clamped to 240.
    val proportionalCompactHeight = (
        upperAreaHeightDp *
            COMPACT_SCALE_DASHBOARD_HEIGHT_FRACTION
        ).coerceIn(
            COMPACT_SCALE_DASHBOARD_MIN_HEIGHT_DP.toFloat(),
            COMPACT_SCALE_DASHBOARD_MAX_HEIGHT_DP.toFloat(),
        )
    // Interpolates from the expanded height (progress 0) to the compact height (progress 1).
    val dashboardHeight = proportionalCompactHeight +
        (aspectExpandedHeight - proportionalCompactHeight) * (1f - progress)
    // Space left under the dashboard, top padding and section gap, floored at zero; a 500 dp upper
    // area at progress 0.5 gives a 349 dp dashboard and 123 dp here.
    val independentContentHeight = (
        upperAreaHeightDp -
            dashboardHeight -
            SCALE_DASHBOARD_TOP_PADDING_DP -
            SCALE_DASHBOARD_SECTION_SPACING_DP
        ).coerceAtLeast(0f)
    // Largest font whose line fits the height left after the fixed parts, clamped to 32..88 sp: a
    // 230 dp dashboard gives (230-158)/1.2 = 60 sp, and 88 sp needs about 264 dp.
    val adaptiveReadoutSize = (
        (dashboardHeight - SCALE_DASHBOARD_FIXED_HEIGHT_WITHOUT_READOUT_DP) /
            SCALE_DASHBOARD_READOUT_LINE_HEIGHT_MULTIPLIER
        ).coerceIn(
            SCALE_DASHBOARD_READOUT_MIN_FONT_SIZE_SP,
            SCALE_DASHBOARD_READOUT_FULL_FONT_SIZE_SP,
        )

    // The dashboard fills the upper area only without secondary content and with the camera fully
    // expanded.
    return WorkspaceScalePortraitLayout(
        dashboardFillsUpperArea = !hasSecondaryContent && progress == 0f,
        compactDashboardHeightDp =
            proportionalCompactHeight.roundToInt(),
        secondaryContentScrollsIndependently = hasSecondaryContent,
        dashboardHeightDp = dashboardHeight,
        secondaryContentHeightDp = if (hasSecondaryContent) {
            // Grows from zero as progress rises, so at 0.5 the 123 dp above yields 61.5 dp.
            independentContentHeight * progress
        } else {
            0f
        },
        readoutFontSizeSp = adaptiveReadoutSize,
        readoutLineHeightSp = adaptiveReadoutSize * SCALE_DASHBOARD_READOUT_LINE_HEIGHT_MULTIPLIER,
    )
}

const val COMPACT_SCALE_DASHBOARD_HEIGHT_DP = 232

private const val COMPACT_SCALE_DASHBOARD_HEIGHT_FRACTION = 0.42f

const val COMPACT_SCALE_DASHBOARD_MIN_HEIGHT_DP = 200

const val COMPACT_SCALE_DASHBOARD_MAX_HEIGHT_DP = 240

const val SCALE_DASHBOARD_READOUT_FULL_FONT_SIZE_SP = 88f

const val SCALE_DASHBOARD_READOUT_FULL_LINE_HEIGHT_SP = 105.600006f

const val SCALE_DASHBOARD_TOP_PADDING_DP = 12

const val SCALE_DASHBOARD_TITLE_SLOT_HEIGHT_DP = 14

const val SCALE_DASHBOARD_MESSAGE_SLOT_HEIGHT_DP = 36

const val SCALE_DASHBOARD_ACTION_SLOT_HEIGHT_DP = 48

const val SCALE_DASHBOARD_VERTICAL_SPACING_DP = 20

const val SCALE_DASHBOARD_SECTION_SPACING_DP = 16

const val SCALE_DASHBOARD_READOUT_MIN_FONT_SIZE_SP = 32f

const val SCALE_DASHBOARD_READOUT_LINE_HEIGHT_MULTIPLIER = 1.2f

const val SCALE_DASHBOARD_FIXED_HEIGHT_WITHOUT_READOUT_DP = 158
