/*
 * Exercises AppLogger from recording to export. An event and a scoped info message are recorded
 * and read back through recent, and metadata under the token key is redacted. The debug package
 * contains log entries only when includeLogs is true. DiagnosticsShare starts a chooser whose
 * inner intent is a send, and BrowserOpener starts a view of the given link. Robolectric's shadow
 * application records each started activity so that it can be inspected.
 */
package com.cysarel.app.core.logging

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cysarel.app.core.browser.BrowserOpenResult
import com.cysarel.app.core.browser.BrowserOpener
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.core.device.DeviceInfoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLoggerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun eventsAreRecordedUnderTheNamesCallersUseRedactedAndExported() {
        val logger = AppLogger(context)
        logger.event(
            category = AppLogCategory.Backend, subsystem = "diagnostics", operationName = "sample-log", outcome = "recorded",
            attemptCount = 1, metadata = mapOf("token" to "secret", "safe_key" to "visible"),
        )
        logger.scoped("Permission", "Setup").info("permission prompt requested")
        // recent lists the later record first: the scoped message logged second comes before the
        // event.
        val (scoped, sample) = logger.recent()
        // A scoped logger's two names become feature and stage and its result is recorded; an
        // event maps subsystem and operationName to feature and stage and keeps its outcome.
        assertEquals("Permission:Setup=recorded", "${scoped.feature}:${scoped.stage}=${scoped.result}")
        assertEquals("diagnostics:sample-log=recorded", "${sample.feature}:${sample.stage}=${sample.result}")
        assertEquals(mapOf("token" to "<redacted>", "safe_key" to "visible"), sample.metadata)

        val device = DeviceInfoProvider(context).current()
        val exported = logger.exportDebugPackage(device, includeLogs = true)
        assertTrue(exported.readText().contains("sample-log"))
        // Exporting again with includeLogs false must leave the event name out.
        assertFalse(logger.exportDebugPackage(device, includeLogs = false).readText().contains("sample-log"))

        assertTrue(DiagnosticsShare(context).share(exported) is ShareDiagnosticsResult.Started)
        // The started activity is the chooser, and the intent being shared sits in its
        // EXTRA_INTENT.
        val chooser = shadowOf(context as Application).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
    }

    @Test
    fun aLinkOpensInTheBrowser() {
        assertEquals(BrowserOpenResult.Started, BrowserOpener(context, AppLogger(context)).open("https://calbank.test/terms"))
        assertEquals(Uri.parse("https://calbank.test/terms"), shadowOf(context as Application).nextStartedActivity.data)
    }
}
