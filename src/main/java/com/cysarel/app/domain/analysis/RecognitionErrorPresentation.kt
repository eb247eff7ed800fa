/*
 * Bundles the title, message and suggested user action shown for a recognition error.
 */
package com.cysarel.app.domain.analysis

data class RecognitionErrorPresentation(
    val title: String,
    val message: String,
    val action: RecognitionUserAction,
)
