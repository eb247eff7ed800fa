/*
 * Tests the onboarding surface alone, without MainActivity. An `AppEntryFlowCoordinator` is built
 * on real local stores and on lambdas that publish state into a `MutableStateFlow` and capture the
 * saved profile. It is put into the setup-required state before the composable reads from that
 * flow. Each `Continue` is followed by `waitForIdle` and a check of the published step. The final
 * tap must switch the destination to `MainTabs`, hand the draft to the persist lambda, and record
 * completion in the experience store.
 */
package com.cysarel.app.features.entry

import android.content.Context
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryState
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppEntryOnboardingSurfaceTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun onboardingRefusesAMissingFieldThenSavesTheProfileAndOpensTheTabs() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val owner = UUID.randomUUID()
        // Starts as null; content is only set after `applyAuthenticatedProfileState` has published
        // a state, which is why `state!!` holds.
        val flow = MutableStateFlow<AppEntryFlowState?>(null)
        // Stays null unless the coordinator calls `persistAuthenticatedProfile`, which here always
        // returns success.
        var saved: ProfileSetupState? = null
        val coordinator = AppEntryFlowCoordinator(
            experienceStore = AppEntryExperienceStore(context),
            profileSetupStore = ProfileSetupLocalStore(context),
            publishState = { flow.value = it },
            currentAuthenticatedOwner = { owner },
            persistAuthenticatedProfile = { saved = it; Result.success(Unit) },
        )
        // Puts the coordinator into setup for `owner`, with no profile and the name missing; this
        // must run before `setContent`.
        coordinator.applyAuthenticatedProfileState(
            AuthenticatedProfileEntryState.SetupRequired(ownerUserId = owner, profile = null, missingFields = setOf("name")),
        )
        compose.setContent {
            val state by flow.collectAsState()
            AppEntryOnboardingSurface(state = state!!, coordinator = coordinator)
        }

        // `Continue` with nothing filled in keeps the step at `YourDetails` and shows the
        // required-details message.
        compose.onNodeWithText("Continue").performClick()
        compose.waitForIdle()
        assertEquals(OnboardingStep.YourDetails, flow.value!!.onboardingStep)
        compose.onNodeWithText("Complete the required details before continuing.").assertIsDisplayed()

        compose.onNodeWithText("Your name").performTextInput("Ada")
        compose.onNodeWithText("Female", substring = true).performClick()
        // The date picker dialog hands the chosen day to the same event.
        compose.runOnIdle { applyOnboardingEvent(coordinator, AppEntryOnboardingEvent.BirthdayChanged(Instant.parse("1990-05-01T00:00:00Z"))) }
        compose.onNodeWithText("Continue").performClick()
        compose.waitForIdle()
        // With name, gender and birthday given, the details step moves on to `YourGoal` even
        // though no height or weight event was sent.
        assertEquals(OnboardingStep.YourGoal, flow.value!!.onboardingStep)
        compose.onNodeWithText("Lose weight").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Hard training").performClick()
        compose.onNodeWithText("Continue").performClick()
        compose.waitForIdle()
        assertEquals(OnboardingStep.StartingPlan, flow.value!!.onboardingStep)
        compose.onNodeWithText("Open Calbank").performClick()
        compose.waitForIdle()

        assertEquals(AppEntryDestination.MainTabs, flow.value!!.destination)
        val draft = saved!!.draft
        assertEquals("Ada", draft.name)
        assertEquals("female", draft.gender)
        assertEquals("lose", draft.goal)
        assertEquals("very_active", draft.activityLevel)
        // A new store instance reads what the coordinator's store wrote, so completion is kept
        // beyond that instance.
        assertTrue(AppEntryExperienceStore(context).hasCompletedInitialEntryExperience())
    }
}
