/*
 * Names the four results of a profile sync, logged by name.
 */
package com.cysarel.app.data.local

enum class ProfileSyncOutcome {
    MissingLocalProfile,
    PulledRemote,
    PushedLocal,
    AlreadyCurrent,
}
