/*
 * Deterministic pseudo-random generator: each call to next advances one Int state by a fixed
 * increment and then mixes it, so equal seeds give equal sequences. normal turns two such draws
 * into a Gaussian sample.
 */
package com.cysarel.app.domain.trends

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sqrt

internal class SeededRandom(seed: Int) {
    private var state = seed

    // Returns a uniformly distributed value in [0, 1).
    fun next(): Double {
        state += 0x6d2b79f5
        var value = state
        value = (value xor (value ushr 15)) * (value or 1)
        value = value xor (value + ((value xor (value ushr 7)) * (value or 61)))

        return ((value xor (value ushr 14)).toLong() and 0xffffffffL) / 4294967296.0
    }

    // Box-Muller transform over two uniform samples.
    fun normal(
        mean: Double = 0.0,
        standardDeviation: Double,
    ): Double {
        // The 1e-9 floor keeps ln(u1) finite, since ln of zero is infinite.
        val u1 = next().coerceAtLeast(1e-9)
        val u2 = next().coerceAtLeast(1e-9)

        return mean +
                sqrt(-2.0 * ln(u1)) *
                cos(2.0 * PI * u2) *
                standardDeviation
    }
}
