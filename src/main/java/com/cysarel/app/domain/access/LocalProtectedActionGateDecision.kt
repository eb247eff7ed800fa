/*
 * Pairs a gate result with an optional upgrade target; its label is taken from the result.
 */
package com.cysarel.app.domain.access

data class LocalProtectedActionGateDecision(
    val result: LocalProtectedActionGateResult,
    val upgradeTarget: LocalUpgradePromptTarget? = null,
) {
    val label: String
        get() = result.label
}
