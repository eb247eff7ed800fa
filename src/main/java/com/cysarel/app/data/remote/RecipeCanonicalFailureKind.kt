/*
 * Categories of recipe gateway failure; the decoder tags malformed bodies as Protocol.
 */
package com.cysarel.app.data.remote

internal enum class RecipeCanonicalFailureKind {
    Authentication,
    Authorization,
    Conflict,
    Validation,
    Transient,
    Protocol,
}
