/*
 * Records structured diagnostic events as one JSON object per line in an app-private file, mirrors
 * each one to logcat, and reads or exports them back. event is the single write path: it folds
 * many alias parameters into one AppLogEvent, redacts metadata values whose keys are in a fixed
 * sensitive set, appends the JSON line, then writes logcat. recent parses the newest lines back
 * into display events, clear deletes the file, and export wraps device info and every stored line
 * into one JSON document in the cache directory. The writing, reading, clearing and exporting
 * methods are synchronized on the logger instance.
 */
package com.cysarel.app.core.logging

import android.content.Context
import android.util.Log
import com.cysarel.app.core.device.DeviceInfo
import java.io.File
import java.time.Instant
import java.util.Locale
import java.util.UUID
import org.json.JSONObject

class AppLogger(private val context: Context) {
  private val appContext: Context = context.applicationContext
  private val logDirectory: File = File(appContext.filesDir, "diagnostics")
  /**
   * Each line holds exactly one event; recent and export depend on this, and escapeJson turns
   * every newline in keys and values into an escape, so a JSON line never spans two lines.
   */
  private val logFile: File = File(logDirectory, "calbank-local-logs.jsonl")

  /**
   * Each canonical field takes the first non-null of its aliases in a fixed order, for example
   * result ?: outcome ?: status ?: operationId, so an explicit canonical argument always wins over
   * its aliases.
   */
  @Synchronized
  fun event(
    category: AppLogCategory = AppLogCategory.App,
    level: AppLogLevel = AppLogLevel.info,
    feature: String? = null,
    stage: String? = null,
    result: String? = null,
    correlationId: String? = null,
    attempt: Int? = null,
    error: String? = null,
    humanMessage: String? = null,
    metadata: Map<String, String?> = emptyMap(),
    // Other names that callers give the same fields.
    subsystem: String? = null, area: String? = null, surface: String? = null, event: String? = null,
    source: String? = null, endpoint: String? = null, domain: String? = null, name: String? = null,
    screen: String? = null, caller: String? = null, context: String? = null, component: String? = null,
    operation: String? = null, operationName: String? = null, command: String? = null, phase: String? = null,
    subject: String? = null, action: String? = null, outcome: String? = null, status: String? = null,
    operationId: String? = null, entityId: String? = null, aggregateId: String? = null, sourceId: String? = null,
    attemptNumber: Int? = null, attemptCount: Int? = null, errorSummary: String? = null,
    errorDetails: String? = null, errorCategory: String? = null, errorCode: String? = null,
    errorMessage: String? = null, failureSummary: String? = null, diagnostic: String? = null,
    debugDetails: String? = null, message: String? = null, statusMessage: String? = null,
    userPresentableMessage: String? = null, extras: Map<String, String?>? = null,
    fields: Map<String, String?>? = null, safeMetadata: Map<String, String?>? = null,
    payload: Map<String, String?>? = null, attributes: Map<String, String?>? = null,
    details: Map<String, String?>? = null, diagnosticData: Map<String, String?>? = null,
  ): AppLogEvent {
    // The first two names given are the feature and the stage; a third, with no result, is the result.
    val names = listOfNotNull(feature, subsystem, area, surface, event, source, endpoint, domain, name, screen,
      caller, context, component, operation, operationName, command, phase, subject, stage, action)
    // Maps merge left to right with +, so on a duplicate key the later map wins (diagnosticData
    // overrides metadata); null values are dropped before merging, then blank keys are removed and
    // sensitive keys redacted.
    val sanitizedMetadata = sanitizeMetadata(
      listOfNotNull(metadata, extras, fields, safeMetadata, payload, attributes, details, diagnosticData)
        .fold(emptyMap<String, String>()) { all, map -> all + map.filterValues { it != null }.mapValues { it.value!! } },
    )
    // Example: feature="sync", operation="upload", action="retry" give names [sync, upload,
    // retry], so feature=sync, stage=upload and, with result, outcome, status and operationId all
    // null, result=retry; with no names the defaults app, event and recorded apply. The stage
    // argument is only used when fewer than two earlier names are given. A blank correlation id
    // becomes null.
    val event =
      AppLogEvent(
        id = UUID.randomUUID().toString(),
        timestamp = Instant.now().toString(),
        category = category,
        level = level,
        feature = names.firstOrNull() ?: "app",
        stage = names.getOrNull(1) ?: "event",
        result = result ?: outcome ?: status ?: operationId ?: names.getOrNull(2) ?: "recorded",
        correlationId = (correlationId ?: entityId ?: aggregateId ?: sourceId)?.takeIf { it.isNotBlank() },
        attempt = attempt ?: attemptNumber ?: attemptCount,
        error = (error ?: errorSummary ?: errorDetails ?: errorCategory ?: errorCode ?: errorMessage
          ?: failureSummary ?: diagnostic ?: debugDetails)?.let { sanitize(it, "error") },
        humanMessage = (humanMessage ?: message ?: statusMessage ?: userPresentableMessage)?.let { sanitize(it, "message") },
        metadata = sanitizedMetadata,
      )

    // appendText opens and closes the file for each event; if the write throws, the exception
    // leaves event before the logcat line is written.
    logDirectory.mkdirs()
    logFile.appendText(event.toJson() + "\n")
    writeAndroidLog(event)
    return event
  }

