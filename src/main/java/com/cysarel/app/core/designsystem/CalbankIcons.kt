/*
 * Maps role names, grouped by style or by screen, to Compose ImageVector icons taken from the
 * Material icon sets (plain, extended and auto-mirrored) and from generated icon sets under
 * designsystem.generated, so screens ask for a role instead of a source set. Every public entry is
 * a getter that runs again on each read and returns whatever the source property returns; none
 * adds caching of its own, except bootstrapForkKnife. That one is built here from SVG path data on
 * its first read and kept in a private field for later reads. Many roles in different groups
 * resolve to the same vector, so changing the source behind one role leaves the others as they
 * are. Where two imported icons share a simple name, one is imported under an alias, and generated
 * icons are reached through their fully qualified Icons object.
 */
package com.cysarel.app.core.designsystem

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.DirectionsWalk
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.automirrored.outlined.ShowChart
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Book
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.CreditCard
import androidx.compose.material.icons.outlined.DateRange
import androidx.compose.material.icons.outlined.EmojiEvents
import androidx.compose.material.icons.outlined.ExpandLess
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.HourglassTop
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Insights
import androidx.compose.material.icons.outlined.KeyboardArrowUp
import androidx.compose.material.icons.outlined.LocalDining
import androidx.compose.material.icons.outlined.ManageAccounts
import androidx.compose.material.icons.outlined.Nightlight
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PersonOutline
import androidx.compose.material.icons.outlined.Restore
import androidx.compose.material.icons.outlined.Scale
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material.icons.outlined.Straighten
import androidx.compose.material.icons.outlined.SyncAlt
import androidx.compose.material.icons.outlined.TakeoutDining
import androidx.compose.material.icons.outlined.TrackChanges
import androidx.compose.material.icons.outlined.ViewAgenda
import androidx.compose.material.icons.outlined.ViewModule
import androidx.compose.material.icons.outlined.WbSunny
import androidx.compose.material.icons.outlined.Link as OutlinedLink
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight as OutlinedKeyboardArrowRight
import androidx.compose.material.icons.filled.Add as FilledAdd
import androidx.compose.material.icons.filled.EditCalendar
import androidx.compose.material.icons.filled.Info as FilledInfo
import androidx.compose.material.icons.outlined.CheckCircle as OutlinedCheckCircle
import androidx.compose.material.icons.outlined.Workspaces
import androidx.compose.material.icons.outlined.PlayArrow as OutlinedPlayArrow
import androidx.compose.material.icons.outlined.Star as OutlinedStar
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedAddOutlined
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedAddPhotoAlternate
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedArrowBackIosNew
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedArrowOutward
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedAutorenew
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBarChart4Bars
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBarChart
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBluetooth
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBookmarkAdd
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBookmarkAdded
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBookmark
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBookmarkRemove
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBrokenImage
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedBugReport
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedCheck
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedClose
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedCloudAlert
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedCookie
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedCrown
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedDemography
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedDirectionsRun
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedDirectionsWalk
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedEdit
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedEditOff
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedError
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedFemale
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedFitPageHeight
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedGridView
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedGroups
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedHome
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedIdCard
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedInfoOutlined
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedKeyboardArrowUp
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedLanguage
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedListAltAdd
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedMale
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedMealDinner
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedMealLunch
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedMenuBook
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedMonitorHeart
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedMonitorWeight
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedPerson
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedRefresh
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedRestaurant
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedScale
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedSelfImprovement
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedSettings
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedSprint
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedStopCircle
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedSync
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedTrackChanges
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedTrophy
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedViewAgendaOutlined
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedViewModuleOutlined
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedWifiTethering
import com.cysarel.app.core.designsystem.generated.icons.coolicons.icons.CooliconsChartLine
import com.cysarel.app.core.designsystem.generated.icons.famicons.icons.FamiconsScanOutline
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.CalendarFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.CameraFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.ChartPieFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.FlameFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.HammerFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.PhotoFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.TrashFillFramework7
import com.cysarel.app.core.designsystem.generated.icons.framework7.icons.TrashFramework7
import com.cysarel.app.core.designsystem.generated.icons.healthicons.icons.HealthiconsBodyMassIndex
import com.cysarel.app.core.designsystem.generated.icons.materialsymbols.icons.UndoW400Outlinedfill1
import com.cysarel.app.core.designsystem.generated.icons.tabler.icons.TablerSunriseFilled

