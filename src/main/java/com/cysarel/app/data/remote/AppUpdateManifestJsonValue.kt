package com.cysarel.app.data.remote

/**
 * A value read by AppUpdateManifestJsonReader: strings and numbers (as their source text) are
 * kept, every other JSON value is OtherValue.
 */
internal sealed interface AppUpdateManifestJsonValue {
    data class StringValue(val value: String) : AppUpdateManifestJsonValue

    data class NumberValue(val raw: String) : AppUpdateManifestJsonValue

    data object OtherValue : AppUpdateManifestJsonValue
}
