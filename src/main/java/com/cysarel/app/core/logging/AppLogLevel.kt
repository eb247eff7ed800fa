/*
 * Severity levels, declared debug through error; the lowercase names appear verbatim wherever name
 * is printed.
 */
package com.cysarel.app.core.logging

enum class AppLogLevel {
    debug,
    info,
    notice,
    warning,
    error,
}
