/*
 * Builds the cover action list, with camera and gallery always first.
 */
package com.cysarel.app.features.workspace.recipe

fun recipeCoverSourceActions(hasCover: Boolean): List<RecipeCoverSourceAction> = buildList {
    add(RecipeCoverSourceAction.Camera)
    add(RecipeCoverSourceAction.Gallery)
    // Delete is appended last, and only when a cover exists.
    if (hasCover) add(RecipeCoverSourceAction.Delete)
}
