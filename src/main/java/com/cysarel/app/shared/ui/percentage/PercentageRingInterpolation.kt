/*
 * Lists the interpolation modes a Transition fill can use; Oklab is the default.
 */
package com.cysarel.app.shared.ui.percentage

enum class PercentageRingInterpolation {
  Hold,
  Oklab,
  Oklch,
  Okhsv,
}
