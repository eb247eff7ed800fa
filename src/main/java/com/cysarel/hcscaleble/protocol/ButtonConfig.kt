/*
 * Holds a button configuration result: a status code, a version, an enable flag, and for each
 * gesture the raw action code next to its decoded ButtonAction, which is null when the code is not
 * recognised.
 */
package com.cysarel.hcscaleble.protocol

data class ButtonConfig(
    val statusCode: Int,
    val version: Int,
    val enabled: Boolean,
    val singleActionCode: Int,
    val singleAction: ButtonAction?,
    val doubleActionCode: Int,
    val doubleAction: ButtonAction?,
    val longActionCode: Int,
    val longAction: ButtonAction?,
    val multiClickActionCode: Int,
    val multiClickAction: ButtonAction?,
    val multiClicksMin: Int,
) {
    /**
     * Only status code 0 counts as success.
     */
    val isSuccess: Boolean
        get() = statusCode == 0
}
