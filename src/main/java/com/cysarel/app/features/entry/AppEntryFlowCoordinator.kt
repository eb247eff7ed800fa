/*
 * Runs the app-entry state machine and the profile-setup validation rules it depends on. Every
 * transition goes through update, which builds a fresh AppEntryFlowState, stores it in
 * currentState and hands it to publishState, so the UI always receives whole snapshots. Auth and
 * profile results enter through applyAuthenticatedProfileState and draft edits through
 * updateDraft. Main-tab launches record a caller snapshot and an AppEntryFlowPlan whose
 * completionBehavior later decides how completeFlow or cancelCallerSetupFlow exits. The completion
 * flag lives in AppEntryExperienceStore and is re-read by update unless passed explicitly, while
 * healthConnectContinuation remembers where the consent step leads.
 */
package com.cysarel.app.features.entry

import com.cysarel.app.domain.auth.OAuthProvider
import com.cysarel.app.domain.health.HealthConnectProfileSnapshot
import com.cysarel.app.domain.profile.AuthenticatedProfileEntrySource
import com.cysarel.app.domain.profile.AuthenticatedProfileEntryState
import com.cysarel.app.domain.profile.OnboardingProfileDraft
import com.cysarel.app.shared.measurement.MeasurementDisplaySystem
import java.time.Instant
import java.util.UUID

/**
 * Coordinator for the app-entry state machine.
 *
 * It relies on authenticated profile state plus the entry-experience store so each
 * sign-in path can route into Onboarding or the main tabs:
 * - Onboarding: Your Details / Your Goal / Activity Level / Starting Plan advance through advanceOnboarding.
 * - Onboarding -> MainTabs: openCalbank.
 * - MainTabs -> Onboarding: entry setup or target setup flow.
 * - Startup restore: beginSessionRestoreLoading, then applyAuthenticatedProfileState after backend resolution.
 */
