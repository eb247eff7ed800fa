/*
 * Calls Supabase remote procedures over OkHttp to push recipe mutations, page through recipe
 * changes and fetch a sync snapshot. Each public method builds a JSON argument body and hands it
 * to invoke, which posts it and returns the raw response text for RecipeCanonicalDecoder. A 401
 * raises SupabaseSessionRejectedException, and other failures raise
 * RecipeCanonicalGatewayException with a failure kind.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.recipes.RecipeCanonicalDownloadGateway
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationGateway
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationRequest
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationResult
import com.cysarel.app.domain.recipes.RecipeCanonicalPage
import com.cysarel.app.domain.recipes.RecipeCanonicalSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.UUID

class SupabaseRecipeCanonicalGateway(
  private val configuration: SupabaseRecipeSyncConfiguration,
  private val accessTokenProvider: SupabaseRecipeSyncAccessTokenProvider,
  private val callFactory: Call.Factory,
) : RecipeCanonicalMutationGateway, RecipeCanonicalDownloadGateway {
  override suspend fun apply(request: RecipeCanonicalMutationRequest): RecipeCanonicalMutationResult {
    // JSONObject(payloadJson) throws when the payload is not a JSON object, so that case is
    // reported as Validation before any network call.
    val body = try {
      JSONObject()
        .put("p_operation_id", request.operationId.toString())
        .put("p_recipe_id", request.recipeId.toString())
        .put("p_payload", JSONObject(request.payloadJson))
        .put("p_lww_counter", request.stamp.counter)
        .put("p_lww_writer_id", request.stamp.writerId.toString())
        .toString()
    } catch (failure: Exception) {
      throw RecipeCanonicalGatewayException(
        RecipeCanonicalFailureKind.Validation,
        null,
        "Recipe mutation payload is not a JSON object.",
        failure,
      )
    }
    return RecipeCanonicalDecoder.mutation(invoke("apply_recipe_mutation", body), request)
  }

  override suspend fun changes(
    ownerUserId: UUID,
    afterChangeId: Long,
    limit: Int,
  ): RecipeCanonicalPage {
    require(afterChangeId >= 0L) { "Recipe change cursor must not be negative." }
    require(limit in 1..500) { "Recipe change page limit must be between 1 and 500." }
    // The owner id is not sent; the body carries only the cursor and limit, and the owner goes
    // only to the decoder.
    return RecipeCanonicalDecoder.page(
      invoke(
        "list_recipe_changes",
        JSONObject()
          .put("p_after_change_id", afterChangeId)
          .put("p_limit", limit)
          .toString(),
      ),
      owner = ownerUserId,
      after = afterChangeId,
      limit = limit,
    )
  }

  override suspend fun snapshot(ownerUserId: UUID): RecipeCanonicalSnapshot =
    RecipeCanonicalDecoder.snapshot(invoke("get_recipe_sync_snapshot", "{}"), ownerUserId)

  /**
   * Runs on the IO dispatcher because execute blocks the calling thread.
   */
  private suspend fun invoke(function: String, body: String): String = withContext(Dispatchers.IO) {
    val accessToken = accessTokenProvider.accessToken()
    // require evaluates its lambda only for a blank token, and that lambda throws the
    // Authentication exception itself, so no IllegalArgumentException escapes.
    require(accessToken.isBlank().not()) {
      throw RecipeCanonicalGatewayException(
        RecipeCanonicalFailureKind.Authentication,
        null,
        "Recipe canonical synchronization session is missing.",
      )
    }
    // The path becomes rest/v1/rpc/ plus the function name, after the base URL's scheme, host and
    // port.
    val request = Request.Builder()
      .url(configuration.baseUrl().newBuilder().addPathSegments("rest/v1/rpc/$function").build())
      .header("apikey", configuration.publishableKey)
      .header("Authorization", "Bearer $accessToken")
      .header("Accept", "application/json")
      .post(body.toRequestBody(JSON))
      .build()
    try {
      // The body is read before the status check so error responses can be inspected, and use
      // closes the response on every path.
      callFactory.newCall(request).execute().use { response ->
        val text = response.body.string()
        if (response.isSuccessful.not()) {
          if (response.code == 401) {
            throw SupabaseSessionRejectedException(
              statusCode = response.code,
              message = "Recipe $function session rejected with HTTP ${response.code}.",
            )
          }
          // A non-JSON body gives null and a missing field gives an empty string, and neither adds
          // a code suffix.
          val code = runCatching { JSONObject(text).optString("code") }.getOrNull()
          // Map HTTP status and PostgreSQL error codes to failure kinds.
          throw RecipeCanonicalGatewayException(
            kind = when {
              // Branch order decides overlaps: a 500 carrying code 40001 is Transient, and a 400
              // carrying 40001 is Conflict rather than Validation.
              response.code == 403 -> RecipeCanonicalFailureKind.Authorization
              response.code == 429 || response.code >= 500 -> RecipeCanonicalFailureKind.Transient
              response.code == 409 || code == "40001" -> RecipeCanonicalFailureKind.Conflict
              response.code in setOf(400, 422) || code == "22023" -> RecipeCanonicalFailureKind.Validation
              else -> RecipeCanonicalFailureKind.Protocol
            },
            httpStatus = response.code,
            message = "Recipe $function failed with HTTP ${response.code}${safeCodeSuffix(code)}.",
          )
        }
        text
      }
    } catch (failure: SupabaseSessionRejectedException) {
      // Both typed exceptions are rethrown unchanged so the generic catch cannot rewrap them,
      // while any other exception, such as an I/O failure, becomes Transient.
      throw failure
    } catch (failure: RecipeCanonicalGatewayException) {
      throw failure
    } catch (failure: Exception) {
      throw RecipeCanonicalGatewayException(
        RecipeCanonicalFailureKind.Transient,
        null,
        "Recipe $function could not complete.",
        failure,
      )
    }
  }

  /**
   * Only a code of 1 to 24 letters, digits or underscores is echoed, for example ", code=22023";
   * anything else adds nothing.
   */
  private fun safeCodeSuffix(code: String?): String =
    code?.takeIf { Regex("[A-Za-z0-9_]{1,24}").matches(it) }?.let { ", code=$it" }.orEmpty()

  companion object {
    private val JSON = "application/json".toMediaType()
  }
}
