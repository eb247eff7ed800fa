/*
 * Sends one meal mutation to the server's apply_meal_mutation RPC and turns the reply into a
 * MealMutationResult. apply runs on the IO dispatcher and works in order: it reads a bearer token,
 * builds a JSON body of p_-prefixed fields, posts it synchronously, and maps a non-success reply
 * to a MealSyncFailureKind. On success, decodeResult parses the returned row and checks that it
 * echoes the request's identity. Failures raised inside the payload, call and decode steps leave
 * as MealMutationGatewayException, carrying a failure kind and the HTTP code when one is known.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.MealLwwStamp
import com.cysarel.app.domain.meals.MealMutationOperation
import com.cysarel.app.domain.meals.MealMutationRequest
import com.cysarel.app.domain.meals.MealMutationResult
import com.cysarel.app.domain.meals.MealMutationResultStatus
import com.cysarel.app.domain.meals.MealSyncFailureKind
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

internal class SupabaseMealMutationGateway(
    private val configuration: SupabaseMealRequestConfiguration,
    private val accessTokenProvider: SupabaseMealAccessTokenProvider,
    private val callFactory: Call.Factory,
) : MealMutationGateway {
    override suspend fun apply(request: MealMutationRequest): MealMutationResult =
        withContext(Dispatchers.IO) {
            val accessToken = accessTokenProvider.accessToken()
            // A blank token is rejected before any network work, so a missing session surfaces as
            // Authentication with no HTTP code.
            if (accessToken.isBlank()) {
                throw MealMutationGatewayException(
                    kind = MealSyncFailureKind.Authentication,
                    httpCode = null,
                    message = "Meal mutation session is missing.",
                )
            }

            // JSONObject(request.payloadJson) throws when the text is not a JSON object, for
            // example a JSON array or plain text; that case is reported as Validation and no
            // request is sent.
            val payload = try {
                JSONObject().apply {
                    put("p_operation_id", request.operationId.toString())
                    put("p_operation", request.operation.wireValue)
                    put("p_meal_id", request.mealId.toString())
                    // A missing foodId or baseRevision is sent as an explicit JSON null rather
                    // than leaving the key out, so the body always carries the same eight keys.
                    put("p_food_id", request.foodId?.toString() ?: JSONObject.NULL)
                    put("p_base_revision", request.baseRevision ?: JSONObject.NULL)
                    put("p_payload", JSONObject(request.payloadJson))
                    put("p_lww_counter", request.stamp.counter)
                    put("p_lww_writer_id", request.stamp.writerId.toString())
                }.toString()
            } catch (error: Exception) {
                throw MealMutationGatewayException(
                    kind = MealSyncFailureKind.Validation,
                    httpCode = null,
                    message = "Meal mutation payload is not a JSON object.",
                    cause = error,
                )
            }

            // The RPC path is appended to the configured base URL, and the request carries both
            // the publishable key as apikey and the user's token as Bearer authorization.
            val httpRequest = Request.Builder()
                .url(
                    configuration.baseUrl().newBuilder()
                    .addPathSegments("rest/v1/rpc/apply_meal_mutation")
                    .build(),
                )
                .header("apikey", configuration.publishableKey)
                .header("Authorization", "Bearer $accessToken")
                .header("Accept", "application/json")
                .post(payload.toRequestBody("application/json".toMediaType()))
                .build()

            try {
                // use closes the response on every path, including when a classified exception is
                // thrown from inside the block.
                callFactory.newCall(httpRequest).execute().use { response ->
                    val responseBody = response.body.string()
                    if (!response.isSuccessful) {
                        // A non-JSON error body yields a null errorCode, so the classification
                        // below then depends on the HTTP status alone.
                        val errorCode = runCatching {
                            JSONObject(responseBody).optString("code")
                        }.getOrNull()
                        // The first matching branch wins. A 401 carrying code 40001 is
                        // Authentication, not Conflict; a 400 carrying 40001 is Conflict; a 500
                        // carrying 22023 is Validation; a 404 with no code is Protocol.
                        val kind = when {
                            response.code == 401 -> MealSyncFailureKind.Authentication
                            response.code == 403 -> MealSyncFailureKind.Authorization
                            errorCode == "40001" || response.code == 409 ->
                                MealSyncFailureKind.Conflict
                            errorCode == "22023" ||
                                response.code == 400 ||
                                response.code == 422 -> MealSyncFailureKind.Validation
                            response.code >= 500 || response.code == 429 ->
                                MealSyncFailureKind.Transient
                            else -> MealSyncFailureKind.Protocol
                        }
                        // Only plain identifier-like server codes are echoed into the message.
                        val safeErrorCode = errorCode?.takeIf {
                            // The code must be 1 to 24 letters, digits or underscores. "40001"
                            // becomes ", code=40001", while a code containing a space or longer
                            // than 24 characters is left out of the message.
                            it.matches(Regex("[A-Za-z0-9_]{1,24}"))
                        }
                        val codeSuffix = safeErrorCode
                            ?.let { ", code=$it" }
                            .orEmpty()
                        throw MealMutationGatewayException(
                            kind = kind,
                            httpCode = response.code,
                            message = "Meal mutation RPC failed with HTTP ${response.code}$codeSuffix.",
                        )
                    }
                    // Exceptions from decodeResult are already MealMutationGatewayException, so
                    // the rethrow below passes them through unchanged.
                    decodeResult(responseBody, request)
                }
            } catch (error: MealMutationGatewayException) {
                // Without this rethrow, the generic catch below would relabel an already
                // classified failure as Transient.
                throw error
            } catch (error: Exception) {
                // Any other failure while executing the call or reading the body is reported as
                // Transient, with no HTTP code.
                throw MealMutationGatewayException(
                    kind = MealSyncFailureKind.Transient,
                    httpCode = null,
                    message = "Meal mutation RPC could not complete.",
                    cause = error,
                )
            }
        }

    /**
     * Expects a single JSON object, not an array. Any missing field, bad UUID, bad timestamp or
     * failed check becomes a Protocol failure tagged with httpCode 200.
     */
    private fun decodeResult(body: String, request: MealMutationRequest): MealMutationResult =
        try {
            val row = JSONObject(body)
            val operationId = UUID.fromString(row.getString("operation_id"))
            val operation = MealMutationOperation.fromWireValue(row.getString("operation"))
            val mealId = UUID.fromString(row.getString("meal_id"))
            // org.json's isNull is true both for a JSON null and for a missing key, so either form
            // decodes to a null foodId.
            val foodId = if (row.isNull("food_id")) {
                null
            } else {
                UUID.fromString(row.getString("food_id"))
            }
            // The reply must match the request's operationId, operation, mealId and foodId. A
            // mismatch throws IllegalArgumentException, which the catch turns into Protocol.
            require(
                operationId == request.operationId &&
                    operation == request.operation &&
                    mealId == request.mealId &&
                    foodId == request.foodId,
            ) { "Meal mutation response identity differs from request." }
            // fromWireValue returns null for an unrecognised status string, and that null is
            // turned into an exception here.
            val status = MealMutationResultStatus.fromWireValue(row.getString("status"))
                ?: throw IllegalArgumentException("Meal mutation response has unknown status.")
            // getLong throws when the field is missing or not numeric; a negative revision is
            // rejected by the check that follows.
            val mealRevision = row.getLong("meal_revision")
            require(mealRevision >= 0L) { "Meal revision must be non-negative." }
            val stamp = MealLwwStamp(
                counter = row.getLong("lww_counter"),
                writerId = UUID.fromString(row.getString("lww_writer_id")),
            )
            MealMutationResult(
                operationId = operationId,
                operation = operation,
                mealId = mealId,
                foodId = foodId,
                status = status,
                mealRevision = mealRevision,
                mealUpdatedAt = Instant.parse(row.getString("meal_updated_at")),
                mealDeletedAt = if (row.isNull("meal_deleted_at")) {
                    null
                } else {
                    // Instant.parse accepts only ISO-8601 instant text; any other form throws and
                    // ends as Protocol.
                    Instant.parse(row.getString("meal_deleted_at"))
                },
                serverStamp = stamp,
            )
        } catch (error: Exception) {
            throw MealMutationGatewayException(
                kind = MealSyncFailureKind.Protocol,
                httpCode = 200,
                message = "Meal mutation RPC returned an invalid result.",
                cause = error,
            )
        }
}
