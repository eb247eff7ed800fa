/*
 * Pairs a linked-email availability value with a list of email address strings.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.profile.LinkedEmailAvailability

data class LinkedEmailRemoteList(
    val availability: LinkedEmailAvailability,
    val emails: List<String>,
)
