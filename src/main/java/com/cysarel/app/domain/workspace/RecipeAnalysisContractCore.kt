/*
 * Defines an internal pattern of one or more lowercase letters, digits, underscores or hyphens.
 */
package com.cysarel.app.domain.workspace

internal val safeMediaReferenceKey = Regex("[a-z0-9_-]+")
