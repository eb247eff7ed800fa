/*
 * Pairs a numeric id with a callback that launches a request for a set of permission strings.
 */
package com.cysarel.app.app.runtime

internal data class HealthConnectPermissionRequesterRegistration(
    val id: Long,
    val launch: (Set<String>) -> Unit,
)
