/*
 * Enumerates the named sources that can trigger food recognition.
 */
package com.cysarel.app.domain.analysis

enum class FoodRecognitionTrigger {
    WorkspaceLoaded,
    TabChange,
    AppBackground,
    DeviceLocked,
    WeightUpdated,
    DebugSettingEnabled,
    BarcodeDrop,
    DeferredPairQueue,
    Manual,
}