/** Centralized icon mapping for the app's icon sets. */
@Suppress("unused")
object CalbankIcons {

    /**
     * Generated undo glyph from the materialsymbols set. The receiver is written out in full
     * because the plain name Icons in this file means the Compose Material Icons object, while the
     * generated extension hangs off a different Icons object. AutoMirrored.Filled.undo is a
     * separate Material vector, so the two can look different.
     */
    val Undo: ImageVector
        get() = com.cysarel.app.core.designsystem.generated.icons.materialsymbols.Icons.UndoW400Outlinedfill1

    /**
     * Reached through the famicons set's own Icons object, in the same qualified way as Undo
     * above.
     */
    val famiconsScan: ImageVector
        get() = com.cysarel.app.core.designsystem.generated.icons.famicons.Icons.FamiconsScanOutline

    /**
     * Null until bootstrapForkKnife is first read; after that it holds the built vector and
     * nothing here resets it.
     */
    private var _bootstrapForkKnife: ImageVector? = null

    /**
     * Builds the vector on first access and returns the stored instance afterwards, so the path
     * string is parsed at most once per stored value, not on every recomposition that reads it.
     */
    val bootstrapForkKnife: ImageVector
        get() {
            // Reads the field into a local once, so the null check and the returned value refer to
            // the same reference.
            val current = _bootstrapForkKnife
            if (current != null) return current
            // The 16 by 16 viewport is drawn at a default size of 24dp, so path coordinates scale
            // by 1.5; a point at 8 in the path lands at 12dp. The path string is parsed into nodes
            // with PathParser and filled solid black. A Material Icon composable tints it with its
            // own colour, so black only shows where the vector is drawn without a tint.
            val created =
                ImageVector.Builder(
                    name = "BootstrapForkKnife",
                    defaultWidth = 24.dp,
                    defaultHeight = 24.dp,
                    viewportWidth = 16f,
                    viewportHeight = 16f,
                ).addPath(
                    pathData = PathParser().parsePathString("M13 .5c0-.276-.226-.506-.498-.465-1.703.257-2.94 2.012-3 8.462a.5.5 0 0 0 .498.5c.56.01 1 .13 1 1.003v5.5a.5.5 0 0 0 .5.5h1a.5.5 0 0 0 .5-.5zM4.25 0a.25.25 0 0 1 .25.25v5.122a.128.128 0 0 0 .256.006l.233-5.14A.25.25 0 0 1 5.24 0h.522a.25.25 0 0 1 .25.238l.233 5.14a.128.128 0 0 0 .256-.006V.25A.25.25 0 0 1 6.75 0h.29a.5.5 0 0 1 .498.458l.423 5.07a1.69 1.69 0 0 1-1.059 1.711l-.053.022a.92.92 0 0 0-.58.884L6.47 15a.971.971 0 1 1-1.942 0l.202-6.855a.92.92 0 0 0-.58-.884l-.053-.022a1.69 1.69 0 0 1-1.059-1.712L3.462.458A.5.5 0 0 1 3.96 0z").toNodes(),
                    fill = SolidColor(Color.Black),
                ).build()
            // Stored before returning so later reads take the early return above and skip
            // building.
            _bootstrapForkKnife = created
            return created
        }

    /** Outlined icons. */
    object Outlined {
        /**
         * Group members come from several sources: Material outlined icons, generated rounded
         * symbols and framework7 vectors. The group name does not fix the source set, so check
         * each entry before assuming its style.
         */
        val home: ImageVector
            get() = Icons.Outlined.Home
        val calendarMonth: ImageVector
            get() = Icons.Outlined.CalendarMonth
        val book: ImageVector
            get() = Icons.Outlined.Book
        val barChart: ImageVector
            get() = Icons.Outlined.BarChart
        val person: ImageVector
            get() = Icons.Outlined.Person

