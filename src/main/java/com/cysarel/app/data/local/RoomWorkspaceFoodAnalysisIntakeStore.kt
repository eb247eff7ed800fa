package com.cysarel.app.data.local

import java.util.UUID

/**
 * Malformed text yields null instead of an IllegalArgumentException.
 */
private fun String.toUuidOrNull(): UUID? =
    runCatching { UUID.fromString(this) }.getOrNull()
