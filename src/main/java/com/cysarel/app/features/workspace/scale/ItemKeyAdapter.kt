package com.cysarel.app.features.workspace.scale

// Maps a list index to the key of the item at that index.
internal class ItemKeyAdapter(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Any?) -> Any by { index -> key(items[index as Int]) }
