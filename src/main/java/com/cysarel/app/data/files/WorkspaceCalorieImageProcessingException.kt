/*
 * An exception for workspace calorie image processing failures, with a message and optional cause.
 */
package com.cysarel.app.data.files

class WorkspaceCalorieImageProcessingException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
