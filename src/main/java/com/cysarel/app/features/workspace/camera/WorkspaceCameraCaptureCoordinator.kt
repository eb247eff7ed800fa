/*
 * Maps each workspace mode to the scale weight source a capture uses: Scale mode reads the
 * displayed weight, while Calorie and Recipe modes read the live weight.
 */
package com.cysarel.app.features.workspace.camera

import com.cysarel.app.domain.scale.WorkspaceScaleWeightSource
import com.cysarel.app.domain.workspace.WorkspaceMode

internal fun WorkspaceMode.captureWeightSource(): WorkspaceScaleWeightSource {
    return when (this) {
        WorkspaceMode.Calorie,
        WorkspaceMode.Recipe,
        -> WorkspaceScaleWeightSource.Live
        WorkspaceMode.Scale -> WorkspaceScaleWeightSource.Display
    }
}
