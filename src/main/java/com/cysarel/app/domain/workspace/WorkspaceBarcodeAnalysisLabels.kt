/*
 * Holds the constant display strings for the workspace barcode analysis intake flow. These include
 * the status lines and statements of the steps that are not taken.
 */
package com.cysarel.app.domain.workspace

object WorkspaceBarcodeAnalysisLabels {
    const val title: String = "WORK-004 Barcode analysis intake"
    const val entrySurface: String = "Entry surface: barcode"
    const val fixture: String = "Barcode full-analysis local fixture"
    const val dropTarget: String = "Barcode drop target local fixture"
    /**
     * This is the same text as the default localQueueResultLabel in
     * defaultWorkspaceBarcodeAnalysisRequest, which repeats it as a literal, so edit both
     * together.
     */
    const val queuedTask: String = "Queued full analysis task from workspace barcode path."
    const val persistedAndSyncStaged: String =
        "Queued analysis result persisted locally and staged durable meal cloud sync."
    /**
     * WorkspaceBarcodeAnalysisQueueResult appends ": already present" to this when the meal is
     * already staged.
     */
    const val localMyDayInsertionStaged: String = "Local My Day insertion staged"
    const val roomFixtureInsertion: String = "My Day insertion uses app-private Room fixture"
    const val requestReceived: String = "Received workspace barcode analysis request."
    /**
     * WorkspaceBarcodeAnalysisQueueResult chooses this instead of queuedTask whenever the request
     * reports hasInvalidTotalWeight.
     */
    const val invalidTotalWeight: String = "Total weight input is invalid; queueing without total weight."
    const val backendDeferred: String = "Backend analysis request deferred"
    const val noFoodAnalysisWorker: String = "No FoodAnalysisWorker started"
    const val noAuthSessionMutation: String = "No auth session mutation"
    const val noRoomSchemaChange: String = "No Room schema change"
    const val noSupabaseStoragePath: String = "No Supabase Storage path"
    const val noImageUpload: String = "No image upload"
    const val noCloudSyncHandoff: String = "No cloud sync handoff"
}
