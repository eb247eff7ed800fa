/*
 * Holds fixed text blocks for the onboarding surface: a "Your name" label with no receiver, plus
 * "Done" and "Cancel" labels whose RowScope receiver places them inside rows such as buttons.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsAppEntryOnboardingSurfaceKt {
  internal val `yourNameLabel`: @Composable () -> Unit = {
        Text(
          text = "Your name",
        )
      }

  internal val `doneButtonText`: @Composable RowScope.() -> Unit = {
        Text(
          text = "Done",
        )
      }

  internal val `cancelButtonText`: @Composable RowScope.() -> Unit = {
        Text(
          text = "Cancel",
        )
      }

  /**
   * Shows the same text as doneButtonText but is a separate value, so each can be changed without
   * affecting the other.
   */
  internal val `doneTextButtonText`: @Composable RowScope.() -> Unit = {
        Text(
          text = "Done",
        )
      }
}
