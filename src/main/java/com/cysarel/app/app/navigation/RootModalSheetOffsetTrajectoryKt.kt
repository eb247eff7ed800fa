/*
 * Gives an integer's sign: 1 if positive, -1 if negative, 0 for zero.
 */
@file:JvmName("RootModalSheetOffsetTrajectoryKt")

package com.cysarel.app.app.navigation

internal fun Int.sign(): Int =
    when {
        this > 0 -> 1
        this < 0 -> -1
        else -> 0
    }
