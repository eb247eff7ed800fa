/*
 * Runs each remote gateway or job adapter once against the stub server, signed in as a fresh
 * account per test instance, and most tests check the answer by reading it back through the same
 * gateway or a lookup. Every token provider returns the one access token captured at sign-in, and
 * every last-writer-wins stamp uses the same random writer id. Change feeds are read from a
 * cursor: 0 for the fresh account, or a cursor fetched before the mutation so that only that
 * mutation's change is seen.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.account.AccountDeletionRequestIntent
import com.cysarel.app.domain.analysis.FoodAnalysisLookupState
import com.cysarel.app.domain.device.DeviceActivityEventType
import com.cysarel.app.domain.device.DeviceActivityPayload
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationRequest
import com.cysarel.app.domain.favorites.FavoriteCanonicalTargetType
import com.cysarel.app.domain.favorites.FavoriteLwwStamp
import com.cysarel.app.domain.meals.MealLwwStamp
import com.cysarel.app.domain.meals.MealMutationOperation
import com.cysarel.app.domain.meals.MealMutationRequest
import com.cysarel.app.domain.meals.MealMutationResultStatus
import com.cysarel.app.domain.profile.LinkedEmailConfirmationStatus
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.domain.recipes.RecipeCanonicalMutationRequest
import com.cysarel.app.domain.recipes.RecipeLwwStamp
import com.cysarel.app.domain.workspace.IngredientAnalysisLookupState
import com.cysarel.app.domain.workspace.IngredientAnalysisRequest
import com.cysarel.app.domain.workspace.LocalMediaReference
import com.cysarel.app.domain.workspace.RecipeNamingIngredient
import com.cysarel.app.domain.workspace.RecipeNamingLookupState
import com.cysarel.app.domain.workspace.RecipeNamingRequest
import com.cysarel.app.domain.workspace.RecipeVisionCapability
import com.cysarel.app.domain.workspace.RecipeVisionRequestIdentity
import java.net.URI
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Each job through its gateway against the stub server, signed in as a fresh account. */
class RemoteGatewaysTest {
    private val remote = StubRemote()
    private val session = remote.signIn()
    private val owner = UUID.fromString(session.subjectId)
    private val token = session.accessToken
    private val env = remote.environment
    private val supabase = env.supabaseProjectBaseUri
    private val key = env.supabasePublishableKey
    /**
     * One writer id serves all LWW stamps in the class; only the counter (1 or 2) varies between
     * mutations.
     */
    private val writer = UUID.randomUUID()

    @After
    fun tearDown() = remote.close()

    @Test
    fun profileIsUpsertedAndReadBack() = runBlocking {
        val gateway = SupabaseProfileRemoteGateway(SupabaseProfileRequestConfiguration(supabase, key),
            object : SupabaseProfileAccessTokenProvider { override suspend fun accessToken() = token }, remote.http)
        val at = Instant.parse("2026-05-01T10:00:00Z")
        gateway.upsert(owner, LocalProfile(owner.toString(), "Ann", "ann", null, null, "female", 30, 170.0, 65.0, 60.0,
            "lose", "moderate", 1400.0, 2100.0, 1800, at, at))
        // Only username, daily calorie goal and target weight are compared; the pair assertion
        // checks the first two at once.
        val read = gateway.fetch(owner)!!
        assertEquals("ann" to 1800, read.username to read.dailyCalorieGoal)
        assertEquals(60.0, read.targetWeight!!, 0.0)
    }

