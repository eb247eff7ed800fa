package com.cysarel.app.data.remote

import com.cysarel.app.domain.meals.MealSyncFailureKind

/**
 * kind classifies the failure; httpCode is nullable, so handlers must not assume a status
 * exists.
 */
class MealMutationGatewayException(
    val kind: MealSyncFailureKind,
    val httpCode: Int?,
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
