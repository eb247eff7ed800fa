/*
 * Holds one fixed row content block, the "Open Calbank" label in the body type style at SemiBold
 * weight. Its RowScope receiver means it is placed inside a row, such as a button's content.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.cysarel.app.core.designsystem.CalbankTypeScale

internal object ComposableSingletonsAppEntryFlowSurfaceKt {
  internal val `openCalbankButtonText`: @Composable RowScope.() -> Unit = {
        Text(
          text = "Open Calbank",
          style = CalbankTypeScale.body.style,
          fontWeight = FontWeight.SemiBold,
        )
      }
}
