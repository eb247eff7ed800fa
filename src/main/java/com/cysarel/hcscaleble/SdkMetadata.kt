/*
 * Holds two compile-time string constants: the artifact version and the protocol baseline.
 */
package com.cysarel.hcscaleble

object SdkMetadata {
    const val artifactVersion = "0.1.0"

    const val protocolBaseline = "ios-v1.2.0"
}
