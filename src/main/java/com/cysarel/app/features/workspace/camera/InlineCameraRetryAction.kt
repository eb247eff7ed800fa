/*
 * Invoking it suspends while the controller's retry runs.
 */
package com.cysarel.app.features.workspace.camera

internal class InlineCameraRetryAction(
    private val controller: InlineCameraController,
) {
    suspend operator fun invoke() {
        controller.retry()
    }
}
