// The host's part: Android installs an app's content providers (those its manifest declares, and so the
// androidx.startup one that starts WorkManager) before the Application's onCreate runs; Robolectric makes
// them only when first asked. This shadow of android.app.Application does what the platform does there:
// on Application.onCreate (which CalbankApplication.onCreate calls first) it creates each provider of the
// manifest, in order, before the app's own start (a new process each time: androidx.startup and WorkManager
// forget the app life before, which Robolectric runs in the same process, as do the app's DataStores). robolectric.properties registers it. (Services the app
// binds, such as Room's invalidation service, Robolectric creates itself with -Drobolectric.bindRealServices,
// which the pom sets.)
package stubs.host

import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

@Implements(Application::class)
class ProviderInstallingApplication : ShadowApplication() {
    @RealObject
    lateinit var application: Application

    @Implementation
    protected fun onCreate() {
        WorkManagerHost.forgetPreviousLife()
        forgetDataStores()
        // As on a device, unbinding a service does not call the connection's onServiceDisconnected.
        setUnbindServiceCallsOnServiceDisconnected(false)
        val providers = application.packageManager
            .getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
            .providers.orEmpty()
        providers.sortedByDescending { it.initOrder }.forEach { info ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
    }

    /**
     * A new process opens the app's settings afresh: each preferencesDataStore property keeps its DataStore (and
     * the values it read) for the life of the process, which Robolectric's next test would otherwise inherit.
     */
    private fun forgetDataStores() = mapOf(
        "com.cysarel.app.data.settings.CalbankSettingsRepositoryKt" to "calbankSettingsDataStore",
        "com.cysarel.app.data.settings.TrendsMockDataSettingsRepositoryKt" to "trendsMockDataSettingsStore",
        "com.cysarel.app.data.settings.HealthConnectSettingsRepositoryKt" to "healthConnectSettingsDataStore",
        "com.cysarel.app.core.settings.DeveloperSettingsRepositoryKt" to "calbankDeveloperSettingsDataStore",
    ).forEach { (file, property) ->
        val fileClass = Class.forName(file)
        val delegate = fileClass.getDeclaredField("$property\$delegate").apply { isAccessible = true }.get(null)
        val lock = delegate.javaClass.getDeclaredField("lock").apply { isAccessible = true }.get(delegate)
        @Suppress("UNCHECKED_CAST")
        val kProperty = (fileClass.getDeclaredField("\$\$delegatedProperties").apply { isAccessible = true }
            .get(null) as Array<KProperty<*>>).first { it.name == property }
        // Made anew for this application under the delegate's own lock, so no thread of an earlier app life makes it first.
        synchronized(lock) {
            delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
            @Suppress("UNCHECKED_CAST")
            (delegate as ReadOnlyProperty<Context, Any>).getValue(application, kProperty)
        }
    }

    /**
     * The app's life ends here (Robolectric ends it after each test): work of the app still running on its own
     * threads may still bind a service, which a dead process cannot; that bind gets no answer, as on a device,
     * instead of Robolectric's empty connection in the next test.
     */
    @Implementation
    protected fun onTerminate() {
        application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_SERVICES)
            .services.orEmpty().forEach { declareComponentUnbindable(ComponentName(it.packageName, it.name)) }
    }
}
