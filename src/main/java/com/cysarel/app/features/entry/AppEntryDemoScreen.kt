/*
 * Runs an in-app demo of the entry screens, either as single pages or as complete new-user and
 * returning-user sequences, with no real sign-in or saved profile. AppEntryDemoScreen owns every
 * piece of demo state and hands it down, while the child composables hold no state and report
 * changes through callbacks. The index list picks a destination, and openDestination resets the
 * step counters for it. Each standalone wrapper builds a fresh AppEntryFlowState from
 * AppEntryFlowState.initial with copy before calling a shared entry surface. Onboarding edits are
 * folded into the draft by applyDemoEvent, and nextOnboardingStep sets the order of the four
 * onboarding steps.
 */
package com.cysarel.app.features.entry

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.files.AvatarImageLoader
import com.cysarel.app.shared.measurement.MeasurementDisplaySystem

/**
 * Root of the demo; onDismiss leaves the demo entirely, and returningProfileSetup is passed
 * unchanged to the returning welcome pages in both standalone and flow form.
 */
@Composable
fun AppEntryDemoScreen(
    onDismiss: () -> Unit,
    returningProfileSetup: ProfileSetupState,
    avatarImageLoader: AvatarImageLoader?,
    modifier: Modifier = Modifier,
) {
    // These are kept with remember, so each value lasts while this screen stays in composition and
    // starts over from its initial value when the screen is composed again.
    var destination by remember { mutableStateOf(AppEntryDemoDestination.Index) }
    var flowStep by remember { mutableStateOf(AppEntryDemoFlowStep.Login) }
    var standaloneOnboardingStep by remember { mutableStateOf(OnboardingStep.YourDetails) }
    // The draft and the display system are shared by the standalone Onboarding page and both
    // flows, and nothing here resets them, so edits made in one destination still show when
    // another is opened.
    var draft by remember { mutableStateOf(AppEntryDemoFixtures.draft) }
    var displaySystem by remember { mutableStateOf(MeasurementDisplaySystem.Metric) }

    // Entering either flow restarts it at Login with onboarding at YourDetails, so reopening a
    // flow never resumes partway through; the standalone Onboarding page resets only its own step,
    // and the other pages leave both steps as they are.
    fun openDestination(nextDestination: AppEntryDemoDestination) {
        destination = nextDestination
        if (nextDestination == AppEntryDemoDestination.NewUserFlow ||
            nextDestination == AppEntryDemoDestination.ReturningUserFlow
        ) {
            flowStep = AppEntryDemoFlowStep.Login
            standaloneOnboardingStep = OnboardingStep.YourDetails
        } else if (nextDestination == AppEntryDemoDestination.Onboarding) {
            standaloneOnboardingStep = OnboardingStep.YourDetails
        }
    }

    // Back never steps backward inside a flow: from any destination other than Index it returns
    // straight to the index. For example, New user flow at Onboarding/YourGoal goes back to Index,
    // and reopening the flow starts again at Login through openDestination.
    fun goBack() {
        if (destination == AppEntryDemoDestination.Index) {
            onDismiss()
        } else {
            destination = AppEntryDemoDestination.Index
        }
    }

    // Sends the system back gesture through the same goBack used by the overlay close button, so
    // both behave the same way.
    BackHandler(onBack = ::goBack)

    when (destination) {
        // The index gets onDismiss directly, because back from Index always leaves the demo.
        AppEntryDemoDestination.Index -> AppEntryDemoIndex(modifier, onDismiss, ::openDestination)
        // Both flows share one page, and the returning flag decides which branch Login continues
        // into.
        AppEntryDemoDestination.NewUserFlow, AppEntryDemoDestination.ReturningUserFlow -> {
            AppEntryDemoFullscreenPage(modifier, ::goBack) {
                AppEntryDemoFlowPage(
                    returning = destination == AppEntryDemoDestination.ReturningUserFlow,
                    step = flowStep,
                    draft = draft,
                    system = displaySystem,
                    onboardingStep = standaloneOnboardingStep,
                    onStepChanged = { flowStep = it },
                    onOpenOnboarding = {
                        standaloneOnboardingStep = OnboardingStep.YourDetails
                        flowStep = AppEntryDemoFlowStep.Onboarding
                    },
                    onDraftChanged = { draft = it },
                    onDisplaySystemChanged = { displaySystem = it },
                    onOnboardingStepChanged = { standaloneOnboardingStep = it },
                    returningProfileSetup = returningProfileSetup,
                    avatarImageLoader = avatarImageLoader,
                )
            }
        }
        // The two login destinations differ only in the fixed busy flag, and continue does
        // nothing, so they are static previews.
        AppEntryDemoDestination.Login -> AppEntryDemoFullscreenPage(modifier, ::goBack) {
            AppEntryStandaloneLoginPage(
                modifier = Modifier,
                busy = false,
                onContinue = {},
            )
        }
        AppEntryDemoDestination.LoginBusy -> AppEntryDemoFullscreenPage(modifier, ::goBack) {
            AppEntryStandaloneLoginPage(
                modifier = Modifier,
                busy = true,
                onContinue = {},
            )
        }
        // Continue is a no-op here; only the flow version moves on from consent.
        AppEntryDemoDestination.HealthConsent -> AppEntryDemoFullscreenPage(modifier, ::goBack) {
            AppEntryStandaloneHealthConsentPage(Modifier, onContinue = {})
        }
        // Advancing uses nextOnboardingStep alone, which keeps StartingPlan at StartingPlan, so
        // the standalone page stays on its last step instead of reaching a completion page.
        AppEntryDemoDestination.Onboarding -> AppEntryDemoFullscreenPage(modifier, ::goBack) {
            AppEntryStandaloneOnboardingPage(
                modifier = Modifier.fillMaxSize(),
                step = standaloneOnboardingStep,
                draft = draft,
                system = displaySystem,
                onDraftChanged = { draft = it },
                onDisplaySystemChanged = { displaySystem = it },
                onAdvance = {
                    standaloneOnboardingStep = nextOnboardingStep(standaloneOnboardingStep)
                },
                onStepChanged = { standaloneOnboardingStep = it },
            )
        }
        AppEntryDemoDestination.ReturningWelcome -> AppEntryDemoFullscreenPage(modifier, ::goBack) {
            AppEntryStandaloneReturningWelcomePage(
                modifier = Modifier.fillMaxSize(),
                state = returningProfileSetup,
                avatarImageLoader = avatarImageLoader,
                onContinue = {},
            )
        }
    }
}