    @Test
    fun mealMutationIsAppliedAndItsChangeDownloadedAfterTheCursor() = runBlocking {
        val provider = object : SupabaseMealAccessTokenProvider { override suspend fun accessToken() = token }
        val configuration = SupabaseMealRequestConfiguration(supabase, key)
        val mutations = SupabaseMealMutationGateway(configuration, provider, remote.http)
        val download = SupabaseMealCanonicalDownloadGateway(configuration, provider, remote.http)
        // Taken before any mutation; a null next cursor falls back to 0.
        val cursor = download.changes(owner, 0, 100).nextCursor ?: 0
        val mealId = UUID.randomUUID()
        val foodId = UUID.randomUUID()
        val created = mutations.apply(MealMutationRequest(UUID.randomUUID(), MealMutationOperation.CreateMeal, mealId, null, null,
            """{"type":"lunch","date":"2026-05-01T12:00:00Z","notes":null}""", MealLwwStamp(1, writer)))
        assertEquals(MealMutationResultStatus.Applied, created.status)
        // The meal revision returned by the create is passed with the food mutation.
        mutations.apply(MealMutationRequest(UUID.randomUUID(), MealMutationOperation.CreateFood, mealId, foodId, created.mealRevision,
            """{"name":"Soup","calories":120,"date_time":"2026-05-01T12:00:00Z"}""", MealLwwStamp(2, writer)))
        val page = download.changes(owner, cursor, 100)
        // Both mutations show up as a single change after the cursor, and that change's aggregate
        // already holds the food.
        val change = page.changes.single()
        assertEquals(mealId, change.mealId)
        assertEquals("Soup", change.aggregate.foods.single().name)
        assertEquals(change.changeId, page.nextCursor)
        // The last logged food time from its own gateway must equal the food's createdAt from the
        // downloaded aggregate.
        assertEquals(change.aggregate.foods.single().createdAt,
            SupabaseLastLoggedFoodGateway(configuration, provider, remote.http).fetchLastLoggedFoodAt(owner))
    }

    @Test
    fun recipeMutationIsAppliedAndItsChangeDownloaded() = runBlocking {
        val gateway = SupabaseRecipeCanonicalGateway(SupabaseRecipeSyncConfiguration(supabase, key),
            object : SupabaseRecipeSyncAccessTokenProvider { override suspend fun accessToken() = token }, remote.http)
        val recipeId = UUID.randomUUID()
        val payload = """{"visible_title":"Salad","canonical_title":"salad","description":null,"cover_image_url":null,"servings":2,
            "total_weight_grams":null,"source":"manual","created_at":"2026-05-01T12:00:00Z","deleted_at":null,"ingredients":[
            {"id":"${UUID.randomUUID()}","order_index":0,"display_name":"Tomato","canonical_name":null,"amount":200,"unit":"g",
            "calories_per_100g":18,"protein_per_100g":null,"carbs_per_100g":null,"fat_per_100g":null,"created_at":"2026-05-01T12:00:00Z"}]}"""
        // One mutation carries the whole recipe, ingredients included, as a JSON payload.
        val result = gateway.apply(RecipeCanonicalMutationRequest(UUID.randomUUID(), recipeId, payload, RecipeLwwStamp(1, writer)))
        // Reading from cursor 0 returns only this change because the account is fresh; its id must
        // match the one that apply returned.
        val change = gateway.changes(owner, 0, 100).changes.single()
        assertEquals(result.changeId, change.changeId)
        assertEquals(recipeId, change.recipeId)
    }

    @Test
    fun favouriteIsSetAndItsChangeDownloaded() = runBlocking {
        // The token provider here is a lambda that returns the session token.
        val gateway = SupabaseFavoriteCanonicalGateway(SupabaseFavoriteSyncConfiguration(supabase, key), { token }, remote.http)
        val food = UUID.randomUUID()
        // Marks a food target as favourite with stamp 1; the downloaded change must carry the same
        // id and true.
        gateway.apply(FavoriteCanonicalMutationRequest(UUID.randomUUID(), FavoriteCanonicalTargetType.Food, food, true, FavoriteLwwStamp(1, writer)))
        val change = gateway.changes(owner, 0, 100).changes.single()
        assertEquals(food to true, change.targetId to change.isFavorite)
    }

    @Test
    fun foodAnalysisIsSubmittedAndItsResultLookedUp() = runBlocking {
        val adapter = FoodAnalysisJobRemoteAdapter.create(FoodAnalysisRequestConfiguration(env.backendBaseUri),
            object : FoodAnalysisTokenProvider { override suspend fun accessToken() = token }, remote.http)
        val image = FoodAnalysisImagePayload(byteArrayOf(-1, -40, -1, -32), "image/jpeg", "before.jpg")
        // The job id "job-1" given here is the key that the lookup below uses.
        val result = adapter.submitFoodAnalysis(FoodAnalysisSubmissionRequest("job-1", image, null, 250.0, true, "en"))
        assertTrue(result.success)
        val lookup = adapter.lookup("job-1")
        // A completed submission must already look up as Succeeded with the same food name.
        assertEquals(FoodAnalysisLookupState.Succeeded, lookup.state)
        assertEquals(result.foodName, lookup.result!!.foodName)
        // A separate job id is used for the edit reanalysis, which sends the same image with the
        // edited name "Pasta" and one ingredient.
        val edited = adapter.submitFoodEditReanalysis(FoodEditReanalysisRequest("job-2", image, "Pasta", listOf("pasta"), 300.0,
            null, null, true, "en"))
        assertTrue(edited.success)
    }

