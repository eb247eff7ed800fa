/*
 * Renders the onboarding flow as a horizontal pager with one page per OnboardingStep. It also
 * shows a step counter, a status message and a Continue button. Field edits become
 * AppEntryOnboardingEvent values. They go to a caller's onEvent, or else through
 * applyOnboardingEvent to the coordinator. Two effects keep the pager and the flow state in step:
 * a change of state.onboardingStep animates the pager, and each settled page is turned back into a
 * step for onStepChanged or the coordinator. A failed Continue raises a counter that turns on
 * field errors and the status message for the step that failed.
 */
package com.cysarel.app.features.entry

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.CalbankWarmBackdrop
import com.cysarel.app.core.designsystem.CalbankWarmColors
import com.cysarel.app.core.designsystem.rememberCalbankWarmColors
import com.cysarel.app.shared.measurement.HeightMeasurementWheel
import com.cysarel.app.shared.measurement.MeasurementFormatter
import com.cysarel.app.shared.measurement.WeightMeasurementWheel
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * The four onboarding steps as pages. Events go to onEvent when given, else to the coordinator;
 * the same holds for advancing and for a step reached by swiping.
 */
@Composable
fun AppEntryOnboardingSurface(
    state: AppEntryFlowState,
    coordinator: AppEntryFlowCoordinator? = null,
    modifier: Modifier = Modifier,
    onEvent: ((AppEntryOnboardingEvent) -> Unit)? = null,
    onAdvance: (() -> Unit)? = null,
    onStepChanged: ((OnboardingStep) -> Unit)? = null,
    applyStatusBarInsets: Boolean = true,
) {
    val colors = rememberCalbankWarmColors()
    val scope = rememberCoroutineScope()
    val setup = state.profileSetup
    // rememberUpdatedState lets the long-running collector and the per-page effects read the
    // latest step without being restarted when it changes.
    val currentStep = rememberUpdatedState(state.onboardingStep)
    // Page index and enum ordinal are used interchangeably, so the pager order is the declaration
    // order of OnboardingStep.
    val pagerState = rememberPagerState(initialPage = state.onboardingStep.ordinal) { OnboardingStep.entries.size }
    // Counts failed Continue presses. It starts at zero, which hides every error, and each failure
    // bumps it, which reruns the page effects keyed on it.
    val validationAttempt = remember { mutableIntStateOf(0) }
    val validationStep = remember { mutableStateOf<OnboardingStep?>(null) }
    // invoke returns Unit, not null, so the coordinator is used only when onEvent is null. With
    // both absent, the event is dropped.
    val send: (AppEntryOnboardingEvent) -> Unit = { event ->
        onEvent?.invoke(event) ?: coordinator?.let { applyOnboardingEvent(it, event) }
    }
    val advance = AdvanceAction { onAdvance?.invoke() ?: coordinator?.advanceOnboarding() }

    // Keyed on the step, so each new step from the state scrolls the pager once, with animation.
    LaunchedEffect(state.onboardingStep) {
        pagerState.animateScrollToPage(state.onboardingStep.ordinal)
    }
    // Restarts whenever the pager state, coordinator or onStepChanged instance changes. Settled
    // page indices are mapped through OnboardingStep.entries and handed to OnboardingStepCollector
    // together with the current-step holder.
    LaunchedEffect(pagerState, coordinator, onStepChanged) {
        IndexToStepFlow(snapshotFlow { pagerState.settledPage }, OnboardingStep.entries)
            .collect(OnboardingStepCollector(onStepChanged, coordinator, currentStep))
    }

    Box(modifier = modifier.fillMaxSize().background(colors.background)) {
    // matchParentSize sizes the backdrop to the Box without changing the Box's own measured size.
    CalbankWarmBackdrop(modifier = Modifier.matchParentSize())
    // With applyStatusBarInsets false, the top inset is left to the caller; navigation bar padding
    // is always applied.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .then(if (applyStatusBarInsets) Modifier.statusBarsPadding() else Modifier)
            .navigationBarsPadding(),
    ) {
        // The total comes from the enum's size. The when below handles exactly four steps, so it
        // reads, for example, "Step 2 of 4".
        Text(
            text = "Step ${state.onboardingStep.stepNumber} of ${OnboardingStep.entries.size}",
            modifier = Modifier.padding(start = 24.dp, top = 16.dp),
            color = colors.muted,
            style = CalbankTypeScale.footnote.style,
        )
        // weight(1f) gives the pager whatever height is left between the step counter and the
        // Continue button.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            val step = OnboardingStep.entries[page]
            val scrollState = rememberScrollState()
            // Errors show on a page only after at least one failed attempt, and only if that
            // attempt was made on this page's step.
            val showErrors = validationAttempt.intValue > 0 && validationStep.value == step
            // Every composed page reruns this effect on each failed attempt.
            // ValidationScrollAction receives the current step and this page's step, so it can
            // tell which page the failure belongs to.
            LaunchedEffect(validationAttempt.intValue) {
                ValidationScrollAction(currentStep.value, step, scrollState, validationAttempt, validationStep)()
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                when (step) {
                    OnboardingStep.YourDetails -> YourDetailsStep(setup, colors, showErrors, send)
                    OnboardingStep.YourGoal -> YourGoalStep(setup, colors, send)
                    OnboardingStep.ActivityLevel -> ActivityLevelStep(setup, colors, send)
                    OnboardingStep.StartingPlan -> StartingPlanStep(setup, colors)
                }
            }
        }
        // The status message stays hidden until the first failed Continue, even when the state
        // already carries one.
        state.statusMessage?.takeIf { validationAttempt.intValue > 0 }?.let {
            Text(text = it, modifier = Modifier.padding(horizontal = 24.dp), color = colors.muted, style = CalbankTypeScale.footnote.style)
        }
        // advance is launched whether or not validation passed. A failing check only marks errors;
        // whether to move on is left to onAdvance or the coordinator.
        Button(
            onClick = {
                val step = state.onboardingStep
                if (!setup.canContinue(step)) {
                    // Both writes happen in one click handler, so the recomposition that follows
                    // sees the failing step and the new count together.
                    validationStep.value = step
                    validationAttempt.intValue += 1
                }
                scope.launch { advance() }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp)
                .height(56.dp),
            shape = CalbankShapes.continuousRoundedRectangle(22.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colors.primaryButton, contentColor = colors.primaryButtonText),
        ) {
            if (state.onboardingStep == OnboardingStep.StartingPlan) {
                ComposableSingletonsAppEntryFlowSurfaceKt.openCalbankButtonText(this)
            } else {
                Text(text = "Continue", fontWeight = FontWeight.SemiBold)
            }
        }
    }
    }
}

