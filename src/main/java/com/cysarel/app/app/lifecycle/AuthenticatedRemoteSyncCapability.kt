/*
 * Names each remote sync area whose failure can be reported on its own.
 */
package com.cysarel.app.app.lifecycle

enum class AuthenticatedRemoteSyncCapability {
    Access,
    Profile,
    LinkedEmail,
    Meal,
    Recipe,
    FoodFavorites,
    RecipeFavorites,
}
