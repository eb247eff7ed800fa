/*
 * One selectable option; the subtitle defaults to null when omitted.
 */
package com.cysarel.app.features.entry

internal data class ChoiceOption(
    val id: String,
    val title: String,
    val emoji: String,
    val subtitle: String? = null,
)
