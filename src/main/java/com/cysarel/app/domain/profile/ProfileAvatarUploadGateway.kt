/*
 * Uploads avatar payloads for a user through a suspending call and returns the implementation's
 * string result.
 */
package com.cysarel.app.domain.profile

import java.util.UUID

interface ProfileAvatarUploadGateway {
    suspend fun upload(ownerUserId: UUID, payload: ProfileAvatarUploadPayload): String
}