  fun info(feature: String, message: String): AppLogEvent = scoped(feature, "info").info(message)

  /** A logger bound to one feature and stage. */
  fun scoped(feature: String, stage: String): Scoped = Scoped(feature, stage)

  /**
   * Holds a reference to the outer logger, so every call goes through event and shares its lock,
   * redaction and file.
   */
  inner class Scoped(private val feature: String, private val stage: String) {
    fun debug(message: String) = event(level = AppLogLevel.debug, feature = feature, stage = stage, humanMessage = message)

    fun info(message: String) = event(feature = feature, stage = stage, humanMessage = message)

    // The throwable is reduced to its cause-chain summary and the event is forced to level error
    // with result "failed".
    fun error(error: Throwable, message: String) =
      event(level = AppLogLevel.error, feature = feature, stage = stage, result = "failed",
        error = error.toDiagnosticSummary(), humanMessage = message)
  }

  @Synchronized
  fun recent(limit: Int = 8): List<AppLogEvent> {
    if (!logFile.exists()) return emptyList()
    // Takes the last limit lines and reverses them so the newest comes first; index counts within
    // that tail, so jsonl-0 is the oldest returned line and ids shift between calls. A limit of 0
    // gives an empty list and a negative one makes takeLast throw.
    return logFile.readLines().takeLast(limit).mapIndexed { index, line -> line.toDisplayEvent(index) }.asReversed()
  }

  @Synchronized
  fun clear() {
    // Only the file is deleted; the directory stays, and the logcat notice is written even when
    // there was nothing to delete.
    if (logFile.exists()) {
      logFile.delete()
    }
    Log.i(Tag, "Local diagnostics logs cleared")
  }

  fun exportDebugPackage(device: DeviceInfo, includeLogs: Boolean): File = export(device, includeLogs)

  @Synchronized
  fun export(deviceInfo: DeviceInfo, includeLogs: Boolean = true): File {
    val exportDir = File(appContext.cacheDir, "diagnostics-exports").apply { mkdirs() }
    val exportFile = File(exportDir, "calbank-diagnostics-${System.currentTimeMillis()}.json")
    // With includeLogs false or no file yet, the events array is written empty.
    val eventsJson = if (includeLogs && logFile.exists()) logFile.readText().trim() else ""

    exportFile.writeText(
      buildString {
        appendLine("{")
        appendLine("  \"exported_at\": \"${Instant.now().toString().escapeJson()}\",")
        appendLine("  \"device\": ${deviceInfo.toJson()},")
        appendLine("  \"supabase_pulse\": \"local-only placeholder; no Supabase client is connected in AND-004\",")
        append("  \"events\": [")
        if (eventsJson.isNotBlank()) {
          appendLine()
          // Stored lines are inserted as written, one indented array element each, without being
          // re-parsed.
          eventsJson.lineSequence().joinToString(",\n") { "    $it" }.let { append(it) }
          appendLine()
          append("  ")
        }
        appendLine("]")
        append("}")
      },
    )
    return exportFile
  }

  /**
   * The authorization metadata key is in the sensitive set, so the stored and logged event shows
   * <redacted> in its place while bridge is kept.
   */
  fun recordBootstrapSample(): AppLogEvent =
    event(
      category = AppLogCategory.Supabase,
      level = AppLogLevel.notice,
      feature = "diagnostics",
      stage = "bootstrap",
      result = "local-only",
      correlationId = "and-004",
      attempt = 1,
      humanMessage = "Supabase Pulse bridge is represented locally only on Android diagnostics.",
      metadata =
        mapOf(
          "authorization" to "Bearer sample-token",
          "bridge" to "not-connected",
        ),
    )

  /**
   * Blank keys are dropped; each remaining value is passed to sanitize with its own key.
   */
  private fun sanitizeMetadata(metadata: Map<String, String>): Map<String, String> =
    metadata
      .filterKeys { it.isNotBlank() }
      .mapValues { (key, value) -> sanitize(value, key) }

