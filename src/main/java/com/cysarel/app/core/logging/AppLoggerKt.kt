/*
 * Flattens a throwable and its causes into one line such as "IOException: timeout <-
 * SocketException: reset", stopping after maxDepth entries or when a throwable repeats.
 */
@file:JvmName("AppLoggerKt")

package com.cysarel.app.core.logging

fun Throwable.toDiagnosticSummary(maxDepth: Int = 6): String {
  val parts = mutableListOf<String>()
  val seen = mutableSetOf<Throwable>()
  var current: Throwable? = this
  while (current != null && parts.size < maxDepth && seen.add(current)) {
    parts +=
      buildString {
        append(current::class.simpleName ?: "Throwable")
        current.message?.takeIf { it.isNotBlank() }?.let { append(": $it") }
      }
    current = current.cause
  }
  return parts.joinToString(" <- ")
}
