/*
 * Names the two outcomes when classifying a stable scale weight.
 */
package com.cysarel.app.domain.scale

enum class WorkspaceStableWeightClassification {
    Recordable,
    NearZeroUnloadCandidate,
}
