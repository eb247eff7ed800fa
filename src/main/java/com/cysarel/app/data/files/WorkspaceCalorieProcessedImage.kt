/*
 * Carries a workspace calorie image as a JPEG byte payload, with its key, source path and display
 * path. The default file name is "<key>.<JPEG extension>", and the init block checks the
 * constructor values.
 */
package com.cysarel.app.data.files

data class WorkspaceCalorieProcessedImage(
    val key: String,
    val sourcePath: String,
    val displayPath: String,
    val payload: ByteArray,
    val mimeType: String = AppPrivateImageFormat.Jpeg.mimeType,
    val fileName: String = "$key.${AppPrivateImageFormat.Jpeg.extension}",
) {
    init {
        // An empty key or one with uppercase letters, spaces or dots fails this pattern.
        require(key.matches(Regex("[a-z0-9_-]+"))) { "Workspace image key must be safe." }
        require(sourcePath.isNotBlank()) { "Workspace source path must not be blank." }
        require(displayPath.isNotBlank()) { "Workspace display path must not be blank." }
        // With the size check below, the payload must be 1 to 3,145,728 bytes long; 3,145,729
        // bytes throws IllegalArgumentException.
        require(payload.isNotEmpty()) { "Workspace image payload must not be empty." }
        // 3 MiB upload limit
        require(payload.size <= 3145728) {
            "Workspace image payload exceeds the upload limit."
        }
        // A caller may pass a mimeType, but any value other than the JPEG type is rejected here.
        require(mimeType == AppPrivateImageFormat.Jpeg.mimeType) {
            "Workspace calorie AI payload must be JPEG."
        }
    }
}
