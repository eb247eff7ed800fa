/*
 * Lists the kinds of recognition run that a request can belong to.
 */
package com.cysarel.app.domain.analysis

enum class RecognitionFlow {
    FullAnalysis,
    WeightedBarcode,
    InstantPair,
    DeferredInstantPair,
    Warmup,
    EditReanalysis,
}
