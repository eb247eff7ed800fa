/*
 * Names the two actions the trends Health Connect prompt can offer.
 */
package com.cysarel.app.features.trends

internal enum class TrendsHealthConnectPromptAction {
    Link,
    ManagePermissions,
}
