/*
 * Inputs to LinkedEmailReducer: a load of availability and emails, edits to the draft's two
 * fields, and the results of the verification request and of confirmation.
 */
package com.cysarel.app.domain.profile

sealed interface LinkedEmailEvent {
    data class Loaded(
        val availability: LinkedEmailAvailability,
        val emails: List<String>,
    ) : LinkedEmailEvent

    data class EditEmail(val value: String) : LinkedEmailEvent

    data class EditCode(val value: String) : LinkedEmailEvent

    data class VerificationRequested(val accepted: Boolean) : LinkedEmailEvent

    data class Confirmed(val status: LinkedEmailConfirmationStatus) : LinkedEmailEvent
}
