/*
 * Enumerates three cover source choices: camera, gallery and delete.
 */
package com.cysarel.app.features.workspace.recipe

enum class RecipeCoverSourceAction { Camera, Gallery, Delete }
