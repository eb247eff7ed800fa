package com.cysarel.app.features.myday

// True while the offset is below 45% of the reveal width.
internal suspend fun isPastRevealThreshold(offsetPx: Float, revealWidthPx: Float): Boolean =
  offsetPx < revealWidthPx * 0.45f