        val localDining: ImageVector get() = Icons.Outlined.LocalDining
        val bookmark: ImageVector get() = Icons.Outlined.Bookmark
        val favoriteBorder: ImageVector get() = Icons.Outlined.FavoriteBorder
        /**
         * A filled framework7 camera vector despite the group name; Default.CameraAlt and
         * Framework7.cameraFill return the same vector.
         */
        val cameraAlt: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.CameraFillFramework7
        val settings: ImageVector get() = Icons.Outlined.Settings
        val gridView: ImageVector get() = Icons.Outlined.GridView
        /**
         * OutlinedPlayArrow is the alias for the outlined PlayArrow. The filled PlayArrow keeps
         * its plain name for Default.playArrow, and both are extension properties, so without the
         * alias the two imports would clash.
         */
        val playArrow: ImageVector get() = Icons.Outlined.OutlinedPlayArrow
        val favorite: ImageVector get() = Icons.Outlined.Favorite

        // Expand/collapse
        val expandLess: ImageVector get() = Icons.Outlined.ExpandLess
        /**
         * Pairs with expandLess; toggled sections swap between these two vectors.
         */
        val expandMore: ImageVector get() = Icons.Outlined.ExpandMore

        /**
         * The same generated refresh symbol as Default.refresh.
         */
        val refresh: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedRefresh

        /**
         * Material outlined arrow. Rounded.keyboardArrowUp returns the generated rounded symbol
         * instead, so callers pick a look by choosing the group.
         */
        val keyboardArrowUp: ImageVector
            get() = Icons.Outlined.KeyboardArrowUp

        /**
         * The same generated close symbol as Rounded.close.
         */
        val close: ImageVector
            get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedClose

        /**
         * The same generated check symbol is returned by Filled.check and Default.check as well.
         * Changing this line changes only this role, not the other two.
         */
        val check: ImageVector
            get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedCheck

        /**
         * Same vector as Default.edit; Default.editOff is its counterpart.
         */
        val edit: ImageVector
            get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedEdit

        /**
         * Outlined counterpart of Filled.bookmarkAdded; both come from the generated rounded set.
         */
        val bookmarkAdd: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBookmarkAdd
        /**
         * Same generated bluetooth symbol as Achievements.device.
         */
        val bluetooth: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBluetooth
        /**
         * Same vector as Default.BugReport.
         */
        val bugReport: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBugReport
        /**
         * Framework7 calendar, also returned by Profile.birthday, Framework7.calendar and
         * Achievements.createdAt.
         */
        val calendarToday: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.CalendarFramework7
        /**
         * Framework7 photo, shared with Framework7.photo and Achievements.photoPlaceholder.
         */
        val photo: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.PhotoFramework7
        /**
         * The outlined Info is imported under its plain name. The filled Info is imported as
         * FilledInfo for Default.info, which keeps the two extension names apart.
         */
        val info: ImageVector get() = Icons.Outlined.Info
        /**
         * Framework7 trash outline, the same vector as Default.DeleteOutline and Framework7.trash.
         * The filled trash is Filled.delete.
         */
        val deleteOutline: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.TrashFramework7
        /**
         * The outlined Add keeps its plain import name, and the filled Add is aliased FilledAdd
         * for Default.add.
         */
        val add: ImageVector get() = Icons.Outlined.Add
        /**
         * Generated rounded language symbol; this set has no Material counterpart in this file.
         */
        val language: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedLanguage
        /**
         * Material outlined vector. Trends.viewAgenda returns a generated rounded one with the
         * same role name.
         */
        val viewAgenda: ImageVector get() = Icons.Outlined.ViewAgenda
        /**
         * Material outlined vector; Trends.viewModule is the generated rounded alternative.
         */
        val viewModule: ImageVector get() = Icons.Outlined.ViewModule
        val wbSunny: ImageVector get() = Icons.Outlined.WbSunny
        val straighten: ImageVector get() = Icons.Outlined.Straighten
        /**
         * Material outlined Scale. Filled.MonitorWeight returns the generated rounded scale
         * symbol, a different vector.
         */
        val scale: ImageVector get() = Icons.Outlined.Scale
        /**
         * Material outlined icon; Profile.target uses the generated rounded track-changes symbol
         * instead.
         */
        val trackChanges: ImageVector get() = Icons.Outlined.TrackChanges
        val insights: ImageVector get() = Icons.Outlined.Insights
        val nightlight: ImageVector get() = Icons.Outlined.Nightlight
        val hourglassTop: ImageVector get() = Icons.Outlined.HourglassTop
        val emojiEvents: ImageVector get() = Icons.Outlined.EmojiEvents
        val takeoutDining: ImageVector get() = Icons.Outlined.TakeoutDining
        val creditCard: ImageVector get() = Icons.Outlined.CreditCard
        val manageAccounts: ImageVector get() = Icons.Outlined.ManageAccounts
        val syncAlt: ImageVector get() = Icons.Outlined.SyncAlt
        /**
         * Generated rounded symbol with no Material import behind it in this file.
         */
        val cloudAlert: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedCloudAlert

