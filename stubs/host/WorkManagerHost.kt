// The host's part: on a device androidx.startup initializes WorkManager once when the app's process
// starts. Robolectric runs many app lives in one process and keeps WorkManager's singleton between
// them, so each life starts it afresh here, on that life's application context.
package stubs.host

import android.content.Context
import androidx.startup.AppInitializer
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

object WorkManagerHost {
    fun start(context: Context) {
        forgetPreviousLife()
        WorkManager.initialize(context.applicationContext, Configuration.Builder().build())
    }

    /** A new process has no WorkManager and no androidx.startup yet (ProviderInstallingApplication calls this). */
    fun forgetPreviousLife() {
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }
}
