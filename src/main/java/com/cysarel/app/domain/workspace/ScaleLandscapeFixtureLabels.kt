/*
 * Groups the fixed text strings for the scale landscape fixture: its screen and actions, its
 * capture list and empty state, its ripple and shatter placeholders, and the features it marks as
 * deferred. As const vals in an object, these are compile-time constants that are inlined where
 * they are used.
 */
package com.cysarel.app.domain.workspace

object ScaleLandscapeFixtureLabels {
    const val title = "WORK-008 Scale landscape local fixture"
    const val orientationPolicy = "Orientation policy fixture: no Activity orientation lock"
    const val openAction = "Open scale landscape fixture"
    const val closeAction = "Close scale mode"
    const val fullWindow = "Landscape full-window fixture"
    const val captureList = "Scale capture list local fixture"
    /**
     * Title and message for a capture list with no entries, the case that
     * emptyScaleLandscapeFixtureState builds.
     */
    const val noCapturesTitle = "No captures yet"
    const val noCapturesMessage = "Saved scale readings will appear here."
    const val clothRipple = "Cloth ripple local placeholder"
    const val screenShatter = "Screen shatter local placeholder"
    const val rippleAction = "Trigger ripple fixture"
    const val shatterAction = "Trigger overload shatter fixture"
    /**
     * These two are caption text only; no ripple or shatter count is held in this object.
     */
    const val rippleCount = "Ripple count"
    const val shatterCount = "Shatter count"
    const val rippleAudioDeferred = "Ripple audio deferred"
    const val audioDeferred = "Audio playback deferred"
    const val shaderDeferred = "Shader refraction deferred"
    const val screenshotDeferred = "Screenshot capture deferred"
    const val portraitReturn = "Portrait return fixture complete"
}
