/*
 * Holds fixed English labels for the scale fixture screens as compile-time constants, which are
 * inlined wherever they are used.
 */
package com.cysarel.app.domain.scale

object ScaleFixtureVocabularyLabels {
    const val scaleStatus = "Scale status"
    const val captureList = "Scale capture list local fixture"
    const val fixtureReading = "Fixture scale reading"
    const val deleteCapture = "Delete scale capture"
    const val deletedLocally = "Scale capture deleted locally"
    const val swipeDeleteParity = "Swipe delete parity local button"
    const val sharedVocabulary = "Shared scale fixture vocabulary"
}
