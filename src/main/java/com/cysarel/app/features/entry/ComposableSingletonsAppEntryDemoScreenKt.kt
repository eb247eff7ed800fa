/*
 * Holds fixed composable content blocks for the app entry demo screen, each created once and
 * reused wherever the screen needs it. Three blocks show the standalone login and health consent
 * pages full screen with no-op continue handlers, so the pages can be shown without real
 * navigation. The others are small pieces: the title text, close and exit icons, a chevron, a list
 * divider and a centred chart icon.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons

internal object ComposableSingletonsAppEntryDemoScreenKt {
  /**
   * Shows the login page with busy set to true, so it renders in its busy state; the next block is
   * the same page with busy false.
   */
  internal val `standaloneLoginPageAlt`: @Composable () -> Unit = {
        AppEntryStandaloneLoginPage(
          modifier = Modifier.fillMaxSize(),
          busy = true,
          onContinue = {},
        )
      }

  internal val `standaloneLoginPageDemo`: @Composable () -> Unit = {
        AppEntryStandaloneLoginPage(
          modifier = Modifier.fillMaxSize(),
          busy = false,
          onContinue = {},
        )
      }

  /**
   * Fills the screen like the login blocks, and its continue handler is also empty.
   */
  internal val `standaloneHealthConsentPage`: @Composable () -> Unit = {
        AppEntryStandaloneHealthConsentPage(
          modifier = Modifier.fillMaxSize(),
          onContinue = {},
        )
      }

  /**
   * Reads its text from the title of the Index demo destination, so renaming that destination
   * changes this title too.
   */
  internal val `titleText`: @Composable () -> Unit = {
        Text(
          text = AppEntryDemoDestination.Index.title,
        )
      }

  /**
   * Uses the same outlined close icon and 24dp size as the exit preview icon below; only the
   * content description differs.
   */
  internal val `closeIcon`: @Composable () -> Unit = {
        Icon(
          CalbankIcons.Outlined.close,
          contentDescription = "Close App Entry Demo",
          modifier = Modifier.size(24.dp),
        )
      }

  /**
   * Passing a null content description leaves the chevron unlabelled for accessibility, and it is
   * tinted with the theme's onSurfaceVariant colour.
   */
  internal val `chevronIcon`: @Composable () -> Unit = {
        Icon(
          CalbankIcons.Filled.chevronRight,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }

  /**
   * The LazyItemScope receiver means this divider can only be used as an item inside a lazy list;
   * it sits 4dp below the item above it.
   */
  internal val `dividerItem`: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(
          modifier = Modifier.padding(top = 4.dp),
          color = MaterialTheme.colorScheme.outlineVariant,
        )
      }

  internal val `exitPreviewIcon`: @Composable () -> Unit = {
        Icon(
          CalbankIcons.Outlined.close,
          contentDescription = "Exit preview",
          modifier = Modifier.size(24.dp),
        )
      }

  /**
   * The Box adds no modifiers of its own and only centres the 36dp chart icon, which has no
   * content description.
   */
  internal val `showChartBox`: @Composable () -> Unit = {
        Box(
          modifier = Modifier,
          contentAlignment = Alignment.Center,
        ) {
          Icon(
            CalbankIcons.AutoMirrored.Outlined.showChart,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
          )
        }
      }
}
