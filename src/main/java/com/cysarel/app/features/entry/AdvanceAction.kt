/*
 * Wraps a suspending callback so it can be invoked like a function.
 */
package com.cysarel.app.features.entry

internal class AdvanceAction(private val advance: suspend () -> Unit) {
    suspend operator fun invoke() {
        advance()
    }
}
