/*
 * Outcome of a share attempt; both cases carry the file's absolute path and Failed adds the error
 * text.
 */
package com.cysarel.app.core.logging

sealed interface ShareDiagnosticsResult {
  val path: String

  data class Started(override val path: String) : ShareDiagnosticsResult

  data class Failed(
    override val path: String,
    val reason: String,
  ) : ShareDiagnosticsResult
}
