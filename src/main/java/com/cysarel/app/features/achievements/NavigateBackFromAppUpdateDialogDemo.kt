/*
 * Wraps one call to this package's navigateBack as a () -> Unit by holding its eight arguments, so
 * the call can be handed over as a plain callback. Every invoke forwards the same objects in their
 * declaration order.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromAppUpdateDialogDemo(
  private val destinationDelegate: MutableState<AchievementsDestination>,
  private val entryPreparationJob: MutableState<Job?>,
  private val ownerUserId: UUID,
  private val scope: CoroutineScope,
  private val preparedEntryDelegate: MutableState<AchievementsPreparedEntry?>,
  private val entryLoader: AchievementsEntryLoader,
  private val authSessionRuntime: PersistedAuthSessionRuntime,
  private val runtime: CalbankAppRuntime,
) : () -> Unit {
  /**
   * The MutableState holders are passed as references, so navigateBack sees the destination, job
   * and prepared entry they hold when invoked, not when constructed.
   */
  override fun invoke() {
    navigateBack(
    destinationDelegate,
    entryPreparationJob,
    ownerUserId,
    scope,
    preparedEntryDelegate,
    entryLoader,
    authSessionRuntime,
    runtime,
  )
  }
}
