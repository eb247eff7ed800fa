/*
 * Keeps the eight arguments navigateBack requires and implements () -> Unit so that call can be
 * passed around as a simple callback. Each invocation forwards the same captured objects in
 * declaration order.
 */
package com.cysarel.app.features.achievements

import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class NavigateBackFromTypographyDemo(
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
   * The state holders are passed through as references, not copies of their values, so every run
   * reads whatever they contain at that moment.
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
