/*
 * Private choice between a solid fill and a transition fill, each with a display title.
 */
package com.cysarel.app.features.achievements

private enum class SegmentFillKind(val title: String) {
    Solid("Solid"),
    Transition("Transition"),
}
