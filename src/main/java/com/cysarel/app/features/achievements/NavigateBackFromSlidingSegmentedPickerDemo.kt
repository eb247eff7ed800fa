/*
 * Captures the arguments of this package's navigateBack and presents the call as a parameterless
 * function, so it fits any () -> Unit slot. Each call passes the same eight objects in declaration
 * order.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromSlidingSegmentedPickerDemo(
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
   * The destination, job and prepared-entry holders are forwarded as live references. navigateBack
   * therefore sees their contents at invocation time, and the job holder may hold null.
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
