/*
 * Checks the contract between the manifest and CalbankOAuthCallbackContract. A view intent on the
 * auth callback link with code and state must resolve to MainActivity and be accepted by
 * callbackUriFrom. A callback link with a fragment, another auth path, or a non-view action must
 * yield null. Robolectric's package manager resolves the intent from the app's manifest.
 */
package com.cysarel.app.app.lifecycle

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalbankOAuthCallbackContractTest {
    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    @Test
    fun theCallbackLinkOpensMainActivityAndIsAccepted() {
        val intent = view("calbank://auth/callback?code=abc&state=xyz")
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // single() fails the test if no activity, or more than one, claims the callback link, so
        // an extra intent filter for it would break this test.
        val activity = context.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals("com.cysarel.app.MainActivity", activity.name)
        assertNotNull(CalbankOAuthCallbackContract.callbackUriFrom(intent))
    }

    @Test
    fun otherLinksAreRefused() {
        // The path matches but the fragment alone makes callbackUriFrom return null; the next two
        // lines cover a wrong path and a wrong action.
        assertNull(CalbankOAuthCallbackContract.callbackUriFrom(view("calbank://auth/callback#frag")))
        assertNull(CalbankOAuthCallbackContract.callbackUriFrom(view("calbank://auth/other")))
        assertNull(CalbankOAuthCallbackContract.callbackUriFrom(Intent(Intent.ACTION_MAIN, Uri.parse("calbank://auth/callback"))))
    }
}
