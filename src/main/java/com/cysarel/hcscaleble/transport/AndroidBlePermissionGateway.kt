/*
 * Asks the Android context whether every BLE permission that the policy lists for the running SDK
 * level has been granted.
 */
package com.cysarel.hcscaleble.transport

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class AndroidBlePermissionGateway(
  private val context: Context,
) : BlePermissionGateway {
  override fun requiredPermissions(): List<String> = BlePermissionPolicy.requiredPermissions(Build.VERSION.SDK_INT)

  /**
   * An empty permission list yields true.
   */
  override fun arePermissionsGranted(): Boolean = requiredPermissions().all { permission ->
    context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
  }
}