/** Hands each event to the coordinator's matching update. */
internal fun applyOnboardingEvent(coordinator: AppEntryFlowCoordinator, event: AppEntryOnboardingEvent) {
    // Value events go to the update…Value methods and Delta events to the update methods without
    // that suffix. Name, gender, birthday, goal, activity and display system map one to one.
    when (event) {
        is AppEntryOnboardingEvent.NameChanged -> coordinator.updateProfileName(event.value)
        is AppEntryOnboardingEvent.GenderChanged -> coordinator.updateProfileGender(event.value)
        is AppEntryOnboardingEvent.BirthdayChanged -> coordinator.updateProfileBirthday(event.value)
        is AppEntryOnboardingEvent.HeightChanged -> coordinator.updateProfileHeightValue(event.value)
        is AppEntryOnboardingEvent.HeightDelta -> coordinator.updateProfileHeight(event.value)
        is AppEntryOnboardingEvent.WeightChanged -> coordinator.updateProfileWeightValue(event.value)
        is AppEntryOnboardingEvent.WeightDelta -> coordinator.updateProfileWeight(event.value)
        is AppEntryOnboardingEvent.TargetWeightChanged -> coordinator.updateTargetWeightValue(event.value)
        is AppEntryOnboardingEvent.TargetWeightDelta -> coordinator.updateTargetWeight(event.value)
        is AppEntryOnboardingEvent.GoalChanged -> coordinator.updateProfileGoal(event.value)
        is AppEntryOnboardingEvent.ActivityChanged -> coordinator.updateProfileActivity(event.value)
        is AppEntryOnboardingEvent.MeasurementDisplayChanged -> coordinator.updateMeasurementDisplay(event.value)
    }
}

