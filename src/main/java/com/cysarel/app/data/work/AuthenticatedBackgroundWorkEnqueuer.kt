/*
 * Single-method hook that the scheduler calls to submit the maintenance work.
 */
package com.cysarel.app.data.work

fun interface AuthenticatedBackgroundWorkEnqueuer {
    fun enqueue()
}
