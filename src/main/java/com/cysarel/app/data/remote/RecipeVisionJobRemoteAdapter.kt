/*
 * Exposes remote ingredient-analysis and recipe-naming submission and result lookup through the
 * RecipeVisionJobTransport and RecipeVisionResultLookingUp interfaces, each override forwarding
 * straight to one dedicated gateway. The adapter holds no state of its own beyond those four
 * gateways. Instances come only from create, which wires every gateway to the same server base
 * URI, the same call factory and the same token function.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.data.local.RecipeVisionJobTransport
import com.cysarel.app.domain.workspace.IngredientAnalysisLookupState
import com.cysarel.app.domain.workspace.IngredientAnalysisRequest
import com.cysarel.app.domain.workspace.IngredientAnalysisResult
import com.cysarel.app.domain.workspace.RecipeNamingLookupState
import com.cysarel.app.domain.workspace.RecipeNamingRequest
import com.cysarel.app.domain.workspace.RecipeNamingResult
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import com.cysarel.app.domain.workspace.RecipeVisionResultLookingUp
import java.net.URI
import okhttp3.Call

/**
 * The constructor is private so that the gateways are always built together by create with a
 * consistent URI, factory and token source.
 */
class RecipeVisionJobRemoteAdapter private constructor(
    private val ingredientSubmission: IngredientAnalysisSubmissionGateway,
    private val namingSubmission: RecipeNamingSubmissionGateway,
    private val ingredientLookup: IngredientAnalysisResultLookupGateway,
    private val namingLookup: RecipeNamingResultLookupGateway
) : RecipeVisionJobTransport, RecipeVisionResultLookingUp {
    /**
     * Results and exceptions from the gateway pass through untouched. For naming, failures
     * therefore surface as RecipeNamingGatewayException.
     */
    override suspend fun submitIngredient(
        request: IngredientAnalysisRequest,
        image: IngredientAnalysisImagePayload
    ): IngredientAnalysisResult = ingredientSubmission.submit(request, image)

    override suspend fun submitNaming(
        request: RecipeNamingRequest,
        image: RecipeNamingImagePayload
    ): RecipeNamingResult = namingSubmission.submit(request, image)

    /**
     * Lookups are keyed only by the request identity, not by the original request or image.
     */
    override suspend fun ingredient(
        identity: RecipeVisionRequestIdentity
    ): IngredientAnalysisLookupState = ingredientLookup.lookup(identity)

    override suspend fun naming(
        identity: RecipeVisionRequestIdentity
    ): RecipeNamingLookupState = namingLookup.lookup(identity)

    companion object {
        // accessToken is not invoked here. Each provider calls it whenever its gateway asks for a
        // token, so a refreshed token is picked up without rebuilding the adapter.
        fun create(
            serverBaseUri: URI,
            accessToken: suspend () -> String,
            callFactory: Call.Factory
        ): RecipeVisionJobRemoteAdapter {
            // Each gateway gets its own configuration and token provider delegating to accessToken.
            return RecipeVisionJobRemoteAdapter(
                ingredientSubmission = IngredientAnalysisSubmissionGateway(
                    configuration = IngredientAnalysisRequestConfiguration(serverBaseUri),
                    tokenProvider = object : IngredientAnalysisAccessTokenProvider {
                        // Anonymous objects adapt the single suspend lambda to the separate
                        // provider interfaces that ingredient and naming gateways require.
                        override suspend fun accessToken(): String = accessToken.invoke()
                    },
                    callFactory = callFactory
                ),
                namingSubmission = RecipeNamingSubmissionGateway(
                    configuration = RecipeNamingRequestConfiguration(serverBaseUri),
                    tokenProvider = object : RecipeNamingAccessTokenProvider {
                        override suspend fun accessToken(): String = accessToken.invoke()
                    },
                    callFactory = callFactory
                ),
                ingredientLookup = IngredientAnalysisResultLookupGateway(
                    configuration = IngredientAnalysisRequestConfiguration(serverBaseUri),
                    tokenProvider = object : IngredientAnalysisAccessTokenProvider {
                        override suspend fun accessToken(): String = accessToken.invoke()
                    },
                    callFactory = callFactory
                ),
                namingLookup = RecipeNamingResultLookupGateway(
                    configuration = RecipeNamingRequestConfiguration(serverBaseUri),
                    tokenProvider = object : RecipeNamingAccessTokenProvider {
                        override suspend fun accessToken(): String = accessToken.invoke()
                    },
                    callFactory = callFactory
                )
            )
        }
    }
}
