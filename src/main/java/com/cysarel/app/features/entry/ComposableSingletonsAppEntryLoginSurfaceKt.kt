/*
 * Holds one fixed row content block, the "Try again" label at 17sp and SemiBold weight, for use
 * inside a row such as a button.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsAppEntryLoginSurfaceKt {
  internal val `tryAgainText`: @Composable RowScope.() -> Unit = {
        Text(
          text = "Try again",
          fontSize = 17.sp,
          fontWeight = FontWeight.SemiBold,
        )
      }
}
