/*
 * Holds fixed content blocks for the Health Connect consent surface: the Health Connect logo image
 * and the labels for its buttons. The continue label uses the headline style, while the install
 * and continue-without labels keep the default text style. One block pairs a small progress
 * spinner with a "Checking availability…" text to show while availability is being checked.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.cysarel.app.R
import com.cysarel.app.core.designsystem.CalbankTypeScale

internal object ComposableSingletonsHealthConnectConsentSurfaceKt {
  /**
   * Padding is applied before size, so the logo draws at 48dp inside a 14dp margin, taking 48 + 2
   * × 14 = 76dp in total.
   */
  internal val `healthConnectLogo`: @Composable () -> Unit = {
        Image(
          painter = painterResource(id = R.drawable.health_connect_logo),
          contentDescription = "Health Connect",
          contentScale = ContentScale.Fit,
          modifier = Modifier.padding(14.dp).size(48.dp),
        )
      }

  internal val `continueButtonText`: @Composable RowScope.() -> Unit = {
        Text(
          text = "Continue",
          style = CalbankTypeScale.headline.style,
        )
      }

  internal val `installButtonText`: @Composable RowScope.() -> Unit = {
        Text(
          text = "Install or update Health Connect",
        )
      }

  /**
   * In the row, the 18dp spinner with a 2dp stroke comes first, and the text follows 10dp after
   * it.
   */
  internal val `checkingAvailability`: @Composable RowScope.() -> Unit = {
        CircularProgressIndicator(
          modifier = Modifier.size(18.dp),
          strokeWidth = 2.dp,
        )
        Text(
          text = "Checking availability\u2026",
          modifier = Modifier.padding(start = 10.dp),
        )
      }

  internal val `continueWithoutButtonText`: @Composable RowScope.() -> Unit = {
        Text(
          text = "Continue without Health Connect",
        )
      }
}
