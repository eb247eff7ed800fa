/*
 * Lists the kinds of local data a cleanup plan can name.
 */
package com.cysarel.app.domain.account

enum class AccountDeletionLocalDataScope {
    Session,
    UserScopedCache,
    AnalysisJobs,
    Credentials,
}
