/*
 * Actions that can be requested from the app update flow.
 */
package com.cysarel.app.domain.update

enum class AppUpdateIntent { Check, Download, DownloadAndInstall, Install, OpenInstallPermissionSettings }
