/*
 * Keeps the composable content of the scale demo screen in one object, so each lambda is created
 * once and reused instead of being rebuilt on every recomposition. The content is a column of
 * three configuration rows separated by dividers, each marked as not exposed by the scale adapter,
 * plus title, description and button label texts.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsScaleBleDemoScreen {
  /**
   * The ColumnScope receiver means this block can only be invoked inside a Column content lambda.
   */
  @JvmField
  val scaleDemoDeviceRows: @Composable ColumnScope.() -> Unit = {
    ScaleDemoConfigurationRow(
      label = "Device Identity",
      availability = "Not exposed by the app-owned scale adapter yet",
    )
    HorizontalDivider()
    ScaleDemoConfigurationRow(
      label = "Standby",
      availability = "Not exposed by the app-owned scale adapter yet",
    )
    HorizontalDivider()
    ScaleDemoConfigurationRow(
      label = "Button Settings",
      availability = "Not exposed by the app-owned scale adapter yet",
    )
  }

  @JvmField
  val lightControlTitle: @Composable () -> Unit = {
    Text(text = "Light Control")
  }

  @JvmField
  val lightControlDescription: @Composable () -> Unit = {
    Text(
      text = "Use the shared Calbank scale connection. The SDK demo's light controls are available here without creating a second BLE client.",
    )
  }

  /**
   * These labels use a RowScope receiver because Material3 buttons take their content as a
   * RowScope lambda.
   */
  @JvmField
  val greenButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Green")
  }

  @JvmField
  val whiteButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "White")
  }

  @JvmField
  val doneButtonLabel: @Composable RowScope.() -> Unit = {
    Text(text = "Done")
  }
}
