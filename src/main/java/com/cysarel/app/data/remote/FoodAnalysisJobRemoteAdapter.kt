/*
 * Serves the job layer's two submission kinds and its result lookup through three separate remote
 * gateways, one per operation. Each override passes its argument unchanged to its gateway and
 * returns that gateway's result, so any exception the gateway throws reaches the caller. The
 * constructor is private, so instances come only from create.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.data.local.AnalysisJobResultLookingUp
import com.cysarel.app.data.local.AnalysisJobTransport
import com.cysarel.app.domain.analysis.FoodAnalysisLookupResult
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import okhttp3.Call

/** Adapts the remote Food Analysis gateways to the job transport and result lookup interfaces. */
class FoodAnalysisJobRemoteAdapter private constructor(
    private val foodAnalysis: FoodAnalysisSubmissionGateway,
    private val foodEditReanalysis: FoodEditReanalysisGateway,
    private val resultLookup: FoodAnalysisResultLookupGateway,
) : AnalysisJobTransport, AnalysisJobResultLookingUp {
    companion object {
        /**
         * All three gateways get the same configuration, token provider and call factory, so they
         * share one base URL, credential source and HTTP client.
         */
        fun create(
            configuration: FoodAnalysisRequestConfiguration,
            tokenProvider: FoodAnalysisTokenProvider,
            callFactory: Call.Factory,
        ): FoodAnalysisJobRemoteAdapter = FoodAnalysisJobRemoteAdapter(
            FoodAnalysisSubmissionGateway(configuration, tokenProvider, callFactory),
            FoodEditReanalysisGateway(configuration, tokenProvider, callFactory),
            FoodAnalysisResultLookupGateway(configuration, tokenProvider, callFactory),
        )
    }

    override suspend fun submitFoodAnalysis(
        request: FoodAnalysisSubmissionRequest,
    ): FoodAnalysisResult = foodAnalysis.submit(request)

    override suspend fun submitFoodEditReanalysis(
        request: FoodEditReanalysisRequest,
    ): FoodAnalysisResult = foodEditReanalysis.submit(request)

    override suspend fun lookup(idempotencyKey: String): FoodAnalysisLookupResult =
        resultLookup.lookup(idempotencyKey)
}
