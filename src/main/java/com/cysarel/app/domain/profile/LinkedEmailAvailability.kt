/*
 * Availability given by the Loaded event and stored in the linked email state.
 */
package com.cysarel.app.domain.profile

enum class LinkedEmailAvailability {
    Available,
    Unavailable,
}