class AppEntryFlowCoordinator(
    private val experienceStore: AppEntryExperienceStore,
    private val profileSetupStore: ProfileSetupLocalStore,
    private val publishState: (AppEntryFlowState) -> Unit,
    private val currentAuthenticatedOwner: () -> UUID? = { null },
    private val persistAuthenticatedProfile: suspend (ProfileSetupState) -> Result<Unit> =
        { Result.success(Unit) },
    private val requiresHealthConnectConsent: () -> Boolean = { false },
) {
    /** Caller's profile setup to restore if a caller setup flow is cancelled. */
    private var callerSetupSnapshot: ProfileSetupState? = null

    /**
     * Destination that [continueFromHealthConnectConsent] advances into after the
     * Health Connect consent step. Null when no consent step is pending.
     */
    private var healthConnectContinuation: AppEntryDestination? = null

    // Last published state; assigned only in init and update, and read by the guards that turn
    // out-of-place calls into no-ops.
    private var currentState: AppEntryFlowState = AppEntryFlowState.initial

    // The stored completion flag and saved profile setup are loaded before the first publish, so
    // even the first state reflects persisted data; publishState therefore runs during
    // construction and must already be usable.
    init {
        val completedEntryExperience = experienceStore.hasCompletedInitialEntryExperience()

        currentState = AppEntryFlowState.initial.copy(
            hasCompletedInitialEntryExperience = completedEntryExperience,
            profileSetup = profileSetupStore.load(),
        )
        publishState(currentState)
    }

    /**
     * Shows the session-restore state while authentication and profile availability
     * are resolved; the result is handed back through [applyAuthenticatedProfileState].
     */
    fun beginSessionRestoreLoading() {
        // Clearing flowPlan drops any plan left from an earlier flow, and the null status hides
        // stale messages while the restore runs.
        update(
            destination = AppEntryDestination.RestoringSession,
            statusMessage = null,
            flowPlan = null,
        )
    }

    // The three OAuth reports change only the status message; destination, step and plan stay as
    // they are.
    fun reportOAuthSignInStarting(provider: OAuthProvider) {
        update(statusMessage = "Opening ${provider.displayName} sign-in…")
    }

    fun reportOAuthSignInBrowserStarted(provider: OAuthProvider) {
        update(
            statusMessage = "Continue with ${provider.displayName} in your browser, then return to Calbank.",
        )
    }

    fun reportOAuthSignInFailure(message: String) {
        update(statusMessage = message)
    }

    // Moves to LoadingProfile with a message picked from the source; the flow plan and profile
    // setup are kept.
    fun beginAuthenticatedProfileLoading(source: AuthenticatedProfileEntrySource) {
        val message = when (source) {
            AuthenticatedProfileEntrySource.OAuthCallback -> "Account connected; loading your Profile…"
            AuthenticatedProfileEntrySource.RestoredSession -> "Restoring your Profile…"
        }
        update(destination = AppEntryDestination.LoadingProfile, statusMessage = message)
    }

    // Each resolved state picks the next destination and message. Ready, SetupRequired and
    // LocalFallback also reload profile setup for state.ownerUserId and set
    // healthConnectContinuation. SignedOut drops the flow plan. SyncFailed, SessionExpired and
    // RestoreUnavailable append their reason and leave plan and profile setup as they were.
    // Loading is forwarded to beginAuthenticatedProfileLoading.
    fun applyAuthenticatedProfileState(state: AuthenticatedProfileEntryState) {
        when (state) {
            AuthenticatedProfileEntryState.SignedOut -> update(
                destination = AppEntryDestination.LandingLogin,
                statusMessage = "Sign in to continue.",
                flowPlan = null,
            )
            is AuthenticatedProfileEntryState.Loading -> beginAuthenticatedProfileLoading(state.source)
            is AuthenticatedProfileEntryState.Ready -> {
                // Worked cases: completed with no consent needed gives MainTabs, the restored
                // message and no plan. Not completed with consent needed gives
                // HealthConnectConsent, continuation ReturningWelcome and an initialEntry plan
                // starting at consent. Completed with consent needed gives consent with
                // continuation MainTabs.
                val completedEntryExperience = experienceStore.hasCompletedInitialEntryExperience()
                val continuation = if (completedEntryExperience) {
                    AppEntryDestination.MainTabs
                } else {
                    AppEntryDestination.ReturningWelcome
                }
                val needsHealthConnect = requiresHealthConnectConsent()
                // Set to null when no consent is needed, so a continuation from an earlier flow
                // cannot leak into continueFromHealthConnectConsent.
                healthConnectContinuation = if (needsHealthConnect) continuation else null
                val entryPlan = AppEntryFlowPlan.initialEntry(
                    when {
                        needsHealthConnect -> AppEntryFlowStep.HealthConnectConsent
                        completedEntryExperience -> AppEntryFlowStep.Onboarding
                        else -> AppEntryFlowStep.ReturningWelcome
                    },
                )
                update(
                    destination = if (needsHealthConnect) AppEntryDestination.HealthConnectConsent else continuation,
                    hasCompletedInitialEntryExperience = completedEntryExperience,
                    statusMessage = when {
                        needsHealthConnect -> null
                        completedEntryExperience -> "Profile restored for the authenticated account."
                        else -> "Welcome back to Calbank."
                    },
                    profileSetup = profileSetupStore.load(state.ownerUserId, state.profile),
                    flowPlan = if (completedEntryExperience && !needsHealthConnect) null else entryPlan,
                )
            }
            is AuthenticatedProfileEntryState.SetupRequired -> {
                val needsHealthConnect = requiresHealthConnectConsent()
                // Setup-required users have not finished the initial entry experience, so
                // after the Health Connect consent step they continue into onboarding.
                healthConnectContinuation =
                    if (needsHealthConnect) AppEntryDestination.Onboarding else null
                // The page is reset to YourDetails so setup starts at the first page, and the sync
                // failure reason, when present, is appended to the status message.
                update(
                    destination = if (needsHealthConnect) {
                        AppEntryDestination.HealthConnectConsent
                    } else {
                        AppEntryDestination.Onboarding
                    },
                    onboardingStep = OnboardingStep.YourDetails,
                    statusMessage = if (state.syncFailureReason == null) {
                        "Complete your Profile before opening Calbank."
                    } else {
                        "Profile sync failed; complete or retry your Profile setup. ${state.syncFailureReason}"
                    },
                    profileSetup = profileSetupStore.load(state.ownerUserId, state.profile),
                    flowPlan = AppEntryFlowPlan.initialEntry(
                        if (needsHealthConnect) {
                            AppEntryFlowStep.HealthConnectConsent
                        } else {
                            AppEntryFlowStep.Onboarding
                        },
                    ),
                )
            }
            is AuthenticatedProfileEntryState.LocalFallback -> {
                // The completion flag is stored before publishing, so later update calls that
                // re-read the store keep reporting true for this user.
                experienceStore.setHasCompletedInitialEntryExperience(true)

                val needsHealthConnect = requiresHealthConnectConsent()
                healthConnectContinuation =
                    if (needsHealthConnect) AppEntryDestination.MainTabs else null
                update(
                    destination = if (needsHealthConnect) {
                        AppEntryDestination.HealthConnectConsent
                    } else {
                        AppEntryDestination.MainTabs
                    },
                    hasCompletedInitialEntryExperience = true,
                    statusMessage = if (needsHealthConnect) {
                        "Profile restored locally; review Health Connect while sync retries."
                    } else {
                        "Profile restored locally; sync will retry. ${state.syncFailureReason}"
                    },
                    profileSetup = profileSetupStore.load(state.ownerUserId, state.profile),
                    flowPlan = if (needsHealthConnect) {
                        AppEntryFlowPlan.initialEntry(AppEntryFlowStep.HealthConnectConsent)
                    } else {
                        null
                    },
                )
            }
            is AuthenticatedProfileEntryState.SyncFailed -> update(
                destination = AppEntryDestination.LoadingProfile,
                statusMessage = "Profile sync could not complete. ${state.reason}",
            )
            is AuthenticatedProfileEntryState.SessionExpired -> update(
                destination = AppEntryDestination.LandingLogin,
                statusMessage = "Your session expired. Sign in again. ${state.reason}",
            )
            is AuthenticatedProfileEntryState.RestoreUnavailable -> update(
                destination = AppEntryDestination.LoadingProfile,
                statusMessage = "Authentication could not be restored. ${state.reason}",
            )
        }
    }

    // Copies the snapshot's height and weight into the draft through applyImportedProfileValues;
    // destination and page stay unchanged.
    fun applyHealthConnectProfileSnapshot(snapshot: HealthConnectProfileSnapshot) {
        updateDraft {
            it.applyImportedProfileValues(
                heightCentimeters = snapshot.heightCentimeters,
                weightKilograms = snapshot.weightKilograms,
            )
        }
    }

    fun continueFromHealthConnectConsent(
        statusMessage: String? = null,
    ) {
        // Ignored unless the consent screen is showing, so a duplicate or late callback cannot
        // move another screen.
        if (currentState.destination != AppEntryDestination.HealthConnectConsent) return

        // With no recorded continuation, the consent step falls back to onboarding.
        val destination = healthConnectContinuation ?: AppEntryDestination.Onboarding
        // True for a DismissToCaller plan that returns to main tabs, as after
        // openHealthConnectConsentFlow: the message is cleared, the plan kept and
        // CompletedSetupUpdate published. In initial entry with continuation MainTabs the plan
        // uses EnterMainTabs, so this is false, the plan is dropped and no outcome is set.
        // openEntrySetupFlow continues to Onboarding, so it keeps its plan without an outcome.
        val entrySetup =
            destination == AppEntryDestination.MainTabs &&
                currentState.flowPlan?.completionBehavior == AppEntryCompletionBehavior.DismissToCaller
        // Cleared before publishing so a second consent pass cannot reuse this continuation.
        healthConnectContinuation = null

        update(
            destination = destination,
            onboardingStep = OnboardingStep.YourDetails,
            statusMessage = if (entrySetup) {
                null
            } else {
                statusMessage ?: "Health Connect review completed."
            },
            flowPlan = if (destination == AppEntryDestination.MainTabs && !entrySetup) {
                null
            } else {
                currentState.flowPlan
            },
            completionOutcome = if (entrySetup) {
                AppEntryCompletionOutcome.CompletedSetupUpdate
            } else {
                null
            },
        )
    }

    // Ignored unless the welcome screen is showing; the flag is written before MainTabs is
    // published, and the plan is dropped while CompletedInitialEntry waits for
    // acknowledgeCompletion.
    suspend fun completeReturningWelcome() {
        if (currentState.destination != AppEntryDestination.ReturningWelcome) return

        experienceStore.setHasCompletedInitialEntryExperience(true)

        update(
            destination = AppEntryDestination.MainTabs,
            hasCompletedInitialEntryExperience = true,
            statusMessage = "Welcome back; opening Calbank.",
            flowPlan = null,
            completionOutcome = AppEntryCompletionOutcome.CompletedInitialEntry,
        )
    }

    fun updateProfileName(value: String) {
        updateDraft { it.copy(name = value) }
    }

    fun updateProfileGender(value: String) {
        updateDraft { it.copy(gender = value) }
    }

    fun updateProfileBirthday(value: Instant?) {
        updateDraft { it.copy(birthday = value) }
    }

    // Age is clamped to 1..120, so 0 becomes 1 and 150 becomes 120.
    fun updateProfileAge(value: Int) {
        updateDraft { it.copy(age = value.coerceIn(1, 120)) }
    }

    fun updateProfileHeightValue(centimeters: Double) {
        updateDraft { it.withBodyMetrics(heightCentimeters = centimeters) }
    }

    fun updateProfileWeightValue(kilograms: Double) {
        updateDraft { it.withBodyMetrics(weightKilograms = kilograms) }
    }

    // The delta is in display units while the draft stays in centimetres: in Imperial one step
    // counts as inches, so +1 adds 2.54 cm and 178.0 becomes 180.54. The base comes from
    // activeSetup, the same draft updateDraft passes in.
    fun updateProfileHeight(delta: Double) {
        val activeSetup = currentState.profileSetup
        updateDraft {
            val convertedDelta = when (activeSetup.displaySystem) {
                MeasurementDisplaySystem.Metric -> delta
                MeasurementDisplaySystem.Imperial -> delta * 2.54
            }
            it.withBodyMetrics(heightCentimeters = activeSetup.draft.heightCentimeters + convertedDelta)
        }
    }

    // In Imperial the delta is in pounds and is divided by pounds per kilogram, so +1 adds about
    // 0.4536 kg; Metric deltas are added unchanged.
    fun updateProfileWeight(delta: Double) {
        val activeSetup = currentState.profileSetup
        updateDraft {
            val convertedDelta = when (activeSetup.displaySystem) {
                MeasurementDisplaySystem.Metric -> delta
                MeasurementDisplaySystem.Imperial -> delta / 2.2046226218
            }
            it.withBodyMetrics(weightKilograms = activeSetup.draft.weightKilograms + convertedDelta)
        }
    }

    // Goal and target weight both go through draft helpers rather than a plain copy.
    fun updateProfileGoal(goal: String) {
        updateDraft { it.syncTargetWeightFromSelectedGoal(goal) }
    }

    fun updateTargetWeightValue(kilograms: Double) {
        updateDraft { it.syncGoalFromSelectedTargetWeight(kilograms) }
    }

    // Converted like weight and added to the current target; in Imperial −2 becomes about −0.907
    // kg before syncGoalFromSelectedTargetWeight receives the new value.
    fun updateTargetWeight(delta: Double) {
        val convertedDelta = when (currentState.profileSetup.displaySystem) {
            MeasurementDisplaySystem.Metric -> delta
            MeasurementDisplaySystem.Imperial -> delta / 2.2046226218
        }
        updateDraft {
            it.syncGoalFromSelectedTargetWeight(it.targetWeightKilograms + convertedDelta)
        }
    }

    // The raw level is copied in, then passed through normalizeActivityLevelForOnboarding before
    // publishing.
    fun updateProfileActivity(activityLevel: String) {
        updateDraft { it.copy(activityLevel = activityLevel).normalizeActivityLevelForOnboarding() }
    }

    // Only the display system changes; draft values stay in centimetres and kilograms, and the
    // delta methods read this setting on each call.
    fun updateMeasurementDisplay(system: MeasurementDisplaySystem) {
        update(profileSetup = currentState.profileSetup.copy(displaySystem = system))
    }

    /**
     * Persists the current draft into the authenticated local Profile cache and
     * schedules sync without marking the initial-entry experience complete.
     */
    suspend fun saveProfileLocally() {
        // Requires a signed-in owner, then runs persistAuthenticatedProfile before writing the
        // local store, so a failed persist leaves the store untouched and shows the error; only
        // the status message changes here.
        val ownerUserId = currentAuthenticatedOwner()
        if (ownerUserId == null) {
            update(statusMessage = "Sign in before saving your Profile.")
            return
        }
        // onFailure is inline, so this return leaves saveProfileLocally itself and skips the store
        // write below.
        persistAuthenticatedProfile(currentState.profileSetup).onFailure {
            update(statusMessage = "Profile could not be saved locally. ${it.message.orEmpty()}")
            return
        }
        profileSetupStore.save(ownerUserId, currentState.profileSetup)
        update(statusMessage = "Profile saved locally; authenticated synchronization is scheduled.")
    }

    /**
     * Starts the entry setup flow from the main tabs, optionally beginning with
     * Health Connect consent. Returns false unless the main tabs are showing.
     *
     * The current profile setup is kept in [callerSetupSnapshot] so
     * [cancelCallerSetupFlow] can restore it.
     */
    fun openEntrySetupFlow(requiresHealthConnectConsent: Boolean = false): Boolean {
        // Valid only from the main tabs; from any other destination it returns false and changes
        // nothing.
        if (currentState.destination != AppEntryDestination.MainTabs) return false

        // Taken before targetSetupActive is cleared or any edit is made, so cancelCallerSetupFlow
        // can restore the setup as the caller left it.
        callerSetupSnapshot = currentState.profileSetup
        val plan = AppEntryFlowPlan.entrySetup(
            requiresHealthConnectConsent = requiresHealthConnectConsent,
        )
        // With consent required, the consent step continues into onboarding; otherwise any old
        // continuation is cleared.
        healthConnectContinuation =
            if (requiresHealthConnectConsent) AppEntryDestination.Onboarding else null
        // The plan's start step picks the first screen, consent or onboarding for entrySetup, and
        // the page is reset to YourDetails.
        update(
            destination = when (plan.startStep) {
                AppEntryFlowStep.HealthConnectConsent -> AppEntryDestination.HealthConnectConsent
                AppEntryFlowStep.ReturningWelcome -> AppEntryDestination.ReturningWelcome
                AppEntryFlowStep.Onboarding -> AppEntryDestination.Onboarding
            },
            onboardingStep = OnboardingStep.YourDetails,
            statusMessage = "Entry setup flow opened.",
            profileSetup = currentState.profileSetup.copy(targetSetupActive = false),
            flowPlan = plan,
        )
        return true
    }

    /** Opens Health Connect review from the main tabs; the flow then continues back to the main tabs. */
    fun openHealthConnectConsentFlow(caller: AppEntryCaller): Boolean {
        if (currentState.destination != AppEntryDestination.MainTabs) return false
        // No caller snapshot is taken, so a cancel keeps the current setup; the continuation
        // returns to MainTabs and the DismissToCaller plan makes continueFromHealthConnectConsent
        // publish CompletedSetupUpdate.
        healthConnectContinuation = AppEntryDestination.MainTabs
        update(
            destination = AppEntryDestination.HealthConnectConsent,
            statusMessage = null,
            flowPlan = AppEntryFlowPlan.healthConnectConsent(caller),
        )
        return true
    }

    /**
     * Opens only the Your Goal onboarding step from the main tabs with target setup active.
     * Cancels back to the caller without replaying welcome or Health Connect.
     */
    fun openTargetSetupFlow(): Boolean {
        if (currentState.destination != AppEntryDestination.MainTabs) return false

        // The snapshot keeps the caller's setup before targetSetupActive is switched on, and the
        // flow opens directly on the YourGoal page.
        callerSetupSnapshot = currentState.profileSetup
        update(
            destination = AppEntryDestination.Onboarding,
            onboardingStep = OnboardingStep.YourGoal,
            statusMessage = "Target setup flow opened.",
            profileSetup = currentState.profileSetup.copy(targetSetupActive = true),
            flowPlan = AppEntryFlowPlan.targetSetup(),
        )
        return true
    }

    /**
     * Dismisses a main-tab setup flow without saving in-progress draft edits.
     */
    fun cancelCallerSetupFlow() {
        // Only DismissToCaller plans can be cancelled, so initial entry and calls with no plan are
        // ignored.
        if (currentState.flowPlan?.completionBehavior != AppEntryCompletionBehavior.DismissToCaller) return

        // Draft edits are discarded by restoring the snapshot; without one, as after
        // openHealthConnectConsentFlow, the current setup is kept. Either way targetSetupActive
        // ends false.
        val restoredSetup = callerSetupSnapshot
            ?.copy(targetSetupActive = false)
            ?: currentState.profileSetup.copy(targetSetupActive = false)
        // Cleared so a later cancel cannot restore a setup from this flow.
        callerSetupSnapshot = null
        update(
            destination = AppEntryDestination.MainTabs,
            statusMessage = "Profile setup dismissed; returning to the caller.",
            profileSetup = restoredSetup,
            flowPlan = null,
            completionOutcome = null,
        )
    }

    /** Whether the active onboarding step meets its step-specific required fields. */
    fun canContinueCurrentStep(): Boolean = currentState.profileSetup.canContinue(currentState.onboardingStep)

    fun setOnboardingStep(step: OnboardingStep) {
        // Ignored outside onboarding or when the page is already shown; unlike advanceOnboarding
        // it moves without checking canContinue.
        if (currentState.destination != AppEntryDestination.Onboarding || currentState.onboardingStep == step) return

        update(
            onboardingStep = step,
            statusMessage = "Onboarding moved to step ${step.stepNumber}.",
        )
    }

    /**
     * Advances to the next setup page when the current step's required fields are satisfied;
     * on the final page the flow is completed instead.
     */
    suspend fun advanceOnboarding() {
        // A page with missing fields keeps its step and only sets a message.
        if (!canContinueCurrentStep()) {
            update(statusMessage = "Complete the required details before continuing.")
            return
        }

        // Pages run YourDetails, YourGoal, ActivityLevel, StartingPlan; from StartingPlan no step
        // update follows here.
        val nextStep = when (currentState.onboardingStep) {
            OnboardingStep.YourDetails -> OnboardingStep.YourGoal
            OnboardingStep.YourGoal -> OnboardingStep.ActivityLevel
            OnboardingStep.ActivityLevel -> OnboardingStep.StartingPlan
            OnboardingStep.StartingPlan -> {
                completeFlow()
                return
            }
        }

        update(
            destination = AppEntryDestination.Onboarding,
            onboardingStep = nextStep,
            statusMessage = "Onboarding advanced to step ${nextStep.stepNumber}.",
        )
    }

    /** Completes Profile setup from the starting-plan route. */
    suspend fun openCalbank() {
        // completeFlow holds all the guards, so outside onboarding nothing changes and an
        // incomplete setup only gets a message.
        completeFlow()
    }

    // Checks run in order: onboarding destination, canSubmit, signed-in owner, then persistence;
    // any failing check returns before the local store is written, and only after that write is
    // the exit chosen from the plan.
    private suspend fun completeFlow() {
        if (currentState.destination != AppEntryDestination.Onboarding) return
        if (!currentState.profileSetup.canSubmit()) {
            update(statusMessage = "Complete the required details before finishing setup.")
            return
        }

        val ownerUserId = currentAuthenticatedOwner()
        if (ownerUserId == null) {
            update(statusMessage = "Sign in before saving your Profile.")
            return
        }
        // Non-local return from the inline onFailure, leaving the setup unsaved and the user on
        // onboarding.
        persistAuthenticatedProfile(currentState.profileSetup).onFailure {
            update(statusMessage = "Profile could not be saved locally. ${it.message.orEmpty()}")
            return
        }
        profileSetupStore.save(ownerUserId, currentState.profileSetup)

        // The edits are now stored, so the caller snapshot is dropped and a later cancel cannot
        // roll them back.
        callerSetupSnapshot = null
        // A missing plan is treated as initial entry.
        when (currentState.flowPlan?.completionBehavior ?: AppEntryCompletionBehavior.EnterMainTabs) {
            // The completion flag is stored first, and the plan stays until acknowledgeCompletion
            // clears it with the outcome.
            AppEntryCompletionBehavior.EnterMainTabs -> {
                experienceStore.setHasCompletedInitialEntryExperience(true)

                update(
                    destination = AppEntryDestination.MainTabs,
                    hasCompletedInitialEntryExperience = true,
                    statusMessage = "Profile saved; opening Calbank.",
                    completionOutcome = AppEntryCompletionOutcome.CompletedInitialEntry,
                )
            }
            // Setup flows return to the main tabs without touching the stored completion flag.
            AppEntryCompletionBehavior.DismissToCaller -> {
                update(
                    destination = AppEntryDestination.MainTabs,
                    statusMessage = "Profile updated; returning to the caller.",
                    completionOutcome = AppEntryCompletionOutcome.CompletedSetupUpdate,
                )
            }
        }
    }

    /** Clears consumed completion signals after the UI acts on them. */
    fun acknowledgeCompletion() {
        // A no-op when nothing is pending; clearing plan and outcome together means each outcome
        // is consumed once.
        if (currentState.completionOutcome == null) return
        update(
            flowPlan = null,
            completionOutcome = null,
        )
    }

    // Applies the transform to the current draft and republishes, leaving destination, page,
    // message and plan as they are.
    private fun updateDraft(transform: (OnboardingProfileDraft) -> OnboardingProfileDraft) {
        update(
            profileSetup = currentState.profileSetup.copy(
                draft = transform(currentState.profileSetup.draft)
            )
        )
    }

    // Every parameter defaults to the current value except hasCompletedInitialEntryExperience,
    // which re-reads the store, so a write made just before a call shows up even when the flag is
    // not passed. Passing null explicitly clears the message, plan or outcome.
    private fun update(
        destination: AppEntryDestination = currentState.destination,
        onboardingStep: OnboardingStep = currentState.onboardingStep,
        hasCompletedInitialEntryExperience: Boolean = experienceStore
            .hasCompletedInitialEntryExperience(),
        statusMessage: String? = currentState.statusMessage,
        profileSetup: ProfileSetupState = currentState.profileSetup,
        flowPlan: AppEntryFlowPlan? = currentState.flowPlan,
        completionOutcome: AppEntryCompletionOutcome? = currentState.completionOutcome,
    ) {
        val updated = AppEntryFlowState(
                destination = destination,
                onboardingStep = onboardingStep,
                hasCompletedInitialEntryExperience = hasCompletedInitialEntryExperience,
                statusMessage = statusMessage,
                profileSetup = profileSetup,
                flowPlan = flowPlan,
                completionOutcome = completionOutcome,
            )
        // Assigned before publishing so a coordinator call made from inside publishState works
        // from the new state.
        currentState = updated
        publishState(updated)
    }
}


/** Validation rules for submitting profile setup and advancing between onboarding steps. */
fun ProfileSetupState.canSubmit(): Boolean = metrics != null && completion.isComplete

/**
 * Each page checks only its own fields: YourDetails fails for a blank name or gender, a null
 * birthday, or a height or weight of 0.0 or below; StartingPlan defers to canSubmit, which needs
 * metrics and a complete completion.
 */
fun ProfileSetupState.canContinue(step: OnboardingStep): Boolean = when (step) {
    OnboardingStep.YourDetails -> draft.name.isNotBlank() &&
            draft.gender.isNotBlank() &&
            draft.birthday != null &&
            draft.heightCentimeters > 0.0 &&
            draft.weightKilograms > 0.0
    OnboardingStep.YourGoal -> draft.goal.isNotBlank() && draft.targetWeightKilograms > 0.0
    OnboardingStep.ActivityLevel -> draft.activityLevel.isNotBlank()
    OnboardingStep.StartingPlan -> canSubmit()
}
