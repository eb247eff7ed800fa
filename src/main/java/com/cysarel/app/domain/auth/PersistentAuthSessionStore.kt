/*
 * Suspending read, write and clear of one saved session snapshot, where read may return null.
 */
package com.cysarel.app.domain.auth

interface PersistentAuthSessionStore {
    suspend fun read(): LocalAuthSessionSnapshot?
    suspend fun write(snapshot: LocalAuthSessionSnapshot)
    suspend fun clear()
}
