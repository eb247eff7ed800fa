package com.cysarel.app.app.runtime

sealed interface CalbankRemoteEnvironmentLoadResult {
    data class Ready(val environment: CalbankRemoteEnvironment) : CalbankRemoteEnvironmentLoadResult

    /** The configuration is missing or unusable; reason says which value. */
    data class Invalid(val reason: String) : CalbankRemoteEnvironmentLoadResult
}
