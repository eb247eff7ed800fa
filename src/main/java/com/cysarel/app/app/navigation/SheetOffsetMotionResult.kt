/*
 * Labels sheet motion by how many times its direction reversed, each value carrying a diagnostic
 * string.
 */
package com.cysarel.app.app.navigation

internal enum class SheetOffsetMotionResult(val diagnosticResult: String) {
    Moved("moved"),
    Rebounded("rebounded"),
    Oscillated("oscillated");

    companion object {
        /**
         * Zero or negative counts give Moved, one gives Rebounded, and two or more give
         * Oscillated.
         */
        fun fromDirectionReversals(directionReversals: Int): SheetOffsetMotionResult =
            when {
                directionReversals >= 2 -> Oscillated
                directionReversals == 1 -> Rebounded
                else -> Moved
            }
    }
}
