package com.cysarel.app.features.workspace.scale

// Maps a list index to the content type of the item at that index.
internal class ItemContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? by { index -> contentType(items[index as Int]) }
