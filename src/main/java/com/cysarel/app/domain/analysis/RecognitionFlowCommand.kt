/*
 * Wraps a recognition request in a command variant that matches its flow, with one variant for
 * each RecognitionFlow value. Each init rejects a request whose flow differs from its variant, so
 * a when over this sealed type can rely on the request's flow agreeing with the branch taken.
 */
package com.cysarel.app.domain.analysis

sealed interface RecognitionFlowCommand {
    val request: RecognitionRequest

    data class FullAnalysis(override val request: RecognitionRequest) : RecognitionFlowCommand {
        init {
            // For example, wrapping a request whose flow is Warmup in FullAnalysis throws
            // IllegalArgumentException here.
            require(request.flow == RecognitionFlow.FullAnalysis)
        }
    }

    data class WeightedBarcode(override val request: RecognitionRequest) : RecognitionFlowCommand {
        init {
            require(request.flow == RecognitionFlow.WeightedBarcode)
        }
    }

    data class InstantPair(override val request: RecognitionRequest) : RecognitionFlowCommand {
        init {
            require(request.flow == RecognitionFlow.InstantPair)
        }
    }

    data class DeferredInstantPair(override val request: RecognitionRequest) : RecognitionFlowCommand {
        init {
            require(request.flow == RecognitionFlow.DeferredInstantPair)
        }
    }

    data class Warmup(override val request: RecognitionRequest) : RecognitionFlowCommand {
        init {
            require(request.flow == RecognitionFlow.Warmup)
        }
    }

    data class EditReanalysis(override val request: RecognitionRequest) : RecognitionFlowCommand {
        init {
            require(request.flow == RecognitionFlow.EditReanalysis)
        }
    }
}
