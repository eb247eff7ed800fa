/*
 * Loose address check on length, "@" and "."; codes keep only digits, cut to six.
 */
package com.cysarel.app.domain.profile

fun isPlausibleLinkedEmailAddress(value: String): Boolean = value.length in 3..320 &&
    value.contains("@") &&
    value.contains(".")

fun normalizeLinkedEmailVerificationCode(value: String): String =
    value.filter { it in '0'..'9' }.take(6)