        /**
         * The same generated restaurant symbol as Filled.LocalDining, while localDining above is
         * the Material outlined icon.
         */
        val restaurant: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedRestaurant

        /**
         * Material outlined icon, distinct from personOutline below and from the generated
         * Achievements.profile.
         */
        val accountCircle: ImageVector get() = Icons.Outlined.AccountCircle
        val personOutline: ImageVector get() = Icons.Outlined.PersonOutline
        val restore: ImageVector get() = Icons.Outlined.Restore
        val dateRange: ImageVector get() = Icons.Outlined.DateRange
        /**
         * OutlinedLink aliases the outlined Link because the filled Link is imported under the
         * plain name for Filled.link.
         */
        val link: ImageVector get() = Icons.Outlined.OutlinedLink
        /**
         * The outlined Star through its OutlinedStar alias; the filled Star keeps its plain name
         * for Filled.star.
         */
        val star: ImageVector get() = Icons.Outlined.OutlinedStar

        /**
         * A separate Material icon, StarOutline, not the same vector as star above.
         */
        val starOutline: ImageVector get() = Icons.Outlined.StarOutline
        /**
         * The outlined CheckCircle through its alias; Filled.checkCircle uses the plain-named
         * filled import.
         */
        val checkCircle: ImageVector get() = Icons.Outlined.OutlinedCheckCircle
    }

    /**
     * Roles meant to be drawn as solid shapes. They mix the Material filled set with generated
     * rounded and framework7 vectors, and several entries return the same vector as entries in
     * other groups.
     */
    object Filled {
        /**
         * Same generated crown as Profile.plan.
         */
        val crown: ImageVector
            get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedCrown

        /**
         * Same vector as Outlined.check and Default.check.
         */
        val check: ImageVector
            get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedCheck

        /**
         * The Material filled CheckCircle under its plain import name.
         */
        val checkCircle: ImageVector get() = Icons.Filled.CheckCircle

        /**
         * Paired with Outlined.bookmarkAdd: one for the add action, one for the state after
         * adding.
         */
        val bookmarkAdded: ImageVector
            get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBookmarkAdded

        /**
         * Framework7 filled trash, also returned by Default.delete and Framework7.trashFill.
         */
        val delete: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.TrashFillFramework7

        /**
         * Material filled chevron. Default.chevronRight returns the same vector, because
         * Icons.Default refers to Icons.Filled. This one does not mirror in right-to-left layouts;
         * AutoMirrored.Outlined.chevronRight does.
         */
        val chevronRight: ImageVector get() = Icons.Filled.ChevronRight

        /**
         * Generated rounded groups symbol, the only role here that uses it.
         */
        val groups: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedGroups

        /** Meal type: Breakfast (Tabler) */
        val mealBreakfast: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.tabler.Icons.TablerSunriseFilled
        /** Meal type: Lunch (Rounded) */
        val mealLunch: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedMealLunch
        /** Meal type: Dinner (Rounded) */
        val mealDinner: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedMealDinner
        /** Meal type: Snack (Rounded) */
        val mealSnack: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedCookie

        /**
         * Framework7 flame, shared with Profile.calories and Framework7.flameFill.
         */
        val fire: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.FlameFillFramework7
        /**
         * Framework7 filled pie chart, shared with Achievements.ServingChart and
         * Framework7.chartPieFill. pieChart below is a different vector from the Material set.
         */
        val chartPie: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.ChartPieFillFramework7

