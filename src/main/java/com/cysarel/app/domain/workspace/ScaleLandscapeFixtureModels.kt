/*
 * Builds fixed scale landscape fixture data: an empty state, a populated state with three
 * captures, and the list of scope limits the fixture declares. Every function takes no input and
 * builds its result only from literals, so each call returns the same content.
 */
package com.cysarel.app.domain.workspace

fun emptyScaleLandscapeFixtureState() = ScaleLandscapeFixtureState(emptyList())

/**
 * The three ids are distinct, and the time labels rise two minutes apart, from 08:42 to 08:46,
 * with weights increasing.
 */
fun populatedScaleLandscapeFixtureState() = ScaleLandscapeFixtureState(
    listOf(
        ScaleLandscapeCaptureFixture(
            id = "capture-001",
            timeLabel = "08:42",
            weightLabel = "42.0 g",
            note = "Stable reading local fixture"
        ),
        ScaleLandscapeCaptureFixture(
            id = "capture-002",
            timeLabel = "08:44",
            weightLabel = "88.4 g",
            note = "Accepted landscape capture fixture"
        ),
        ScaleLandscapeCaptureFixture(
            id = "capture-003",
            timeLabel = "08:46",
            weightLabel = "120.5 g",
            note = "History row local fixture"
        )
    )
)

/**
 * Returns seven fixed statements about what the fixture does not do, given as plain strings.
 */
fun scaleLandscapeForbiddenScopeLabels(): List<String> = listOf(
    "No BLE transport",
    "No hardware scale connection",
    "No backend call",
    "No auth session mutation",
    "No billing transaction",
    "No Room schema change",
    "No production scale persistence"
)
