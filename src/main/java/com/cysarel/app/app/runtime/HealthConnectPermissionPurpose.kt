/*
 * Reasons for which a Health Connect permission request can be made.
 */
package com.cysarel.app.app.runtime

internal enum class HealthConnectPermissionPurpose {
    InitialEntry,
    ProfileConnect,
    NutritionImport,
    NutritionExport,
}
