package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.domain.meals.FoodPortionServingOption
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPickerConfiguration
import com.cysarel.app.shared.ui.segmented.SlidingSegmentedPicker

@Composable
private fun favoriteAddSheetContent(
    configuration: SlidingSegmentedPickerConfiguration,
    selectedOption: MutableState<FoodPortionServingOption>,
) {
    // Reading the state here makes this content recompose when the selection changes, so the
    // picker always receives the current id.
    val selectedOptionValue = selectedOption.value
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 18.dp),
        contentAlignment = Alignment.Center,
    ) {
        // On wider sheets the row stops at 340.dp and the Box centers it.
        Row(
            modifier = Modifier
                .widthIn(max = 340.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Equal min and max pin the icon column at 36.dp, so it never takes space from the
            // picker.
            Column(
                modifier = Modifier
                    .widthIn(min = 36.dp, max = 36.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                // Both icons are decorative. A null description keeps them out of accessibility
                // announcements.
                Icon(
                    imageVector = CalbankIcons.Filled.groups,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(16.dp),
                )
                Icon(
                    imageVector = CalbankIcons.Achievements.ServingChart,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(18.dp),
                )
            }
            // The picker takes the row's remaining width. Its 292.dp cap is the 340.dp row cap
            // minus the 36.dp icon column and the 12.dp spacing, so at full width it fills exactly
            // what is left. Each option's label is its id.
            SlidingSegmentedPicker(
                options = FoodPortionServingOption.all,
                selectedID = selectedOptionValue.id,
                title = { option -> option.id },
                onSelectID = { id ->
                    // Ignore ids that match no known serving option
                    FoodPortionServingOption.all.find { it.id == id }?.let { parsed ->
                        selectedOption.value = parsed
                    }
                },
                configuration = configuration,
                leadingIndicator = favoriteAddSheetIndicatorLambda,
                modifier = Modifier
                    .weight(1f)
                    .widthIn(max = 292.dp),
            )
        }
    }
}
