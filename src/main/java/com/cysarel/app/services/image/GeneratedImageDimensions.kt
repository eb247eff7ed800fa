/*
 * Holds a width and height pair and renders it as a label such as 2400x1800.
 */
package com.cysarel.app.services.image

data class GeneratedImageDimensions(
    val width: Int,
    val height: Int,
) {
    val label: String
        get() = "${width}x$height"
}
