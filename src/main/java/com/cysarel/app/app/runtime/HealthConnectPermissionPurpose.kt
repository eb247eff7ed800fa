package com.cysarel.app.app.runtime

/**
 * Top-level private, so visible only inside this file.
 */
private enum class HealthConnectPermissionPurpose {
    InitialEntry,
    ProfileConnect,
    NutritionImport,
    NutritionExport,
}
