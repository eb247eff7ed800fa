/*
 * Names two policies, Clamp and ContinueWithLastColor, as plain enum constants.
 */
package com.cysarel.app.shared.ui.percentage

enum class PercentageRingOverflowBehavior {
  Clamp,
  ContinueWithLastColor,
}
