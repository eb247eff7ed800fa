/*
 * Tells whether shown profile data is synchronized or still waiting to sync.
 */
package com.cysarel.app.features.profile

enum class AuthenticatedProfileSyncStatus {
    Synchronized,
    PendingSync
}