/**
 * Name, gender, birthday, height and weight for the first step. At most one measurement wheel is
 * open at a time, chosen by editing. Tapping the other row swaps which wheel is shown.
 */
@Composable
private fun YourDetailsStep(
    setup: ProfileSetupState,
    colors: CalbankWarmColors,
    showErrors: Boolean,
    send: (AppEntryOnboardingEvent) -> Unit,
) {
    var editing by remember { mutableStateOf<OnboardingMeasurementField?>(null) }
    var pickingBirthday by remember { mutableStateOf(false) }
    StepTitle("Your details", colors)
    // The field is flagged only when errors are shown and the name is empty or whitespace.
    OutlinedTextField(
        value = setup.draft.name,
        onValueChange = { send(AppEntryOnboardingEvent.NameChanged(it)) },
        label = ComposableSingletonsAppEntryOnboardingSurfaceKt.yourNameLabel,
        isError = showErrors && setup.draft.name.isBlank(),
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
    // Choices match on ids, so setup.draft.gender must hold "male" or "female" for a button to
    // appear selected.
    Choices(
        listOf(ChoiceOption("male", "Male", "♂"), ChoiceOption("female", "Female", "♀")),
        setup.draft.gender,
        colors,
    ) { send(AppEntryOnboardingEvent.GenderChanged(it)) }
    val birthday = setup.draft.birthday
    // The birthday instant is formatted at UTC; an instant of 1990-05-01T00:00Z shows as
    // "1990-05-01". A missing birthday shows "Required", and in error colour once errors are on.
    ValueRow(
        label = "Birthday",
        value = birthday?.let { DateTimeFormatter.ISO_LOCAL_DATE.format(it.atOffset(ZoneOffset.UTC)) } ?: "Required",
        colors = colors,
        isError = showErrors && birthday == null,
    ) { pickingBirthday = true }
    ValueRow("Height", MeasurementFormatter.height(setup.draft.heightCentimeters, setup.displaySystem), colors) {
        editing = OnboardingMeasurementField.Height
    }
    ValueRow("Weight", MeasurementFormatter.weight(setup.draft.weightKilograms, setup.displaySystem), colors) {
        editing = OnboardingMeasurementField.Weight
    }
    when (editing) {
        // toInt truncates, so 175.9 cm opens the wheel at 175. Picked values are sent back as
        // Double.
        OnboardingMeasurementField.Height -> HeightMeasurementWheel(
            value = setup.draft.heightCentimeters.toInt(),
            displaySystem = setup.displaySystem,
            onValueChanged = { send(AppEntryOnboardingEvent.HeightChanged(it.toDouble())) },
            onDisplaySystemChanged = { send(AppEntryOnboardingEvent.MeasurementDisplayChanged(it)) },
        )
        OnboardingMeasurementField.Weight -> WeightMeasurementWheel(
            value = setup.draft.weightKilograms,
            displaySystem = setup.displaySystem,
            onValueChanged = { send(AppEntryOnboardingEvent.WeightChanged(it)) },
            onDisplaySystemChanged = { send(AppEntryOnboardingEvent.MeasurementDisplayChanged(it)) },
        )
        null -> Unit
    }
    if (pickingBirthday) {
        // The picker's millis and the row's UTC formatting both use epoch milliseconds unchanged,
        // so a chosen day is shown as that same calendar date.
        val pickerState = rememberDatePickerState(initialSelectedDateMillis = birthday?.toEpochMilli())
        DatePickerDialog(
            onDismissRequest = { pickingBirthday = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let { send(AppEntryOnboardingEvent.BirthdayChanged(Instant.ofEpochMilli(it))) }
                    pickingBirthday = false
                }, content = ComposableSingletonsAppEntryOnboardingSurfaceKt.doneButtonText)
            },
            dismissButton = {
                TextButton(onClick = { pickingBirthday = false }, content = ComposableSingletonsAppEntryOnboardingSurfaceKt.cancelButtonText)
            },
        ) {
            DatePicker(state = pickerState)
        }
    }
}

