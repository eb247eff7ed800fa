package com.cysarel.app.features.workspace.scale

/**
 * Portrait sizing of the scale dashboard, its fixed slots and readout, and the
 * secondary content area below it.
 */
data class WorkspaceScalePortraitLayout(
    val dashboardFillsUpperArea: Boolean,
    val compactDashboardHeightDp: Int,
    val secondaryContentScrollsIndependently: Boolean,
    val dashboardHeightDp: Float = 0f,
    val secondaryContentHeightDp: Float = 0f,
    val topPaddingDp: Int = SCALE_DASHBOARD_TOP_PADDING_DP,
    val sectionSpacingDp: Int = SCALE_DASHBOARD_SECTION_SPACING_DP,
    val titleSlotHeightDp: Int = SCALE_DASHBOARD_TITLE_SLOT_HEIGHT_DP,
    val messageSlotHeightDp: Int = SCALE_DASHBOARD_MESSAGE_SLOT_HEIGHT_DP,
    val actionSlotHeightDp: Int = SCALE_DASHBOARD_ACTION_SLOT_HEIGHT_DP,
    val readoutFontSizeSp: Float = SCALE_DASHBOARD_READOUT_FULL_FONT_SIZE_SP,
    val readoutLineHeightSp: Float = SCALE_DASHBOARD_READOUT_FULL_LINE_HEIGHT_SP,
)
