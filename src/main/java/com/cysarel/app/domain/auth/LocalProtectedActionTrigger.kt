/*
 * Lists the protected actions. Each pairs a display label, the auth prompt kind, the access
 * requirement the gate checks and the label shown when the action is stopped.
 */
package com.cysarel.app.domain.auth

import com.cysarel.app.domain.access.LocalProtectedActionRequirement

enum class LocalProtectedActionTrigger(
    val label: String,
    val promptKind: LocalAuthPromptKind,
    val requirement: LocalProtectedActionRequirement,
    val stoppedLabel: String
) {
    Profile(
        label = "Protected profile action",
        promptKind = LocalAuthPromptKind.Profile,
        requirement = LocalProtectedActionRequirement.SignedIn,
        stoppedLabel = "Protected action stopped before work"
    ),
    /**
     * This is the only trigger that requires Pro; the other two need just SignedIn.
     */
    WorkspaceAnalysis(
        label = "Workspace analysis auth prompt",
        promptKind = LocalAuthPromptKind.Feature,
        requirement = LocalProtectedActionRequirement.Pro,
        stoppedLabel = "Protected action stopped before work"
    ),
    Manual(
        label = "Manual protected action",
        promptKind = LocalAuthPromptKind.Feature,
        requirement = LocalProtectedActionRequirement.SignedIn,
        stoppedLabel = "Protected action stopped before work"
    );
}
