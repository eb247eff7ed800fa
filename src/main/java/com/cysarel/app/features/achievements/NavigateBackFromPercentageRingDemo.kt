/*
 * Holds the eight values navigateBack needs and implements () -> Unit so that call can be supplied
 * as an ordinary callback. Every invocation reuses the same captured objects, in declaration
 * order.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromPercentageRingDemo(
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
   * Only the holders are captured at construction. Their contents, such as the current destination
   * or prepared entry, are read through them each time this runs.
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
