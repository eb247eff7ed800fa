/*
 * Supplies fixed sample data for the workspace: photos, scale states and per-mode empty-state
 * content, each built fresh on every call. A pair check decides whether two photos can be compared
 * by weight, and a formatter renders grams to one decimal place.
 */
package com.cysarel.app.domain.workspace

import java.util.Locale

/**
 * The two weighted photos, 240 g before and 120 g after, pass the pair check; the unweighted one
 * is denied whichever side it is on.
 */
fun defaultWorkspaceFixturePhotos(): List<WorkspaceFixturePhoto> {
    return listOf(
        WorkspaceFixturePhoto(
            id = "fixture-before-240",
            label = "Fixture before bowl",
            role = WorkspaceFixturePhotoRole.Before,
            weightGrams = 240.0,
            status = "Cached recognition retained during undo",
        ),
        WorkspaceFixturePhoto(
            id = "fixture-after-120",
            label = "Fixture after bowl",
            role = WorkspaceFixturePhotoRole.After,
            weightGrams = 120.0,
            status = "Cached recognition retained during undo",
        ),
        WorkspaceFixturePhoto(
            id = "fixture-unweighted-side",
            label = "Fixture unweighted snack",
            role = WorkspaceFixturePhotoRole.Unassigned,
            weightGrams = null,
            status = "Cached recognition retained during undo",
        ),
    )
}

fun validateWorkspaceFixturePair(
    source: WorkspaceFixturePhoto,
    target: WorkspaceFixturePhoto,
): WorkspacePairValidationResult {
    // Branches run top to bottom, so a pair with no weights gets the combined message instead of
    // the source-only one.
    return when {
        source.weightGrams == null && target.weightGrams == null -> {
            WorkspacePairValidationResult.Denied("Both photos need weight to calculate nutrition.")
        }

        source.weightGrams == null -> {
            WorkspacePairValidationResult.Denied("Source photo has no weight. Please add weight first.")
        }

        target.weightGrams == null -> {
            WorkspacePairValidationResult.Denied("Target photo has no weight. Please add weight first.")
        }

        // Both weights are known here; equal weights pass, so 240 before and 240 after is allowed,
        // while 120 before and 240 after is denied.
        target.weightGrams > source.weightGrams -> {
            WorkspacePairValidationResult.Denied("After photo weight cannot be greater than before photo weight.")
        }

        else -> WorkspacePairValidationResult.Allowed
    }
}

/**
 * Only the connected fixture has a live reading; the unavailable one reports 0.0 grams and the
 * searching one null.
 */
fun workspaceScaleInfoFixtures(): List<WorkspaceScaleInfoFixture> {
    return listOf(
        WorkspaceScaleInfoFixture(
            kind = WorkspaceScaleFixtureKind.Connected,
            title = "Live grams",
            value = "Scale ready",
            grams = 88.4,
            primaryAction = "Tare",
            secondaryAction = "Disconnect",
        ),
        WorkspaceScaleInfoFixture(
            kind = WorkspaceScaleFixtureKind.Searching,
            title = "Looking for scale",
            value = "Keep the scale awake nearby.",
            grams = null,
            primaryAction = "Connect",
            secondaryAction = "Stop Scan",
        ),
        WorkspaceScaleInfoFixture(
            kind = WorkspaceScaleFixtureKind.Unavailable,
            title = "Bluetooth off",
            value = "Turn on Bluetooth.",
            grams = 0.0,
            primaryAction = "Connect",
            secondaryAction = null,
        ),
    )
}

/**
 * The when covers every mode with no else branch, so a new mode constant fails to compile until it
 * gets an empty state here.
 */
fun emptyStateFor(mode: WorkspaceMode): WorkspaceEmptyState {
    return when (mode) {
        WorkspaceMode.Calorie -> WorkspaceEmptyState(
            label = "Calorie empty grid",
            title = "Click, Click, Swipe!",
            placeholders = listOf("Food photo slots local placeholder", "Barcode drop target local placeholder"),
        )

        WorkspaceMode.Recipe -> WorkspaceEmptyState(
            label = "Recipe empty grid",
            title = "No recipe photos yet",
            placeholders = listOf("Recipe cover local placeholder", "Ingredient photos local placeholder", "Recipe tools local placeholder"),
        )

        WorkspaceMode.Scale -> WorkspaceEmptyState(
            label = "Scale dashboard local placeholder",
            title = "Disconnected local fixture",
            placeholders = emptyList(),
        )
    }
}

fun formatWorkspaceGrams(value: Double): String {
    // Uses the device locale, so 88.4 renders as 88,4 where the comma is the decimal separator;
    // values round to one decimal.
    return String.format(Locale.getDefault(), "%.1f", value)
}
