/*
 * Maps ConnectivityManager's view of the active network onto DeviceNetworkState, reporting
 * NetworkAvailable only when that network claims internet capability. A missing service, missing
 * capabilities or a denied permission yields StateUnavailable rather than NoNetwork.
 */
package com.cysarel.app.data.diagnostics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.cysarel.app.domain.diagnostics.DeviceNetworkState

class AndroidNetworkStateProvider(context: Context) : NetworkStateProvider {

    /**
     * Taken from the application context so that an Activity is not held.
     */
    private val connectivityManager =
        context.applicationContext.getSystemService(ConnectivityManager::class.java)

    override fun currentState(): DeviceNetworkState {
        return try {
            val manager = connectivityManager ?: return DeviceNetworkState.StateUnavailable
            val network = manager.activeNetwork ?: return DeviceNetworkState.NoNetwork
            // A network exists, but without capabilities its state cannot be judged.
            val capabilities = manager.getNetworkCapabilities(network)
                ?: return DeviceNetworkState.StateUnavailable

            if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                DeviceNetworkState.NetworkAvailable
            } else {
                DeviceNetworkState.NoNetwork
            }
        } catch (exception: SecurityException) {
            DeviceNetworkState.StateUnavailable
        }
    }
}
