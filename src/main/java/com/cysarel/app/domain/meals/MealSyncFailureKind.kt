/*
 * Defines six fixed categories for classifying a meal sync failure.
 */
package com.cysarel.app.domain.meals

enum class MealSyncFailureKind {
    Authentication,
    Authorization,
    Validation,
    Conflict,
    Transient,
    Protocol,
}
