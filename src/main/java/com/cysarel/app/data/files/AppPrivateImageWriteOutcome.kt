/*
 * Result of an image write: either the written file name or already present.
 */
package com.cysarel.app.data.files

sealed interface AppPrivateImageWriteOutcome {
    data class Written(val fileName: String) : AppPrivateImageWriteOutcome
    data object AlreadyPresent : AppPrivateImageWriteOutcome
}
