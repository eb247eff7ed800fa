/*
 * Wraps a media key; construction fails unless it matches safeMediaReferenceKey.
 */
package com.cysarel.app.domain.workspace

data class LocalMediaReference(val key: String) {
    init {
        require(safeMediaReferenceKey.matches(key)) { "Media reference must be a safe local key." }
    }
}
