package com.cysarel.app.features.trends

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ButtonGroupDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ToggleButton
import androidx.compose.material3.ToggleButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import com.cysarel.app.domain.trends.TrendRange

@Composable
private fun TrendToolbarActionButton(
  onClick: () -> Unit,
  icon: ImageVector,
  contentDescription: String,
) {
  IconButton(onClick = onClick) {
    Icon(
      imageVector = icon,
      contentDescription = contentDescription,
      tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
  }
}

@Composable
private fun TrendRangePicker(
  selectedRange: TrendRange,
  onSelected: (TrendRange) -> Unit,
  modifier: Modifier = Modifier,
) {
  // Unselected container follows the theme: surfaceContainer in dark mode, primaryContainer in light mode.
  val unselectedContainer = if (isSystemInDarkTheme()) {
    MaterialTheme.colorScheme.surfaceContainer
  } else {
    MaterialTheme.colorScheme.primaryContainer
  }

  // Only the unselected colors are overridden here. Checked colors keep the ToggleButton defaults.
  val buttonColors = ToggleButtonDefaults.colors(
    containerColor = unselectedContainer,
    contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
  )

  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(ButtonGroupDefaults.ConnectedSpaceBetween),
    verticalAlignment = Alignment.Top,
  ) {
    // One button per TrendRange entry in declaration order. Each has weight 1f, so they split the
    // row width equally.
    TrendRange.entries.forEachIndexed { index, value ->
      val shapes = when (index) {
        // Index 0 is matched before lastIndex, so with a single entry that button takes the
        // leading shape.
        0 -> ButtonGroupDefaults.connectedLeadingButtonShapes()
        TrendRange.entries.lastIndex -> ButtonGroupDefaults.connectedTrailingButtonShapes()
        else -> ButtonGroupDefaults.connectedMiddleButtonShapes()
      }
      ToggleButton(
        checked = selectedRange == value,
        onCheckedChange = { checked ->
          if (checked) {
            // Unchecking is ignored, so tapping the selected range leaves it selected and the
            // picker never ends up with no range.
            onSelected(value)
          }
        },
        modifier = Modifier.weight(1f),
        shapes = shapes,
        colors = buttonColors,
      ) {
        Text(value.label)
      }
    }
  }
}
