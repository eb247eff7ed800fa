/*
 * Decides whether a protected action may run from the auth fixture, the access tier and the
 * trigger. It returns a decision that carries an upgrade target only when the result is
 * UpgradeRequired. The checks run in a fixed order: signed-out first, then whether the tier
 * satisfies the trigger's requirement, and otherwise an upgrade.
 */
package com.cysarel.app.domain.auth

import com.cysarel.app.domain.access.LocalAccessFixtureTier
import com.cysarel.app.domain.access.LocalProtectedActionGateDecision
import com.cysarel.app.domain.access.LocalProtectedActionGateResult
import com.cysarel.app.domain.access.LocalProtectedActionRequirement
import com.cysarel.app.domain.access.LocalUpgradePromptTarget

object LocalProtectedActionGate {
    fun evaluate(
        authFixture: LocalAuthFixtureState,
        accessFixture: LocalAccessFixtureTier,
        trigger: LocalProtectedActionTrigger
    ): LocalProtectedActionGateDecision {
        // Sign-in is checked before the tier, so a signed-out user gets AuthRequired even when the
        // tier would already satisfy the requirement.
        if (authFixture == LocalAuthFixtureState.SignedOut) {
            return LocalProtectedActionGateDecision(LocalProtectedActionGateResult.AuthRequired)
        }
        if (accessFixture.satisfies(trigger.requirement)) {
            return LocalProtectedActionGateDecision(LocalProtectedActionGateResult.Allowed)
        }
        return LocalProtectedActionGateDecision(
            result = LocalProtectedActionGateResult.UpgradeRequired,
            upgradeTarget = when (trigger.requirement) {
                LocalProtectedActionRequirement.SignedIn -> LocalUpgradePromptTarget.Standard
                // A SignedIn or Pro shortfall both point to the Standard prompt; only a ProMax
                // requirement targets ProMax.
                LocalProtectedActionRequirement.Pro -> LocalUpgradePromptTarget.Standard
                LocalProtectedActionRequirement.ProMax -> LocalUpgradePromptTarget.ProMax
            }
        )
    }
}