        // Exercise activity type icons
        val directionsRun: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedDirectionsRun
        /**
         * Same generated symbol as Profile.activitySedentary; directionsRun above is the same
         * vector as Profile.activityModerate.
         */
        val selfImprovement: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedSelfImprovement

        /**
         * Material filled icon from the extended set.
         */
        val healthAndSafety: ImageVector get() = Icons.Filled.HealthAndSafety
        /**
         * The plain-named filled Link import; the outlined one is Outlined.link.
         */
        val link: ImageVector get() = Icons.Filled.Link

        /**
         * Capitalised role that returns the generated rounded restaurant symbol, the same vector
         * as Outlined.restaurant, not the Material LocalDining used by Outlined.localDining.
         */
        val LocalDining: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedRestaurant

        /**
         * Returns the generated rounded scale symbol, while Profile.weight returns the generated
         * monitor-weight symbol.
         */
        val MonitorWeight: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedScale

        /**
         * Material filled PieChart, separate from chartPie above.
         */
        val pieChart: ImageVector get() = Icons.Filled.PieChart
        val radioButtonUnchecked: ImageVector get() = Icons.Filled.RadioButtonUnchecked

        /**
         * Material filled icon; Outlined.syncAlt is a different Material vector.
         */
        val swapHoriz: ImageVector get() = Icons.Filled.SwapHoriz

        /**
         * The plain-named filled Star import, separate from Outlined.star and
         * Outlined.starOutline.
         */
        val star: ImageVector get() = Icons.Filled.Star
    }

    /** Tab bar icons. */
    object Navigation {
        /** The centre action's glyph while the Workspace tab is not shown. */
        val Workspace: ImageVector get() = Icons.Outlined.Workspaces
    }

    /** My Day icons. */
    object MyDay {
        /**
         * Forwards to myDayCalendarFrameIcon on each read, and adds no caching of its own. The
         * name resolves without an import, so that value is declared in this package.
         */
        val calendarFrame: ImageVector get() = myDayCalendarFrameIcon
    }

    /** Profile icons. */
    object Profile {
        /**
         * Generated rounded monitor-weight symbol. Filled.MonitorWeight, despite its name, returns
         * the scale symbol.
         */
        val weight: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedMonitorWeight
        /**
         * Generated rounded symbol, where Outlined.trackChanges is the Material outlined one.
         */
        val target: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedTrackChanges
        /**
         * Same framework7 flame as Filled.fire.
         */
        val calories: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.FlameFillFramework7
        /**
         * Generated rounded demography symbol, used only for this role.
         */
        val bodyHealth: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedDemography
        /**
         * Same generated crown as Filled.crown.
         */
        val plan: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedCrown
        /**
         * Generated rounded settings; Outlined.settings is the Material outlined icon.
         */
        val settings: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedSettings
        /**
         * Generated rounded id-card symbol for the name field.
         */
        val name: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedIdCard
        /**
         * Paired with genderFemale below; both come from the generated rounded set.
         */
        val genderMale: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedMale
        val genderFemale: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedFemale

        /**
         * Framework7 calendar, the same vector as Outlined.calendarToday.
         */
        val birthday: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.CalendarFramework7
        /**
         * Generated rounded fit-page-height symbol for the height field.
         */
        val height: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedFitPageHeight
        /**
         * The only role that uses the healthicons set.
         */
        val bmi: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.healthicons.Icons.HealthiconsBodyMassIndex

        /**
         * The four activity roles run from sedentary to intense, and each maps to a distinct
         * generated rounded symbol. Sedentary shares its vector with Filled.selfImprovement.
         */
        val activitySedentary: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedSelfImprovement
        /**
         * Generated walk symbol. AutoMirrored.Outlined.directionsWalk is the Material vector that
         * flips in right-to-left layouts.
         */
        val activityLight: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedDirectionsWalk
        /**
         * Same generated run symbol as Filled.directionsRun.
         */
        val activityModerate: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedDirectionsRun
        /**
         * Generated sprint symbol, used only for the top activity level.
         */
        val activityIntense: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedSprint

