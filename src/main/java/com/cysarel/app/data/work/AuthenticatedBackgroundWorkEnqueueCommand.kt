/*
 * Bundles the unique work name, collision policy and request that one enqueue needs.
 */
package com.cysarel.app.data.work

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest

data class AuthenticatedBackgroundWorkEnqueueCommand(
    val uniqueWorkName: String,
    val policy: ExistingWorkPolicy,
    val request: OneTimeWorkRequest,
)
