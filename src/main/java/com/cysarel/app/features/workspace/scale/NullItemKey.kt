/*
 * Supplies a key function that ignores its argument and returns null.
 */
package com.cysarel.app.features.workspace.scale

internal object NullItemKey : (Any?) -> Any? by { null }
