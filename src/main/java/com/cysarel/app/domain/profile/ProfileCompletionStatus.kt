/*
 * Holds a completion result and turns it into a label, for example "Incomplete: name, birthday".
 */
package com.cysarel.app.domain.profile

data class ProfileCompletionStatus(
    val isComplete: Boolean,
    val missingFields: Set<String>
) {
    val displayLabel: String
        get() = if (isComplete) {
            "Complete"
        } else {
            "Incomplete: ${missingFields.joinToString()}"
        }
}