/**
 * Top bar back calls onDismiss, the same result goBack gives from Index.
 */
@Composable
private fun AppEntryDemoIndex(
    modifier: Modifier,
    onDismiss: () -> Unit,
    onSelect: (AppEntryDemoDestination) -> Unit,
) {
    Scaffold(
        modifier = modifier.fillMaxSize(),
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            TopAppBar(
                title = { Text("Demo") },
                navigationIcon = {
                    IconButton(onClick = onDismiss) {
                        Icon(
                            imageVector = CalbankIcons.AutoMirrored.Outlined.arrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(bottom = 24.dp),
        ) {
            // Row order on screen follows the order of the two lists below.
            appEntrySection("Flows", appEntryFlowItems, onSelect)
            appEntrySection("Pages", appEntryPageItems, onSelect)
        }
    }
}

/**
 * Row labels come from each destination's title, so an entry carries only its destination and
 * icon.
 */
private val appEntryFlowItems = listOf(
    AppEntryDemoItem(
        destination = AppEntryDemoDestination.NewUserFlow,
        icon = CalbankIcons.Outlined.playArrow,
    ),
    AppEntryDemoItem(
        destination = AppEntryDemoDestination.ReturningUserFlow,
        icon = CalbankIcons.Outlined.accountCircle,
    ),
)

private val appEntryPageItems = listOf(
    AppEntryDemoItem(
        destination = AppEntryDemoDestination.Login,
        icon = CalbankIcons.AutoMirrored.Outlined.login,
    ),
    AppEntryDemoItem(
        destination = AppEntryDemoDestination.LoginBusy,
        icon = CalbankIcons.Outlined.hourglassTop,
    ),
    AppEntryDemoItem(
        destination = AppEntryDemoDestination.HealthConsent,
        icon = CalbankIcons.Outlined.favoriteBorder,
    ),
    AppEntryDemoItem(
        destination = AppEntryDemoDestination.Onboarding,
        icon = CalbankIcons.Outlined.person,
    ),
    AppEntryDemoItem(
        destination = AppEntryDemoDestination.ReturningWelcome,
        icon = CalbankIcons.Outlined.home,
    ),
)

/**
 * Adds one header item, one row per entry and a trailing spacer to the lazy list, so each section
 * is several list items instead of one composable block.
 */
private fun LazyListScope.appEntrySection(
    title: String,
    items: List<AppEntryDemoItem>,
    onSelect: (AppEntryDemoDestination) -> Unit,
) {
    item {
        Text(
            text = title,
            modifier = Modifier.padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 8.dp),
            style = CalbankTypeScale.headline.style,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.primary,
        )
    }
    // A tapped row passes its destination to onSelect, which AppEntryDemoScreen wires to
    // openDestination.
    items(items) { item ->
        ListItem(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onSelect(item.destination) },
            leadingContent = {
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            },
            headlineContent = { Text(item.destination.title) },
            trailingContent = {
                Icon(
                    imageVector = CalbankIcons.AutoMirrored.Outlined.chevronRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            },
            colors = ListItemDefaults.colors(
                containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
            ),
        )
        // The divider goes between rows only, never after the last entry of a section.
        if (item != items.last()) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 88.dp),
                color = MaterialTheme.colorScheme.outlineVariant,
            )
        }
    }
    // Leaves a gap before the next section header.
    item { Spacer(Modifier.height(8.dp)) }
}

