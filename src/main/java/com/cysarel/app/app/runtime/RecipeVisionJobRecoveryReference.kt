/*
 * Wraps the recipe vision job runtime's pending-job recovery as a callable that returns the
 * recovery runs found for one account id.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.RecipeVisionJobRecoveryRun
import com.cysarel.app.data.local.RecipeVisionJobRuntime
import java.util.UUID

internal class RecipeVisionJobRecoveryReference(
    private val receiver: RecipeVisionJobRuntime
) {
    suspend operator fun invoke(accountId: UUID): List<RecipeVisionJobRecoveryRun> = receiver.recoverPending(accountId)
}
