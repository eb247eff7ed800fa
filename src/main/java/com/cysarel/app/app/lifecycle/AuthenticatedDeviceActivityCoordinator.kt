/*
 * Forwards login, foreground and logout device activity events to the runtime, each only while the
 * current auth state is authenticated.
 */
package com.cysarel.app.app.lifecycle

class AuthenticatedDeviceActivityCoordinator(
    private val currentAuthState: () -> AuthenticatedSyncState,
    private val deviceActivityRuntime: DeviceActivityRuntime,
) {
    suspend fun onSessionRestored() {
        deliverIfAuthenticated(DeviceActivityEventRequest.Login)
    }

    suspend fun onForeground() {
        deliverIfAuthenticated(DeviceActivityEventRequest.Foreground)
    }

    /**
     * Must be called before the session is cleared, otherwise the auth check drops the Logout
     * event.
     */
    suspend fun onExplicitSignOut() {
        deliverIfAuthenticated(DeviceActivityEventRequest.Logout)
    }

    private suspend fun deliverIfAuthenticated(request: DeviceActivityEventRequest) {
        if (currentAuthState() is AuthenticatedSyncState.Authenticated) {
            deviceActivityRuntime.deliver(request)
        }
    }
}