/**
 * Wraps a demo page so that a close button floats over whatever the page draws, without the page
 * needing to know about it.
 */
@Composable
private fun AppEntryDemoFullscreenPage(
    modifier: Modifier,
    onDismiss: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Box draws its children in order, so content comes first and the Surface after it sits on top
    // at the top-end corner, below the status bar.
    Box(modifier.fillMaxSize()) {
        content()
        Surface(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .statusBarsPadding()
                .padding(end = 12.dp, top = 8.dp),
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.88f),
            tonalElevation = 3.dp,
            shadowElevation = 2.dp,
        ) {
            IconButton(onClick = onDismiss) {
                Icon(
                    imageVector = CalbankIcons.AutoMirrored.Outlined.arrowBack,
                    contentDescription = "Close demo",
                )
            }
        }
    }
}

/**
 * Holds no state and is driven only by step. The new-user path runs Login, HealthConsent,
 * Onboarding through its four steps, then Completed; the returning path runs Login,
 * ReturningWelcome, then Completed. Each transition is reported upward through onStepChanged or
 * onOpenOnboarding.
 */
@Composable
private fun AppEntryDemoFlowPage(
    returning: Boolean,
    step: AppEntryDemoFlowStep,
    draft: com.cysarel.app.domain.profile.OnboardingProfileDraft,
    system: MeasurementDisplaySystem,
    onboardingStep: OnboardingStep,
    onStepChanged: (AppEntryDemoFlowStep) -> Unit,
    onOpenOnboarding: () -> Unit,
    onDraftChanged: (com.cysarel.app.domain.profile.OnboardingProfileDraft) -> Unit,
    onDisplaySystemChanged: (MeasurementDisplaySystem) -> Unit,
    onOnboardingStepChanged: (OnboardingStep) -> Unit,
    returningProfileSetup: ProfileSetupState,
    avatarImageLoader: AvatarImageLoader?,
) {
    when (step) {
        // Busy is always false in the flow, so Login only shows its ready state here.
        AppEntryDemoFlowStep.Login -> AppEntryStandaloneLoginPage(
            modifier = Modifier.fillMaxSize(),
            busy = false,
            onContinue = {
                onStepChanged(
                    if (returning) AppEntryDemoFlowStep.ReturningWelcome else AppEntryDemoFlowStep.HealthConsent,
                )
            },
        )
        AppEntryDemoFlowStep.HealthConsent -> AppEntryStandaloneHealthConsentPage(
            modifier = Modifier.fillMaxSize(),
            onContinue = onOpenOnboarding,
        )
        AppEntryDemoFlowStep.Onboarding -> AppEntryStandaloneOnboardingPage(
            modifier = Modifier.fillMaxSize(),
            step = onboardingStep,
            draft = draft,
            system = system,
            onDraftChanged = onDraftChanged,
            onDisplaySystemChanged = onDisplaySystemChanged,
            onAdvance = {
                if (onboardingStep == OnboardingStep.StartingPlan) {
                    onStepChanged(AppEntryDemoFlowStep.Completed)
                } else {
                    onOnboardingStepChanged(nextOnboardingStep(onboardingStep))
                }
            },
            onStepChanged = onOnboardingStepChanged,
        )
        AppEntryDemoFlowStep.ReturningWelcome -> AppEntryStandaloneReturningWelcomePage(
            modifier = Modifier.fillMaxSize(),
            state = returningProfileSetup,
            avatarImageLoader = avatarImageLoader,
            onContinue = { onStepChanged(AppEntryDemoFlowStep.Completed) },
        )
        // Completed offers no way forward, so only the overlay button or system back leaves it,
        // and both return to the index.
        AppEntryDemoFlowStep.Completed -> AppEntryDemoFlowCompletionPage(returning)
    }
}

