package com.cysarel.hcscaleble.api

/**
 * Callback for scale diagnostic log entries.
 */
public fun interface ScaleLogListener {
    /**
     * Its only abstract method, so a lambda can implement this listener.
     */
    public fun onLog(message: String, level: ScaleLogLevel)
}
