/*
 * One capture row whose time and weight are preformatted text, not parsed numbers.
 */
package com.cysarel.app.domain.workspace

data class ScaleLandscapeCaptureFixture(
    val id: String,
    val timeLabel: String,
    val weightLabel: String,
    val note: String
)
