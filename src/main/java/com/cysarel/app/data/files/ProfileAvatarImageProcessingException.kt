/*
 * Signals that a profile avatar image could not be turned into an upload payload.
 */
package com.cysarel.app.data.files

class ProfileAvatarImageProcessingException(
    message: String,
    cause: Throwable? = null,
) : Exception(message, cause)