  private fun writeAndroidLog(event: AppLogEvent) {
    val message =
      buildString {
        append("${event.feature}/${event.stage} result=${event.result}")
        event.error?.let { append(" error=$it") }
        event.humanMessage?.let { append(" message=$it") }
        append(" metadata=${event.metadata}")
      }
    // notice has no logcat level of its own and is written at info.
    when (event.level) {
      AppLogLevel.debug -> Log.d(Tag, message)
      AppLogLevel.info, AppLogLevel.notice -> Log.i(Tag, message)
      AppLogLevel.warning -> Log.w(Tag, message)
      AppLogLevel.error -> Log.e(Tag, message)
    }
  }

  /**
   * Every appendField writes a trailing ", " and metadata comes last without one, so no comma
   * dangles; optional fields are omitted rather than written as null, and attempt is written as a
   * bare number.
   */
  private fun AppLogEvent.toJson(): String =
    buildString {
      append("{")
      appendField("id", id)
      appendField("timestamp", timestamp)
      appendField("category", category.label)
      appendField("level", level.name)
      appendField("feature", feature)
      appendField("stage", stage)
      appendField("result", result)
      correlationId?.let { appendField("correlation_id", it) }
      attempt?.let { appendField("attempt", it) }
      error?.let { appendField("error", it) }
      humanMessage?.let { appendField("message", it) }
      append("\"metadata\": {")
      append(metadata.entries.joinToString(", ") { "\"${it.key.escapeJson()}\": \"${it.value.escapeJson()}\"" })
      append("}")
      append("}")
    }

  private fun StringBuilder.appendField(
    key: String,
    value: String,
  ) {
    append("\"${key.escapeJson()}\": \"${value.escapeJson()}\", ")
  }

  private fun StringBuilder.appendField(
    key: String,
    value: Int,
  ) {
    append("\"${key.escapeJson()}\": $value, ")
  }

  /**
   * A line that does not parse still yields an event built from the defaults; category, level,
   * correlation id, attempt and error are not read back, so every display event shows App and
   * info.
   */
  private fun String.toDisplayEvent(index: Int): AppLogEvent {
    val json = runCatching { JSONObject(this) }.getOrNull()
    return AppLogEvent(
      id = "jsonl-$index",
      timestamp = json?.optString("timestamp").orEmpty().ifBlank { "recorded" },
      category = AppLogCategory.App,
      level = AppLogLevel.info,
      feature = json?.optString("feature").orEmpty().ifBlank { "diagnostics" },
      stage = json?.optString("stage").orEmpty().ifBlank { "local" },
      result = json?.optString("result").orEmpty().ifBlank { "recorded" },
      correlationId = null, attempt = null, error = null,
      humanMessage = json?.optString("message")?.takeIf { it.isNotBlank() },
      metadata = json?.optJSONObject("metadata")?.toMetadata().orEmpty(),
    )
  }

  /**
   * optString turns non-string values into their string form, so nested values come back as text.
   */
  private fun JSONObject.toMetadata(): Map<String, String> =
    keys()
      .asSequence()
      .associateWith { key -> optString(key) }

  private fun DeviceInfo.toJson(): String =
    """
    {
        "install_id_hash": "${installIdDisplay.escapeJson()}",
        "platform": "${platform.escapeJson()}",
        "os_version": "${osVersion.escapeJson()}",
        "sdk_level": $sdkLevel,
        "app_version_name": "${appVersionName.escapeJson()}",
        "app_version_code": $appVersionCode,
        "manufacturer": "${manufacturer.escapeJson()}",
        "model": "${model.escapeJson()}",
        "locale": "${locale.escapeJson()}",
        "timezone": "${timezone.escapeJson()}"
    }
    """.trimIndent()

  private fun String.escapeJson(): String =
    replace("\\", "\\\\")
      .replace("\"", "\\\"")
      .replace("\n", "\\n")
      .replace("\r", "\\r")
      .replace("\t", "\\t")
      .replace(Regex("[\\u0000-\\u001f]")) { "\\u%04x".format(Locale.US, it.value[0].code) }

  companion object {
    private const val Tag = "CalbankDiagnostics"
    private const val RedactedValue = "<redacted>"

    private val SensitiveMetadataKeys =
      setOf(
        "authorization",
        "auth",
        "token",
        "access_token",
        "refresh_token",
        "session",
        "session_id",
        "cookie",
        "set_cookie",
        "raw_image_bytes",
        "image_bytes",
        "before_image_bytes",
        "after_image_bytes",
      )

    fun sanitize(
      value: String,
      key: String?,
    ): String {
      // Keys are lowercased with hyphens turned into underscores, so Set-Cookie matches
      // set_cookie; matching is exact, so a null key or a key like x_auth_token is never redacted,
      // and the value itself is never inspected.
      val normalizedKey = key?.lowercase(Locale.US)?.replace("-", "_")
      if (normalizedKey in SensitiveMetadataKeys) {
        return RedactedValue
      }
      return value
    }
  }
}
