/*
 * Refreshes the linked email for the owner UUID; a null runtime makes this a no-op.
 */
package com.cysarel.app.features.billing

import com.cysarel.app.app.lifecycle.AuthenticatedLinkedEmailRuntime
import java.util.UUID

internal suspend fun refreshLinkedEmail(
    linkedEmailRuntime: AuthenticatedLinkedEmailRuntime?,
    owner: UUID,
) {
    linkedEmailRuntime?.refresh(owner)
}