        /**
         * Generated rounded sync symbol.
         */
        val updateBodyData: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedSync
        /**
         * Generated arrow-outward symbol, used for the permissions row.
         */
        val managePermissions: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedArrowOutward
    }

    /** Trends icons. */
    object Trends {
        /** Tab icon. */
        val Tab: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBarChart4Bars
        /**
         * Generated rounded bar chart, distinct from the Material Outlined.barChart and from the
         * four-bar Tab icon above.
         */
        val barChart: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBarChart
        /**
         * The only role that uses the coolicons set; AutoMirrored.Outlined.showChart is a separate
         * Material line chart.
         */
        val lineChart: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.coolicons.Icons.CooliconsChartLine
        /**
         * Generated rounded alternative to the Material Outlined.viewAgenda.
         */
        val viewAgenda: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedViewAgendaOutlined
        /**
         * Generated rounded alternative to the Material Outlined.viewModule.
         */
        val viewModule: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedViewModuleOutlined
    }

    /**
     * Generated rounded versions of roles that Outlined also offers, for callers that want the
     * rounded look under the same role name.
     */
    object Rounded {
        /**
         * Same vector as Outlined.close.
         */
        val close: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedClose
        /**
         * Generated rounded arrow; Outlined.keyboardArrowUp is the Material outlined one.
         */
        val keyboardArrowUp: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedKeyboardArrowUp
    }

    /** AutoMirrored icon groups. */
    object AutoMirrored {
        /**
         * Material auto-mirrored icons, which flip horizontally when the layout direction is
         * right-to-left, so back and forward arrows point the right way in those locales.
         */
        object Outlined {
            val menuBook: ImageVector get() = Icons.AutoMirrored.Outlined.MenuBook
            /**
             * Material auto-mirrored back arrow. Achievements.back uses a generated arrow, and
             * whether that one mirrors depends on its own vector.
             */
            val arrowBack: ImageVector get() = Icons.AutoMirrored.Outlined.ArrowBack
            val directionsWalk: ImageVector get() = Icons.AutoMirrored.Outlined.DirectionsWalk
            val login: ImageVector get() = Icons.AutoMirrored.Outlined.Login
            val showChart: ImageVector get() = Icons.AutoMirrored.Outlined.ShowChart
            /**
             * Named chevronRight but backed by the outlined KeyboardArrowRight, imported as
             * OutlinedKeyboardArrowRight because the filled KeyboardArrowRight keeps the plain
             * name for Filled.keyboardArrowRight.
             */
            val chevronRight: ImageVector get() = Icons.AutoMirrored.Outlined.OutlinedKeyboardArrowRight
        }
        /**
         * Filled auto-mirrored Material icons, plus two generated rounded vectors whose mirroring
         * depends on the autoMirror flag each vector was built with.
         */
        object Filled {
            /**
             * Material auto-mirrored undo, separate from the top-level Undo, which comes from the
             * generated materialsymbols set.
             */
            val undo: ImageVector get() = Icons.AutoMirrored.Filled.Undo
            val ArrowForward: ImageVector get() = Icons.AutoMirrored.Filled.ArrowForward
            val keyboardArrowRight: ImageVector get() = Icons.AutoMirrored.Filled.KeyboardArrowRight
            /**
             * Generated rounded menu-book symbol, the same vector as Achievements.recipes. It
             * comes from the generated set, not from Material's auto-mirrored MenuBook.
             */
            val MenuBook: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedMenuBook
            /**
             * Role named ListAlt that returns the generated list-alt-add symbol.
             */
            val ListAlt: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedListAltAdd
        }
    }

