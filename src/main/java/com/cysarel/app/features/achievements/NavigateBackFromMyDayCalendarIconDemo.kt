/*
 * Binds the arguments of this package's navigateBack into a () -> Unit, so the call can be passed
 * wherever a parameterless callback is taken. Each invoke forwards the same eight captured objects
 * unchanged.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromMyDayCalendarIconDemo(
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
   * navigateBack receives the MutableState objects rather than snapshots of their values, so
   * whatever they hold at call time is what it works with, and a null job is possible.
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
