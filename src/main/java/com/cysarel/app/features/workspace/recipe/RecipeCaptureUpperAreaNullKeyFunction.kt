/*
 * A key function that returns null for any argument it receives.
 */
package com.cysarel.app.features.workspace.recipe

private object RecipeCaptureUpperAreaNullKeyFunction : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
