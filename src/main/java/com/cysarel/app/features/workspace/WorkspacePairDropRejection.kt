/*
 * Lists the reasons a photo-pair drop can be refused, covering an unavailable target and
 * weight-snapshot conditions.
 */
package com.cysarel.app.features.workspace

enum class WorkspacePairDropRejection {
    TargetUnavailable,
    BothNotWeighted,
    SourceNotWeighted,
    TargetNotWeighted,
    SourceWeightNotPositive,
    AfterWeightGreaterThanBefore,
}
