// The host's part: a stand-in for the web browser the app signs in with. The app opens the provider's
// authorize URL (on the stub server) in the browser; this follows it as a browser would, where the stub
// server's sign-in answers at once with a redirect to calbank://auth/callback?code=..., and hands that
// callback back to the running MainActivity, as Android delivers a deep link to a singleTask activity.
// It is no browser: it shows no page and follows http redirects only.
package stubs.host

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.platform.app.InstrumentationRegistry
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Shadows.shadowOf

object SignInBrowser {
    /** Takes the URL the app last opened in the browser, follows it, and returns the callback it ends at. */
    fun follow(application: Application): Uri {
        var intent = shadowOf(application).nextStartedActivity
        while (intent != null && !(intent.action == Intent.ACTION_VIEW && intent.data?.scheme?.startsWith("http") == true)) {
            intent = shadowOf(application).nextStartedActivity
        }
        var url = checkNotNull(intent?.data) { "The app opened no sign-in page in the browser." }.toString()
        repeat(10) {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            val location = connection.getHeaderField("Location")
            connection.disconnect()
            url = checkNotNull(location) { "The sign-in page did not redirect." }
            if (url.startsWith("calbank:")) return Uri.parse(url)
        }
        error("Too many redirects.")
    }

    /** Delivers the callback to the running activity (onNewIntent), as the system does for a deep link. */
    fun deliver(activity: Activity, callback: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, callback).addCategory(Intent.CATEGORY_BROWSABLE)
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent)
        }
    }
}
