/*
 * Holds one immutable snapshot of the user-facing settings, together with a one-line text summary
 * and the default values. The repository uses Defaults as the fallback for every missing or
 * unrecognized stored value, so these defaults also decide what a fresh install shows.
 */
package com.cysarel.app.data.settings

import com.cysarel.app.domain.trends.TrendCardMode

data class CalbankSettings(
    val showDateAtTop: Boolean,
    val showDayWeekMonthTabs: Boolean,
    val measurementUnitsMode: String,
    val energyDisplayUnit: String,
    val foodAnalysisResponseLanguage: String,
    val workspaceColumns: Int,
    val autoSaveCameraPhotosToAlbum: Boolean,
    val autoCollapseMyDayCards: Boolean,
    val trendCardMode: TrendCardMode,
) {
    /**
     * Rebuilt on every access in a fixed field order, for example "date=true, tabs=true,
     * units=followRegion, energy=kcal, language=en, columns=4, autoSaveCamera=true,
     * autoCollapse=true, trendCardMode=Combined"; the trend mode is written with its toString().
     */
    val summary: String
        get() =
            buildString {
                append("date=")
                append(showDateAtTop)
                append(", tabs=")
                append(showDayWeekMonthTabs)
                append(", units=")
                append(measurementUnitsMode)
                append(", energy=")
                append(energyDisplayUnit)
                append(", language=")
                append(foodAnalysisResponseLanguage)
                append(", columns=")
                append(workspaceColumns)
                append(", autoSaveCamera=")
                append(autoSaveCameraPhotosToAlbum)
                append(", autoCollapse=")
                append(autoCollapseMyDayCards)
                append(", trendCardMode=")
                append(trendCardMode)
            }

    companion object {
        /**
         * These string values must be forms that the repository's normalizers keep unchanged, such
         * as "followRegion", "kcal" and "en". workspaceColumns = 4 lies inside the 3..5 range that
         * the repository clamps to.
         */
        val Defaults =
            CalbankSettings(
                showDateAtTop = true,
                showDayWeekMonthTabs = true,
                measurementUnitsMode = "followRegion",
                energyDisplayUnit = "kcal",
                foodAnalysisResponseLanguage = "en",
                workspaceColumns = 4,
                autoSaveCameraPhotosToAlbum = true,
                autoCollapseMyDayCards = true,
                trendCardMode = TrendCardMode.Combined,
            )
    }
}
