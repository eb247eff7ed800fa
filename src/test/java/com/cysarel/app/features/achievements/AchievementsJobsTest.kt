/*
 * Runs the Achievements screens and the profile and billing sheets end to end: each test builds a
 * full app runtime on a StubRemote's HTTP client, signs in, seeds rows through the runtime's DAOs
 * and repositories, shows one composable under the runtime's composition local, drives it with
 * Compose test actions and then polls the database or the semantics tree until the expected state
 * appears. Property initializers run in declaration order, so the runtime exists before the
 * sign-in and the database lookup that read it. Each test gets a fresh instance, and tearDown
 * stops the runtime's background work before closing the stub server.
 */
package com.cysarel.app.features.achievements

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.app.runtime.LocalCalbankRuntime
import com.cysarel.app.core.designsystem.CalbankTheme
import com.cysarel.app.data.local.ProfileLocalRepository
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.data.remote.StubRemote
import com.cysarel.app.domain.profile.LocalProfile
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveIngredient
import com.cysarel.app.domain.workspace.RecipeWorkspaceSaveRequest
import com.cysarel.hcscaleble.simulator.SimulatedScale
import java.time.Duration
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import stubs.host.WorkManagerHost
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.host.AndroidKeyStoreStandIn

/** The Achievements tab's screens and the profile and membership sheets, on the app's runtime, signed in to the stub server. */
@RunWith(RobolectricTestRunner::class)
class AchievementsJobsTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * One stub server per test instance; the runtime talks to it over its HTTP client, and the
     * membership test reads verification codes straight from it.
     */
    private val remote = StubRemote()
    /**
     * The keystore and WorkManager hosts are set up before CalbankAppRuntime.create is called on
     * the stub's HTTP client.
     */
    private val runtime = run {
        AndroidKeyStoreStandIn.install()
        WorkManagerHost.start(context)
        // Robolectric binds no service, so Room's multi-instance invalidation goes without it.
        shadowOf(context).declareComponentUnbindable(ComponentName(context, "androidx.room.MultiInstanceInvalidationService"))
        CalbankAppRuntime.create(context, remote.http)
    }
    /**
     * Signs in against the stub, establishes the session at the current time and reads back the
     * persisted owner id; the non-null assertions fail construction if the runtime has no auth
     * session runtime or no owner was persisted.
     */
    private val owner: UUID = runBlocking {
        runtime.authSessionRuntime!!.establish(remote.signIn(), Instant.now())
        runtime.authSessionRuntime!!.persistedOwnerUserId!!
    }
    private val database = runtime.localDataGraph!!.database

    @After
    fun tearDown() {
        // The runtime's background work ends with the test, before Robolectric closes its database.
        runtime.closeAfterBackgroundWorker()
        remote.close()
    }

    /**
     * Every screen is shown inside the runtime's composition local and the light theme; each test
     * calls this once.
     */
    private fun show(screen: @Composable () -> Unit) = compose.setContent {
        CompositionLocalProvider(LocalCalbankRuntime provides runtime) { CalbankTheme(darkTheme = false) { screen() } }
    }

    /**
     * Seeds a favourite food and returns its id. The meal and food are dated two days ago, so the
     * later check for today's meals can only be satisfied by the added copy.
     */
    private fun favoriteFood(name: String): UUID = runBlocking {
        val twoDaysAgo = Instant.now().minus(Duration.ofDays(2))
        val meal = MealEntity(UUID.randomUUID(), "lunch", twoDaysAgo, null, twoDaysAgo, twoDaysAgo, null, owner)
        val food = FoodEntity(
            UUID.randomUUID(), meal.id, name, name, null, null, listOf(name), listOf(name), 250.0,
            10.0, 30.0, 8.0, null, null, null, null, emptyList(), null, null, twoDaysAgo, twoDaysAgo, ownerUserId = owner,
        )
        // The meal is written before the food that carries its id.
        database.myDayDao().upsertMeal(meal)
        database.myDayDao().upsertFood(food)
        runtime.foodFavoriteWriteRepository!!.setFavorite(owner, food.id, true)
        food.id
    }

    @Test
    fun favoritesAreBrowsedSearchedAddedToTodayAndUnfavorited() {
        favoriteFood("Porridge")
        favoriteFood("Lentil soup")
        show { FavoriteFoodsScreen() }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Lentil soup")).fetchSemanticsNodes().isNotEmpty() }
        // Typing "porr" filters to Porridge; the wait below succeeds once Lentil soup has left the
        // tree.
        compose.onNode(hasSetTextAction()).performTextInput("porr")
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Lentil soup")).fetchSemanticsNodes().isEmpty() }

        // A tap opens the add sheet; its button adds the favourite to today's meals.
        compose.onNodeWithText("Porridge").performClick()
        compose.onNodeWithContentDescription("Favorite").performClick()
        // Polls the meals within an hour either side of now until one holds a food named Porridge.
        compose.waitUntil(5_000) {
            runBlocking {
                val now = Instant.now()
                database.myDayDao().mealsForDay(owner, now.minus(Duration.ofHours(1)), now.plus(Duration.ofHours(1)))
            }.flatMap { it.foods }.any { it.name == "Porridge" }
        }

        // "Remove from Tab" unfavourites it.
        compose.onNodeWithText("Porridge").performTouchInput { longClick() }
        compose.onNodeWithText("Remove from Tab").performClick()
        compose.waitUntil(5_000) { runBlocking { runtime.myDayLocalRepository!!.favoriteFoods(owner) }.none { it.name == "Porridge" } }
    }

    @Test
    fun savedRecipesAreListedOpenedAndDeleted() {
        runBlocking {
            // The cover is a one-byte file in the cache directory, passed by path in the save
            // request.
            val cover = java.io.File(context.cacheDir, "soup.jpg").apply { writeBytes(byteArrayOf(1)) }
            val tomato = RecipeWorkspaceSaveIngredient(0, "Tomato", null, 400.0, 18.0, 0.9, 3.9, 0.2)
            runtime.localDataGraph!!.recipeWorkspaceSaveRepository.save(RecipeWorkspaceSaveRequest(cover.path, "Tomato soup", listOf(tomato)), owner)
        }
        show { SavedRecipesScreen() }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Tomato soup")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Tomato soup").performClick()
        // substring = false matches the ingredient row exactly, not the "Tomato soup" title, so
        // this waits for the detail screen.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Tomato", substring = false)).fetchSemanticsNodes().isNotEmpty() }
        compose.activity.onBackPressedDispatcher.onBackPressed()

        // A 400 px left swipe from the row's right edge exposes the Delete action; waitForIdle
        // lets the swipe settle before it is clicked.
        compose.onNodeWithText("Tomato soup").performTouchInput { swipeLeft(startX = right, endX = right - 400f) }
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Delete").performClick()
        // Waits for the repository to be empty first, then for the row to leave the list.
        compose.waitUntil(5_000) { runBlocking { runtime.recipeLocalRepository!!.savedRecipes(owner) }.isEmpty() }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Tomato soup")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun theDeviceListShowsTheScaleTheStandInAdvertises() {
        // Scan and connect permissions are granted before the scale is installed and the list
        // shown.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        SimulatedScale().install(context)
        show { DeviceListScreen() }
        compose.onNodeWithText("Calbank Scale").assertExists()
        // The name is asserted at once, while "Connected" is given up to ten seconds.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Connected")).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Writes the profile straight through a ProfileLocalRepository over the DAO: 170 cm and 65 kg,
     * a BMI of 65 / 1.70² = 22.49.
     */
    private fun seedProfile() = runBlocking {
        val at = Instant.parse("2026-01-01T00:00:00Z")
        ProfileLocalRepository(database.profileDao()).save(
            LocalProfile(
                id = owner.toString(), name = "Ada", username = "ada", avatarUrl = null,
                birthday = Instant.parse("1990-05-14T00:00:00Z"), gender = "female", age = 35,
                height = 170.0, weight = 65.0, targetWeight = 60.0, goal = "lose", activityLevel = "sedentary",
                bmr = 1400.0, tdee = 1680.0, dailyCalorieGoal = 1500, createdAt = at, updatedAt = at,
            ),
        )
    }

    /**
     * Reads the stored profile back; the !! fails the test if none was saved.
     */
    private fun storedProfile() = runBlocking { ProfileLocalRepository(database.profileDao()).profile(owner.toString())!! }

    @Test
    fun theProfileSheetSavesAnEditedNameAndAWeightFromTheWheel() {
        seedProfile()
        show { com.cysarel.app.features.profile.AuthenticatedProfileSheet(runtime) }
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Ada")).fetchSemanticsNodes().isNotEmpty() }
        // Tapping the name opens its editor, whose text is replaced before saving.
        compose.onNodeWithText("Ada").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("Ada Lovelace")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(5_000) { storedProfile().name == "Ada Lovelace" }

        compose.onNodeWithText("Weight").performClick()
        compose.onNodeWithText("Edit Weight").assertExists()
        // The wheel runs in tenths of a kilogram from 30.0 kg.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(360)
        compose.waitForIdle()
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(5_000) { storedProfile().weight == 66.0 }
    }

    @Test
    fun bodyAndHealthShowsTheBmiAndSavesAnEditedHeight() {
        seedProfile()
        // The profile was written directly to the DAO, so the store is refreshed before the sheet
        // reads it.
        runBlocking { runtime.authenticatedProfileStore!!.refresh() }
        show { com.cysarel.app.features.profile.BodyHealthSheet(runtime) }
        // 22.5 is the seeded BMI of 22.49 as displayed.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("22.5")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Height").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("180")
        compose.onNodeWithText("Save").performClick()
        compose.waitUntil(5_000) { storedProfile().height == 180.0 }
        // 65 / 1.80² = 20.06, shown as 20.1.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("20.1")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun membershipShowsTheFreePlanAndItsQuotaAndLinksAnEmailWithItsCode() {
        // The linked-email state is refreshed before the sheet is shown.
        runBlocking { com.cysarel.app.features.billing.refreshLinkedEmail(runtime.authenticatedRemoteSyncRuntime!!.linkedEmailRuntime, owner) }
        show { com.cysarel.app.features.billing.MembershipSheet(runtime) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Free")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Daily Quota").assertExists()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Add email")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Add email").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("ada@example.com")
        compose.onNodeWithText("Continue").performClick()
        // The stub server exposes the code it issued; this waits until one exists.
        compose.waitUntil(10_000) { remote.server.pendingVerificationCode("ada@example.com") != null }
        val code = remote.server.pendingVerificationCode("ada@example.com")!!
        // Enters a code that differs from the issued one to see the rejection message, then
        // replaces it with the real code.
        compose.onNode(hasSetTextAction()).performTextInput(if (code == "000000") "111111" else "000000")
        compose.onNodeWithText("Confirm").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("This code is invalid or has expired.")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextReplacement(code)
        compose.onNodeWithText("Confirm").performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("ada@example.com")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun thePaywallSaysPurchasesAreUnavailable() {
        show { com.cysarel.app.features.billing.StandardBillingPaywallSheet(runtime) }
        compose.onNodeWithText("not available", substring = true).assertExists()
    }

    @Test
    fun theMenuOpensFavoritesAndTheHomepageEntryOpensTheBrowser() {
        favoriteFood("Porridge")
        // Only the homepage callback does real work here, opening the URL through the runtime.
        show {
            AchievementsScreen(
                developerSettings = runtime.state.value.developerSettings,
                onOpenHomepage = { url -> runtime.openExternalUrl(url, "homepage", "homepage") },
                onOpenDeveloperSettings = {},
                onOpenAppEntryDemo = {},
                onOpenProfile = {},
                onFullscreenChanged = {},
            )
        }
        compose.onNodeWithText("Favorites").performClick()
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Porridge")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Back").performClick()
        compose.onNodeWithText("Homepage").performClick()
        // The shadow application records the launched intent; it must be a view intent for the
        // homepage URL.
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to AchievementsHomepageUrl, intent.action to intent.dataString)
    }
}
