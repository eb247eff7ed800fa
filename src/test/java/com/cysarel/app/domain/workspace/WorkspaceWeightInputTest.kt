/*
 * Checks how free text becomes a gram weight or one of the error results.
 */
package com.cysarel.app.domain.workspace

import org.junit.Assert.assertEquals
import org.junit.Test

class WorkspaceWeightInputTest {
    @Test
    fun weightInputIsParsedInGrams() {
        assertEquals(WorkspaceWeightInputResult.Valid(120.5), parseWorkspaceWeightInput(" 120.5 "))
        // Negative zero is accepted, since it is not below zero.
        assertEquals(WorkspaceWeightInputResult.Valid(-0.0), parseWorkspaceWeightInput("-0.0"))
        assertEquals(WorkspaceWeightInputResult.Empty, parseWorkspaceWeightInput("  "))
        assertEquals(WorkspaceWeightInputResult.InvalidNumber, parseWorkspaceWeightInput("12 g"))
        // Infinity parses as a number but is rejected as non-finite rather than invalid.
        assertEquals(WorkspaceWeightInputResult.NonFinite, parseWorkspaceWeightInput("Infinity"))
        assertEquals(WorkspaceWeightInputResult.Negative, parseWorkspaceWeightInput("-3"))
        assertEquals("Weight cannot be negative.", parseWorkspaceWeightInput("-3").userMessage())
    }
}