/**
 * Goal ids are fixed strings with labels from ProfileSetupState.goalLabel. The empty emoji means
 * only the label is shown.
 */
@Composable
private fun YourGoalStep(setup: ProfileSetupState, colors: CalbankWarmColors, send: (AppEntryOnboardingEvent) -> Unit) {
    StepTitle("Your goal", colors)
    Choices(
        listOf("lose", "maintain", "gain").map { ChoiceOption(it, ProfileSetupState.goalLabel(it), "") },
        setup.draft.goal,
        colors,
    ) { send(AppEntryOnboardingEvent.GoalChanged(it)) }
    // The target weight row has an empty click action; the wheel under it is always visible for
    // editing.
    ValueRow("Target weight", MeasurementFormatter.weight(setup.draft.targetWeightKilograms, setup.displaySystem), colors) {}
    WeightMeasurementWheel(
        value = setup.draft.targetWeightKilograms,
        displaySystem = setup.displaySystem,
        onValueChanged = { send(AppEntryOnboardingEvent.TargetWeightChanged(it)) },
        onDisplaySystemChanged = { send(AppEntryOnboardingEvent.MeasurementDisplayChanged(it)) },
    )
}

/**
 * Activity ids are fixed strings whose labels come from ProfileSetupState.activityLabel, and the
 * selection is matched against setup.draft.activityLevel.
 */
@Composable
private fun ActivityLevelStep(setup: ProfileSetupState, colors: CalbankWarmColors, send: (AppEntryOnboardingEvent) -> Unit) {
    StepTitle("Activity level", colors)
    Choices(
        listOf("sedentary", "lightly_active", "moderately_active", "very_active")
            .map { ChoiceOption(it, ProfileSetupState.activityLabel(it), "") },
        setup.draft.activityLevel,
        colors,
    ) { send(AppEntryOnboardingEvent.ActivityChanged(it)) }
}

/**
 * Read-only summary. A BMI of 22.04 shows as "22.0 · " followed by its category, and a null BMI
 * shows "--".
 */
@Composable
private fun StartingPlanStep(setup: ProfileSetupState, colors: CalbankWarmColors) {
    StepTitle("Your starting plan", colors)
    Text(text = setup.planSummary, color = colors.body, style = CalbankTypeScale.body.style)
    ValueRow("BMI", setup.bmi?.let { "%.1f · %s".format(it, setup.bmiCategory) } ?: "--", colors) {}
    ValueRow("Target BMI", setup.targetBmi?.let { "%.1f · %s".format(it, setup.targetBmiCategory) } ?: "--", colors) {}
}

@Composable
private fun StepTitle(text: String, colors: CalbankWarmColors) {
    Text(text = text, color = colors.headline, fontWeight = FontWeight.SemiBold, style = CalbankTypeScale.title1.style)
}

/**
 * Exactly one option can look selected: the one whose id equals selectedId. It gets a 2 dp
 * selected stroke and fill, while the rest get a 1 dp border on the surface colour.
 */
@Composable
private fun Choices(options: List<ChoiceOption>, selectedId: String, colors: CalbankWarmColors, onSelect: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        options.forEach { option ->
            val selected = option.id == selectedId
            OutlinedButton(
                onClick = { onSelect(option.id) },
                modifier = Modifier.fillMaxWidth(),
                shape = CalbankShapes.continuousRoundedRectangle(16.dp),
                border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) colors.cardSelectedStroke else colors.border),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (selected) colors.cardSelectedFill else colors.surface,
                    contentColor = colors.headline,
                ),
            ) {
                // Empty parts are dropped before joining, so ("♂", "Male") gives "♂ Male" while an
                // empty emoji gives just the title.
                Text(text = listOf(option.emoji, option.title).filter { it.isNotEmpty() }.joinToString(" "))
            }
        }
    }
}

/**
 * The whole row is one TextButton. isError only changes the value's colour to colors.bmiExtreme,
 * and the label keeps the body colour.
 */
@Composable
private fun ValueRow(label: String, value: String, colors: CalbankWarmColors, isError: Boolean = false, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(text = label, color = colors.body)
            Text(text = value, color = if (isError) colors.bmiExtreme else colors.headline, fontWeight = FontWeight.SemiBold)
        }
    }
}
