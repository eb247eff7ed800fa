package com.cysarel.hcscaleble.api

/** Severity level for scale diagnostic log entries. */
public enum class ScaleLogLevel {
    /**
     * Declared least to most severe, so ordinal comparison follows severity.
     */
    INFO,
    WARNING,
    ERROR
}
