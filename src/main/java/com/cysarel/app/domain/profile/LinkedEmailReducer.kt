/*
 * Maps each event to a new state by copying and never changes the old one; the two result events
 * are ignored while the draft is not valid, so they leave the state as it was.
 */
package com.cysarel.app.domain.profile

object LinkedEmailReducer {
    /**
     * Loaded replaces availability and emails but keeps the draft; EditCode keeps
     * verificationAccepted, while EditEmail clears it along with any confirmation.
     */
    fun reduce(
        state: LinkedEmailState,
        event: LinkedEmailEvent,
    ): LinkedEmailState = when (event) {
        is LinkedEmailEvent.Loaded -> state.copy(
            availability = event.availability,
            emails = event.emails,
            confirmed = false,
        )

        is LinkedEmailEvent.EditEmail -> state.copy(
            draft = state.draft.copy(email = event.value),
            verificationAccepted = null,
            confirmationStatus = null,
            confirmed = false,
        )

        is LinkedEmailEvent.EditCode -> state.copy(
            draft = state.draft.copy(code = normalizeLinkedEmailVerificationCode(event.value)),
            confirmationStatus = null,
        )

        is LinkedEmailEvent.VerificationRequested -> if (state.draft.canRequestVerification) {
            state.copy(verificationAccepted = event.accepted)
        } else {
            state
        }

        is LinkedEmailEvent.Confirmed -> if (state.draft.canConfirm) {
            state.copy(
                confirmationStatus = event.status,
                confirmed = event.status == LinkedEmailConfirmationStatus.Bound,
                emails = if (
                    event.status == LinkedEmailConfirmationStatus.Bound &&
                    state.draft.normalizedEmail !in state.emails
                ) {
                    state.emails + state.draft.normalizedEmail
                } else {
                    state.emails
                },
            )
        } else {
            state
        }
    }
}
