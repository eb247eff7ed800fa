/*
 * Holds the typed email and code; email checks use the trimmed, lowercased form, and confirming
 * also needs exactly six digits.
 */
package com.cysarel.app.domain.profile

data class LinkedEmailDraft(
    val email: String = "",
    val code: String = "",
) {
    val normalizedEmail: String get() = email.trim().lowercase()

    val canRequestVerification: Boolean
        get() = isPlausibleLinkedEmailAddress(normalizedEmail)

    val canConfirm: Boolean
        get() = canRequestVerification && code.matches(Regex("[0-9]{6}"))
}
