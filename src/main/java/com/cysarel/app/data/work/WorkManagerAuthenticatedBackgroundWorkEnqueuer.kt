/*
 * Enqueues the unique work built by AuthenticatedBackgroundWorkRequest.enqueueCommand through
 * WorkManager, passing its name, existing-work policy and request unchanged.
 */
package com.cysarel.app.data.work

import android.content.Context
import androidx.work.WorkManager

class WorkManagerAuthenticatedBackgroundWorkEnqueuer(
    context: Context,
) : AuthenticatedBackgroundWorkEnqueuer {
    /**
     * The application context is stored so that holding this enqueuer does not keep a
     * shorter-lived context alive.
     */
    private val appContext = context.applicationContext

    override fun enqueue() {
        val command = AuthenticatedBackgroundWorkRequest.enqueueCommand()
        WorkManager.getInstance(appContext).enqueueUniqueWork(
            command.uniqueWorkName,
            command.policy,
            command.request,
        )
    }
}
