/*
 * Shares one diagnostics file with other apps: it turns the file into a content URI through a
 * FileProvider authority, sends it in a chooser intent, and reports Started or Failed with the
 * file's path.
 */
package com.cysarel.app.core.logging

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

class DiagnosticsShare(private val context: Context) {
  fun share(file: File): ShareDiagnosticsResult {
    // This runs before runCatching, so an exception from getUriForFile, such as for a file outside
    // the provider's paths, reaches the caller instead of becoming Failed.
    val uri =
      FileProvider.getUriForFile(
        context,
        "com.cysarel.app.diagnostics.fileprovider",
        file,
      )
    val intent =
      Intent(Intent.ACTION_SEND).apply {
        type = "application/json"
        putExtra(Intent.EXTRA_SUBJECT, "CalBank diagnostics logs")
        putExtra(Intent.EXTRA_STREAM, uri)
        // The context need not be an Activity, and starting an activity from a non-Activity
        // context requires a new task.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      }

    return runCatching {
      context.startActivity(Intent.createChooser(intent, "Share diagnostics logs").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      ShareDiagnosticsResult.Started(file.absolutePath)
    }.getOrElse { failure ->
      ShareDiagnosticsResult.Failed(
        path = file.absolutePath,
        reason = failure.message ?: failure::class.java.simpleName,
      )
    }
  }
}
