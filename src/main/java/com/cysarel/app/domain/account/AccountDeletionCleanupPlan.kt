/*
 * Wraps a set of local data scopes, each present at most once.
 */
package com.cysarel.app.domain.account

data class AccountDeletionCleanupPlan(
    val scopes: Set<AccountDeletionLocalDataScope>
)
