/*
 * Health Connect actions that a body header can offer, including none.
 */
package com.cysarel.app.features.profile

enum class BodyHealthConnectHeaderAction {
    OpenConsent,
    ManagePermissions,
    None
}