    @Test
    fun recipeVisionAnalysesAnIngredientAndNamesTheDish() = runBlocking {
        val adapter = RecipeVisionJobRemoteAdapter.create(env.backendBaseUri, { token }, remote.http)
        val image = byteArrayOf(-1, -40, -1, -32)
        // Lookups are keyed by the capability and id pair given at submission.
        val ingredient = RecipeVisionRequestIdentity(RecipeVisionCapability.IngredientAnalysis, "ingredient-1")
        val analysed = adapter.submitIngredient(IngredientAnalysisRequest(ingredient, LocalMediaReference("photo-1"), true, "en"),
            IngredientAnalysisImagePayload(image, "image/jpeg"))
        // The lookup must wrap the exact result that the submission returned.
        assertEquals(IngredientAnalysisLookupState.Final(analysed), adapter.ingredient(ingredient))
        val naming = RecipeVisionRequestIdentity(RecipeVisionCapability.RecipeNaming, "naming-1")
        val named = adapter.submitNaming(RecipeNamingRequest(naming, LocalMediaReference("photo-2"),
            listOf(RecipeNamingIngredient(analysed.ingredientName ?: "tomato", null, analysed.nutritionPer100Grams)), "en"),
            RecipeNamingImagePayload(image, "image/jpeg"))
        assertEquals(RecipeNamingLookupState.Final(named), adapter.naming(naming))
    }

    @Test
    fun recipeNamingGoesUnderTheBackendBasePath() {
        // No server call is made: this builds a URL from a base that has its own path, and the
        // added segments must go after /calbank rather than replace it.
        val url = RecipeNamingRequestConfiguration(URI("https://calbank.test/calbank")).baseUrl().newBuilder()
            .addPathSegments("api/v1/recipe/name").build()
        assertEquals("https://calbank.test/calbank/api/v1/recipe/name", url.toString())
    }

    @Test
    fun accessSnapshotIsFetched() = runBlocking {
        val snapshot = SupabaseAccessSnapshotGateway(AccessSnapshotRequestConfiguration(env.backendBaseUri),
            object : AccessSnapshotTokenProvider { override suspend fun accessToken() = token }, remote.http).fetch()
        // A fresh account is on the free tier, and its food_analysis quota entry names the same
        // resource as its key.
        assertEquals("free", snapshot.tier)
        assertEquals("food_analysis", snapshot.quotas.getValue("food_analysis").resource)
    }

    @Test
    fun accountDeletionIsRequestedAndItsStatusRead() = runBlocking {
        val gateway = ServerAccountDeletionRemoteGateway(AccountDeletionRequestConfiguration(env.backendBaseUri),
            object : AccountDeletionAccessTokenProvider { override suspend fun accessToken() = token }, remote.http)
        val request = gateway.requestDeletion(AccountDeletionRequestIntent(true, true, "moving on"))
        // The status fetched afterwards must refer to the request just made.
        assertEquals(request.requestId, gateway.fetchStatus()!!.requestId)
    }

    @Test
    fun linkedEmailIsVerifiedAndListed() = runBlocking {
        val gateway = ServerLinkedEmailRemoteGateway(LinkedEmailRequestConfiguration(env.backendBaseUri),
            object : LinkedEmailTokenProvider { override suspend fun accessToken() = token }, remote.http)
        assertTrue(gateway.requestVerification("ann@example.com"))
        // The code is read from the stub server's pending codes instead of a mailbox.
        val code = remote.server.pendingVerificationCode("ann@example.com")
        assertEquals(LinkedEmailConfirmationStatus.Bound, gateway.confirm("ann@example.com", code))
        // After confirming, the linked email list holds only this address.
        assertEquals(listOf("ann@example.com"), gateway.list().emails)
    }

    @Test
    fun deviceActivityIsRecorded() = runBlocking {
        SupabaseDeviceActivityGateway(DeviceActivityRequestConfiguration(supabase, key),
            object : DeviceActivityTokenProvider { override suspend fun accessToken() = token }, remote.http)
            .record(DeviceActivityPayload("install-1", "android", DeviceActivityEventType.Login, "15", "1.0", "1", "Pixel", "en-US", "UTC"))
    }
}
