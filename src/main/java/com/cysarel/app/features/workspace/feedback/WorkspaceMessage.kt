/*
 * Defines the message keys that the workspace feedback mappers place into user and developer
 * notices.
 */
package com.cysarel.app.features.workspace.feedback

/**
 * Constants carry no text or data of their own, so wording must come from whatever consumes the
 * key, and the constant names are part of that contract.
 */
enum class WorkspaceMessage {
    CameraCaptureFailed,
    CameraPermissionRequired,
    CameraPhotoProcessingFailed,
    PhotoImportFailed,
    ScalePhotoProcessingFailed,
    ScaleRecordDeletionFailed,
    PhotoDeletionFailed,
    CalorieRecognitionFailed,
    CalorieRecognized,
    FullAnalysisQueued,
    DeferredPairQueued,
    PhotoUnavailable,
    UndoUnavailable,
    PhotoDeleted,
    DropCancelled,
    DropRejected,
    SelfPairRejected,
    RecipeCoverFailed,
    RecipeCaptureFailed,
    RecipeIngredientFailed,
    RecipeIngredientSaveFailed,
    RecipeIngredientRemoved,
    RecipeIngredientRemovalFailed,
    RecipeSaveFailed,
    RecipeSaved,
    RecipeSavedLocally,
    RecipeWeightSaveWarning,
    CalorieWeightSaveWarning,
    QueueStarted,
    QueueAlreadyActive,
    DebugSnackbarProbe
}