    /** Default icons, e.g. `CalbankIcons.Default.check`. */
    object Default {
        /**
         * Same generated check as Outlined.check and Filled.check.
         */
        val check: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedCheck
        val edit: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedEdit
        /**
         * Counterpart of edit above, for a non-editable state.
         */
        val editOff: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedEditOff
        /**
         * Same vector as Outlined.bugReport.
         */
        val BugReport: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBugReport
        val autorenew: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedAutorenew
        val wifiTethering: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedWifiTethering
        val stopCircle: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedStopCircle
        /**
         * Capitalised role that returns the generated rounded error symbol.
         */
        val ErrorOutline: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedError
        /**
         * Icons.Default refers to Icons.Filled in the Material library, so this is the filled
         * PlayArrow; Outlined.playArrow is the outlined one.
         */
        val playArrow: ImageVector get() = Icons.Default.PlayArrow
        /**
         * Material filled icon through Icons.Default, the only role that uses it.
         */
        val qrCodeScanner: ImageVector get() = Icons.Default.QrCodeScanner
        /**
         * Same framework7 filled trash as Filled.delete.
         */
        val delete: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.TrashFillFramework7
        /**
         * Same framework7 trash outline as Outlined.deleteOutline.
         */
        val DeleteOutline: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.TrashFramework7
        /**
         * Generated rounded symbol, the only role that uses it.
         */
        val monitorHeart: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedMonitorHeart
        /**
         * Named PhotoLibrary but returns the generated add-photo-alternate symbol.
         */
        val PhotoLibrary: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedAddPhotoAlternate
        /**
         * Material filled overflow icon through Icons.Default.
         */
        val moreVert: ImageVector get() = Icons.Default.MoreVert
        /**
         * Same vector as Filled.chevronRight, since both receivers are Icons.Filled.
         */
        val chevronRight: ImageVector get() = Icons.Default.ChevronRight
        /**
         * Filled Add through its FilledAdd alias; Outlined.add uses the plain-named outlined
         * import.
         */
        val add: ImageVector get() = Icons.Default.FilledAdd
        /**
         * Filled Info through its FilledInfo alias; Outlined.info is the outlined one.
         */
        val info: ImageVector get() = Icons.Default.FilledInfo
        /**
         * Named calendarAdd but backed by Material's filled EditCalendar.
         */
        val calendarAdd: ImageVector get() = Icons.Default.EditCalendar
        /**
         * Same framework7 camera as Outlined.cameraAlt and Framework7.cameraFill.
         */
        val CameraAlt: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.CameraFillFramework7
        /**
         * Generated rounded broken-image symbol.
         */
        val brokenImage: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBrokenImage
        /**
         * Same generated refresh as Outlined.refresh.
         */
        val refresh: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedRefresh
    }

    /** Framework7 outline/fill icon variants available in this project. */
    object Framework7 {
        /**
         * Direct access to each framework7 vector by its own name. Role-based groups above return
         * these same vectors under role names, such as Filled.fire for flameFill.
         */
        val calendar: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.CalendarFramework7
        val cameraFill: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.CameraFillFramework7
        val photo: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.PhotoFramework7
        /**
         * Outline trash; trashFill below is the filled variant, and the two back
         * Default.DeleteOutline and Default.delete.
         */
        val trash: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.TrashFramework7
        val trashFill: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.TrashFillFramework7
        val chartPieFill: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.ChartPieFillFramework7
        val flameFill: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.FlameFillFramework7
        /**
         * Same vector as Achievements.developerSettings, and no other role uses it.
         */
        val hammerFill: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.HammerFillFramework7
    }

    /** Achievements screen icons. */
    object Achievements {
        /** Trophy icon for the tab. */
        val Tab: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedTrophy

        /** Profile category icon. */
        val profile: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedPerson
        /** Back-navigation arrow. */
        val back: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedArrowBackIosNew
        /** Favorites category icon. */
        val favorites: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBookmark
        /** Recipes category icon. */
        val recipes: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedMenuBook
        /** Device category icon. */
        val device: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBluetooth
        /** Homepage category icon. */
        val homepage: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedHome
        /** Demos category icon. */
        val demos: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedGridView
        /** Developer category icon. */
        val developerSettings: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.HammerFillFramework7
        /** Info icon. */
        val Info: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedInfoOutlined
        /** Add icon. */
        val Add: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedAddOutlined
        /** Undo-favorite icon. */
        val Unfavorite: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.Icons.MaterialSymbolsRoundedBookmarkRemove
        /** Photo placeholder icon. */
        val photoPlaceholder: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.PhotoFramework7

        /** Serving chart icon. */
        val ServingChart: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.ChartPieFillFramework7
        /** Created-at icon. */
        val createdAt: ImageVector get() = com.cysarel.app.core.designsystem.generated.icons.framework7.Icons.CalendarFramework7
    }
}