/**
 * The title and body text change with returning; the layout is the same for both paths.
 */
@Composable
private fun AppEntryDemoFlowCompletionPage(returning: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Surface(
                modifier = Modifier.size(72.dp),
                shape = MaterialTheme.shapes.extraLarge,
                color = MaterialTheme.colorScheme.primaryContainer,
                contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
            ) {
                Icon(
                    imageVector = CalbankIcons.Outlined.checkCircle,
                    contentDescription = null,
                    modifier = Modifier.padding(20.dp),
                )
            }
            Text(
                text = if (returning) "Returning flow complete" else "New user flow complete",
                style = CalbankTypeScale.title3.style,
                textAlign = TextAlign.Center,
            )
            Text(
                text = if (returning) {
                    "The returning welcome path is ready for visual review."
                } else {
                    "The entry path reached the end of onboarding without changing the authenticated Profile."
                },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = CalbankTypeScale.body.style,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * Builds the login state from AppEntryFlowState.initial and sets a status message only when busy.
 * The coordinator is null, the OAuth start returns null and the other callbacks are no-ops, so the
 * standalone continue callback is the only action wired to anything.
 */
@Composable
internal fun AppEntryStandaloneLoginPage(
    modifier: Modifier,
    busy: Boolean,
    onContinue: () -> Unit,
) {
    LandingLoginSurface(
        state = AppEntryFlowState.initial.copy(
            statusMessage = if (busy) "Opening Apple sign-in…" else null,
        ),
        coordinator = null,
        onStartOAuth = { null },
        onOAuthLaunchFailure = {},
        onOpenDiagnostics = {},
        onOpenLegalDocument = {},
        modifier = modifier,
        onStandaloneContinue = { onContinue() },
        standaloneBusy = busy,
    )
}

/**
 * Forces the consent destination and a fixed status message over the initial state, and passes
 * onContinue through unchanged.
 */
@Composable
internal fun AppEntryStandaloneHealthConsentPage(
    modifier: Modifier,
    onContinue: () -> Unit,
) {
    HealthConnectConsentSurface(
        state = AppEntryFlowState.initial.copy(
            destination = AppEntryDestination.HealthConnectConsent,
            statusMessage = "This checkpoint is deferred on Android.",
        ),
        modifier = modifier,
        onContinue = onContinue,
    )
}

/**
 * Builds a new ProfileSetupState from the current draft and display system on each composition, so
 * the surface always reflects the caller's state rather than keeping its own copy.
 */
@Composable
private fun AppEntryStandaloneOnboardingPage(
    modifier: Modifier,
    step: OnboardingStep,
    draft: com.cysarel.app.domain.profile.OnboardingProfileDraft,
    system: MeasurementDisplaySystem,
    onDraftChanged: (com.cysarel.app.domain.profile.OnboardingProfileDraft) -> Unit,
    onDisplaySystemChanged: (MeasurementDisplaySystem) -> Unit,
    onAdvance: () -> Unit,
    onStepChanged: (OnboardingStep) -> Unit,
) {
    AppEntryOnboardingSurface(
        state = AppEntryFlowState.initial.copy(
            destination = AppEntryDestination.Onboarding,
            onboardingStep = step,
            profileSetup = ProfileSetupState(
                draft = draft,
                displaySystem = system,
            ),
        ),
        modifier = modifier,
        onEvent = { event ->
            if (event is AppEntryOnboardingEvent.MeasurementDisplayChanged) {
                onDisplaySystemChanged(event.value)
            } else {
                // Every other event produces a new draft from the current one, and the caller
                // decides whether to store it.
                onDraftChanged(draft.applyDemoEvent(event))
            }
        },
        onAdvance = onAdvance,
        onStepChanged = onStepChanged,
    )
}

/**
 * Shows the given profile setup as-is under the returning welcome destination; the avatar loader
 * may be null.
 */
@Composable
private fun AppEntryStandaloneReturningWelcomePage(
    modifier: Modifier,
    state: ProfileSetupState,
    avatarImageLoader: AvatarImageLoader?,
    onContinue: () -> Unit,
) {
    ReturningWelcomeSurface(
        state = AppEntryFlowState.initial.copy(
            destination = AppEntryDestination.ReturningWelcome,
            profileSetup = state,
        ),
        modifier = modifier,
        onContinue = onContinue,
        avatarImageLoader = avatarImageLoader,
    )
}

/**
 * Steps move forward one at a time and stop at StartingPlan; calling this on StartingPlan returns
 * StartingPlan. Callers that need a completion step must check for StartingPlan themselves, as the
 * flow page does.
 */
fun nextOnboardingStep(step: OnboardingStep): OnboardingStep =
    when (step) {
        OnboardingStep.YourDetails -> OnboardingStep.YourGoal
        OnboardingStep.YourGoal -> OnboardingStep.ActivityLevel
        OnboardingStep.ActivityLevel -> OnboardingStep.StartingPlan
        OnboardingStep.StartingPlan -> OnboardingStep.StartingPlan
    }

/**
 * Returns a new draft and leaves the receiver untouched. Plain field events use copy. Height and
 * weight events go through withBodyMetrics, and delta events add to the current value: height 170
 * with a delta of 1 passes 171. Goal and target-weight events go through the two sync helpers
 * instead of copy, and a target delta adds to targetWeightKilograms before syncing, so 70 with a
 * delta of 2 passes 72. MeasurementDisplayChanged returns the draft unchanged.
 */
private fun com.cysarel.app.domain.profile.OnboardingProfileDraft.applyDemoEvent(
    event: AppEntryOnboardingEvent,
): com.cysarel.app.domain.profile.OnboardingProfileDraft =
    when (event) {
        is AppEntryOnboardingEvent.NameChanged -> copy(name = event.value)
        is AppEntryOnboardingEvent.GenderChanged -> copy(gender = event.value)
        is AppEntryOnboardingEvent.BirthdayChanged -> copy(birthday = event.value)
        is AppEntryOnboardingEvent.HeightDelta -> withBodyMetrics(heightCentimeters = heightCentimeters + event.value)
        is AppEntryOnboardingEvent.HeightChanged -> withBodyMetrics(heightCentimeters = event.value)
        is AppEntryOnboardingEvent.WeightDelta -> withBodyMetrics(weightKilograms = weightKilograms + event.value)
        is AppEntryOnboardingEvent.WeightChanged -> withBodyMetrics(weightKilograms = event.value)
        is AppEntryOnboardingEvent.MeasurementDisplayChanged -> this
        is AppEntryOnboardingEvent.GoalChanged -> syncTargetWeightFromSelectedGoal(event.value)
        is AppEntryOnboardingEvent.TargetWeightDelta -> syncGoalFromSelectedTargetWeight(
            targetWeightKilograms + event.value,
        )
        is AppEntryOnboardingEvent.TargetWeightChanged -> syncGoalFromSelectedTargetWeight(event.value)
        is AppEntryOnboardingEvent.ActivityChanged -> copy(activityLevel = event.value)
    }
