/*
 * Hosts the Compose UI and connects it to the shared app runtime held by the application object.
 * On creation it installs the splash screen, gives the runtime a callback that launches the Health
 * Connect permission screen, forwards start and stop events, and provides the runtime to
 * composables. OAuth callback intents are passed to the runtime in coroutines, whether they arrive
 * at creation or later. The requester's registration id is kept so onDestroy removes only this
 * activity's requester.
 */
package com.cysarel.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.health.connect.client.PermissionController
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * Stays null until onCreate registers, so onDestroy has nothing to clear.
     */
    private var healthConnectPermissionRequesterRegistrationId: Long? = null

    /**
     * Registered as a field initializer because result launchers must exist before the activity
     * starts; the runtime handles the result on lifecycleScope, which is cancelled when the
     * activity is destroyed.
     */
    private val healthConnectPermissionLauncher =
        registerForActivityResult(PermissionController.createRequestPermissionResultContract()) { grantedPermissions ->
            val appRuntime = (application as CalbankApplication).appRuntime
            lifecycleScope.launch {
                appRuntime.handleHealthConnectPermissionResult(grantedPermissions)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen library requires this call before super.onCreate.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        val appRuntime = (application as CalbankApplication).appRuntime
        healthConnectPermissionRequesterRegistrationId =
            appRuntime.installHealthConnectPermissionRequester { permissions ->
                healthConnectPermissionLauncher.launch(permissions)
            }
        // Keep the splash visible until the initial route has been resolved.
        splashScreen.setKeepOnScreenCondition {
            !appRuntime.sessionRestorePlaceholderCoordinator.isInitialRouteResolved()
        }
        enableEdgeToEdge()
        lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    appRuntime.lifecycleCoordinator.onEnterForeground()
                }

                override fun onStop(owner: LifecycleOwner) {
                    appRuntime.lifecycleCoordinator.onEnterBackground()
                }
            },
        )
        setContent {
            CompositionLocalProvider(LocalCalbankRuntime provides appRuntime) {
                MainActivityContent()
            }
        }
        // Covers the launching intent; onNewIntent covers intents that arrive while the activity
        // exists.
        handleOAuthCallback(intent)
    }

    override fun onDestroy() {
        healthConnectPermissionRequesterRegistrationId?.let { registrationId ->
            (application as CalbankApplication).appRuntime
                .clearHealthConnectPermissionRequester(registrationId)
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later intent reads see this one.
        setIntent(intent)
        handleOAuthCallback(intent)
    }

    private fun handleOAuthCallback(intent: Intent) {
        val appRuntime = (application as CalbankApplication).appRuntime
        lifecycleScope.launch {
            appRuntime.handleOAuthCallback(intent)
        }
    }
}
