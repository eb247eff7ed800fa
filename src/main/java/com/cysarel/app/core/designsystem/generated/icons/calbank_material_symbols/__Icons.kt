/*
 * Collects 56 imported ImageVector values into one list, exposed as the AllIcons extension
 * property on Icons and built only when it is first read. A private nullable field holds the
 * result. On each read, the getter returns the field if it is set. Otherwise it builds the list
 * with listOf, stores it in the field and returns the stored value, so every read after the first
 * gets the same List instance. No call order is required: the first read, from any Icons receiver,
 * builds the list by reading all 56 values, and later reads only check the field.
 */
package com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols

import androidx.compose.ui.graphics.vector.ImageVector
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
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedSettingsBluetooth
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedSprint
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedStopCircle
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedSync
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedTrackChanges
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedTrophy
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedViewAgendaOutlined
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedViewModuleOutlined
import com.cysarel.app.core.designsystem.generated.icons.calbank_material_symbols.icons.MaterialSymbolsRoundedWifiTethering

/**
 * Cache shared by every Icons receiver: the getter never uses its receiver, so there is one list
 * per process rather than one per Icons instance. Null means the list has not been built yet.
 * Nothing in this file sets the field back to null once it holds a list.
 */
private var __AllIcons: List<ImageVector>? = null

/**
 * The list's order comes from the listOf call below, not from the imports. For example, the list
 * has BarChart before BarChart4Bars and Bookmark before BookmarkAdd, while the imports have the
 * reverse. Any caller that picks an icon by index depends on that literal order. To add an icon,
 * it must be both imported and added to the listOf call; an import alone leaves the list
 * unchanged.
 */
public val Icons.AllIcons: List<ImageVector>
	get() {
		// Fast path for every read after the first: a non-null cache is returned as it is, without
		// building a new list.
		if (__AllIcons != null) {
			// The !! is needed because Kotlin cannot smart-cast a mutable top-level property after
			// a null check. It throws only if the field becomes null between the check and this
			// read, and nothing in this file assigns null after the initial value.
			return __AllIcons!!
		}
		// Builds a read-only List of the 56 values, in the order they are written here. listOf
		// would accept duplicates, but none appear. The comma after the last entry is legal Kotlin
		// and lets a new entry be appended without editing the line above it. Every name here must
		// resolve to an ImageVector, or the assignment to the List<ImageVector> field does not
		// compile.
		__AllIcons = listOf(
			MaterialSymbolsRoundedAddOutlined,
			MaterialSymbolsRoundedAddPhotoAlternate,
			MaterialSymbolsRoundedArrowBackIosNew,
			MaterialSymbolsRoundedArrowOutward,
			MaterialSymbolsRoundedAutorenew,
			MaterialSymbolsRoundedBarChart,
			MaterialSymbolsRoundedBarChart4Bars,
			MaterialSymbolsRoundedBluetooth,
			MaterialSymbolsRoundedBookmark,
			MaterialSymbolsRoundedBookmarkAdd,
			MaterialSymbolsRoundedBookmarkAdded,
			MaterialSymbolsRoundedBookmarkRemove,
			MaterialSymbolsRoundedBrokenImage,
			MaterialSymbolsRoundedBugReport,
			MaterialSymbolsRoundedCheck,
			MaterialSymbolsRoundedClose,
			MaterialSymbolsRoundedCloudAlert,
			MaterialSymbolsRoundedCookie,
			MaterialSymbolsRoundedCrown,
			MaterialSymbolsRoundedDemography,
			MaterialSymbolsRoundedDirectionsRun,
			MaterialSymbolsRoundedDirectionsWalk,
			MaterialSymbolsRoundedEdit,
			MaterialSymbolsRoundedEditOff,
			MaterialSymbolsRoundedError,
			MaterialSymbolsRoundedFemale,
			MaterialSymbolsRoundedFitPageHeight,
			MaterialSymbolsRoundedGridView,
			MaterialSymbolsRoundedGroups,
			MaterialSymbolsRoundedHome,
			MaterialSymbolsRoundedIdCard,
			MaterialSymbolsRoundedInfoOutlined,
			MaterialSymbolsRoundedKeyboardArrowUp,
			MaterialSymbolsRoundedLanguage,
			MaterialSymbolsRoundedListAltAdd,
			MaterialSymbolsRoundedMale,
			MaterialSymbolsRoundedMealDinner,
			MaterialSymbolsRoundedMealLunch,
			MaterialSymbolsRoundedMenuBook,
			MaterialSymbolsRoundedMonitorHeart,
			MaterialSymbolsRoundedMonitorWeight,
			MaterialSymbolsRoundedPerson,
			MaterialSymbolsRoundedRefresh,
			MaterialSymbolsRoundedRestaurant,
			MaterialSymbolsRoundedScale,
			MaterialSymbolsRoundedSelfImprovement,
			MaterialSymbolsRoundedSettings,
			MaterialSymbolsRoundedSettingsBluetooth,
			MaterialSymbolsRoundedSprint,
			MaterialSymbolsRoundedStopCircle,
			MaterialSymbolsRoundedSync,
			MaterialSymbolsRoundedTrackChanges,
			MaterialSymbolsRoundedTrophy,
			MaterialSymbolsRoundedViewAgendaOutlined,
			MaterialSymbolsRoundedViewModuleOutlined,
			MaterialSymbolsRoundedWifiTethering,
		)
		// Returns the just-stored field rather than a local variable, again using !! for the same
		// smart-cast reason. As a result, the first caller and every later caller receive the
		// identical list object.
		return __AllIcons!!
	}
