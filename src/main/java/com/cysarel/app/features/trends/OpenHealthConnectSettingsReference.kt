/*
 * Wraps a CalbankAppRuntime receiver as a zero-argument Boolean function that calls its
 * openHealthConnectSettings method, and carries the reference metadata that Kotlin reflection
 * reads.
 */
package com.cysarel.app.features.trends

import com.cysarel.app.app.runtime.CalbankAppRuntime
import kotlin.jvm.internal.FunctionReferenceImpl

internal class OpenHealthConnectSettingsReference(receiver: Any) :
    FunctionReferenceImpl(
        0,
        receiver,
        CalbankAppRuntime::class.java,
        "openHealthConnectSettings",
        "openHealthConnectSettings()Z",
        0,
    ),
    Function0<Boolean> {
    /**
     * The receiver must be a CalbankAppRuntime, or invoke throws ClassCastException.
     */
    override fun invoke(): Boolean = (receiver as CalbankAppRuntime).openHealthConnectSettings()
}
