/*
 * Runs one maintenance pass per execution: it builds a fresh OkHttpClient and app runtime, runs
 * the authenticated background work at the current instant, and maps the outcome for WorkManager.
 * The finally block calls closeAfterBackgroundWorker, then shuts down the client's dispatcher
 * threads and evicts pooled connections, so these run even if the work throws.
 */
package com.cysarel.app.data.work

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.cysarel.app.app.runtime.CalbankAppRuntime

import java.time.Instant

import okhttp3.OkHttpClient

class CalbankAuthenticatedMaintenanceWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        val httpClient = OkHttpClient()
        val runtime = CalbankAppRuntime.create(
            context = applicationContext,
            callFactory = httpClient,
        )

        return try {
            runtime.runAuthenticatedBackgroundWork(now = Instant.now()).toWorkManagerResult()
        } finally {
            runtime.closeAfterBackgroundWorker()
            httpClient.dispatcher.executorService.shutdown()
            httpClient.connectionPool.evictAll()
        }
    }
}
