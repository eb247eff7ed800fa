/*
 * Holds the gate's current auth and access fixtures, the last trigger and decision, and a status
 * label. The companion supplies the starting value: signed out on the Free tier.
 */
package com.cysarel.app.domain.auth

import com.cysarel.app.domain.access.LocalAccessFixtureTier
import com.cysarel.app.domain.access.LocalProtectedActionGateDecision
import com.cysarel.app.domain.access.LocalProtectedActionGateResult

data class LocalProtectedActionGateState(
    val authFixture: LocalAuthFixtureState,
    val accessFixture: LocalAccessFixtureTier,
    val latestTrigger: LocalProtectedActionTrigger?,
    val latestDecision: LocalProtectedActionGateDecision?,
    val statusLabel: String
) {
    /**
     * When there is no decision, the label falls back to the auth-required text instead of being
     * null.
     */
    val latestResultLabel: String
        get() = latestDecision?.label ?: "Feature gate result: auth required"

    companion object {
        /**
         * Seeds an AuthRequired decision with no trigger, which matches what the gate returns for
         * the SignedOut fixture.
         */
        val initial: LocalProtectedActionGateState = LocalProtectedActionGateState(
            authFixture = LocalAuthFixtureState.SignedOut,
            accessFixture = LocalAccessFixtureTier.Free,
            latestTrigger = null,
            latestDecision = LocalProtectedActionGateDecision(LocalProtectedActionGateResult.AuthRequired),
            statusLabel = "Protected action gate waiting"
        )
    }
}
