/*
 * Asks the persisted auth session runtime to refresh itself if it has expired at the given
 * instant, using the remote graph's auth-session gateway.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.auth.AuthSessionRefreshGateway
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.time.Instant

/**
 * The cast throws ClassCastException if authSession is not an AuthSessionRefreshGateway.
 */
internal suspend fun refreshAuthSessionIfExpired(
    runtime: PersistedAuthSessionRuntime,
    remote: CalbankRemoteGatewayGraph,
    instant: Instant,
): LocalAuthSessionState = runtime.refreshIfExpired(remote.authSession as AuthSessionRefreshGateway, instant)
