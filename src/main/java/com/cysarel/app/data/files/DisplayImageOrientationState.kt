/*
 * Marks whether a decoded bitmap still needs EXIF rotation (Raw) or already has it (Oriented).
 */
package com.cysarel.app.data.files

enum class DisplayImageOrientationState {
    Raw,
    Oriented,
}
