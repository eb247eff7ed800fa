/*
 * Runs on-demand network and session diagnostics and publishes progress through a StateFlow of run
 * states. A run checks the device network, then the local auth session, then probes each
 * configured service target in list order, first with a raw TCP connect and then with an HTTP GET.
 * After each step it emits a partial report. A run can also target a single check, keeping the
 * earlier results for everything else. A mutex lets only one run proceed at a time, and callers
 * that arrive while a run holds it return without waiting.
 */
package com.cysarel.app.data.diagnostics

import com.cysarel.app.app.runtime.CalbankRemoteEnvironment
import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.diagnostics.DeviceNetworkState
import com.cysarel.app.domain.diagnostics.DiagnosticsServiceTarget
import com.cysarel.app.domain.diagnostics.NetworkSessionDiagnosticsReport
import com.cysarel.app.domain.diagnostics.ServiceDiagnostics
import com.cysarel.app.domain.diagnostics.ServiceReachability
import com.cysarel.app.domain.diagnostics.SessionDiagnostics
import com.cysarel.app.domain.diagnostics.SessionDiagnosticsStatus
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NoRouteToHostException
import java.net.Socket
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.security.cert.CertificateException
import java.time.Clock
import java.time.Instant
import java.util.concurrent.CancellationException
import javax.net.ssl.SSLException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import okhttp3.Call
import okhttp3.Request

/**
 * When remoteEnvironment is null, the backend and Supabase targets have no URI and the two
 * manifest targets use fixed fallback URIs. When authSessionRuntime is null, the session always
 * reports SignedOut. The clock only stamps timestamps, while durations use System.nanoTime.
 */
class NetworkSessionDiagnosticsRuntime(
    private val networkStateProvider: NetworkStateProvider,
    private val remoteEnvironment: CalbankRemoteEnvironment?,
    private val authSessionRuntime: PersistedAuthSessionRuntime?,
    private val callFactory: Call.Factory,
    private val clock: Clock = Clock.systemUTC(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * Only tryLock is used on this mutex, so a second caller is dropped rather than queued.
     */
    private val mutex = Mutex()

    /**
     * Moves from NeverRun through Running snapshots to Complete or Failed. Cancellation sends it
     * back to the last Complete report, or to NeverRun if there is none.
     */
    private val mutableState = MutableStateFlow<NetworkSessionDiagnosticsRunState>(
        NetworkSessionDiagnosticsRunState.NeverRun,
    )

    val state: StateFlow<NetworkSessionDiagnosticsRunState> = mutableState.asStateFlow()

    /**
     * Built once at construction, so remoteEnvironment is read for targets only at that point.
     */
    val serviceTargets: List<DiagnosticsServiceTarget> = buildServiceTargets()

    suspend fun run() {
        run(null)
    }

    /**
     * A null serviceId runs everything. DeviceCheckId, SessionCheckId or a target id runs that
     * single check. Any other id returns at once, with no state change.
     */
    suspend fun run(serviceId: String?) {
        if (serviceId != null &&
            serviceId != DeviceCheckId &&
            serviceId != SessionCheckId &&
            serviceTargets.none { target -> target.id == serviceId }
        ) {
            return
        }

        // A run already in progress wins; concurrent requests are dropped.
        if (!mutex.tryLock()) return

        // The earlier results come only from a Complete state. After a Failed run they are null,
        // so a single-service run then shows every other check as not checked.
        val previousReport = (mutableState.value as? NetworkSessionDiagnosticsRunState.Complete)?.report

        try {
            // Socket connects, DNS lookups and execute() all block, so the whole run moves to the
            // IO dispatcher.
            val report = withContext(ioDispatcher) {
                runInternal(
                    serviceId = serviceId,
                    previousReport = previousReport,
                    onPartialReport = { report, activeServiceId ->
                        mutableState.value = NetworkSessionDiagnosticsRunState.Running(
                            serviceId = serviceId,
                            report = report,
                            targetId = activeServiceId,
                        )
                    },
                )
            }
            mutableState.value = NetworkSessionDiagnosticsRunState.Complete(report)
        } catch (error: CancellationException) {
            // Restore the last completed state before propagating cancellation.
            mutableState.value = previousReport?.let(NetworkSessionDiagnosticsRunState::Complete)
                ?: NetworkSessionDiagnosticsRunState.NeverRun
            throw error
        } catch (error: Exception) {
            mutableState.value = NetworkSessionDiagnosticsRunState.Failed(
                safeFailureDetail(error),
            )
        } finally {
            // Reached only after tryLock succeeded, so the unlock always matches a lock held by
            // this call.
            mutex.unlock()
        }
    }

    /**
     * Builds the report step by step and calls onPartialReport before and after each probe. The
     * second argument is the id about to be checked next, or null once nothing remains.
     */
    private fun runInternal(
        serviceId: String?,
        previousReport: NetworkSessionDiagnosticsReport?,
        onPartialReport: (NetworkSessionDiagnosticsReport, String?) -> Unit,
    ): NetworkSessionDiagnosticsReport {
        val startedAt = Instant.now(clock)
        val startedNanos = System.nanoTime()

        // A session-only run reuses the earlier device state instead of querying it again.
        // StateUnavailable is used when there is nothing earlier to reuse.
        val deviceNetwork = if (serviceId == SessionCheckId) {
            previousReport?.deviceNetwork ?: DeviceNetworkState.StateUnavailable
        } else {
            networkStateProvider.currentState()
        }

        // The session is re-evaluated on full runs and session-only runs. Other runs reuse the
        // earlier result or a signed-out placeholder with detail left at its default.
        val session = if (serviceId == null || serviceId == SessionCheckId) {
            sessionDiagnostics(Instant.now(clock))
        } else {
            previousReport?.session ?: SessionDiagnostics(
                status = SessionDiagnosticsStatus.SignedOut,
                persistedIdentityPresent = false,
                accessTokenPresent = false,
                accessTokenExpired = null,
            )
        }

        // Single-service runs keep the previous results for every other service.
        val services = serviceTargets.map { target ->
            if (serviceId == null || previousReport == null) {
                notCheckedService(target)
            } else {
                previousReport.services.firstOrNull { service ->
                    service.id == target.id
                } ?: notCheckedService(target)
            }
        }

        // The checked flags stay true once set. For example, a device-only run after a full run
        // keeps sessionChecked true from the earlier report.
        var report = NetworkSessionDiagnosticsReport(
            startedAt = startedAt,
            elapsedMilliseconds = elapsedSince(startedNanos),
            deviceNetwork = deviceNetwork,
            deviceChecked = serviceId == null ||
                serviceId == DeviceCheckId ||
                previousReport?.deviceChecked == true,
            session = session,
            sessionChecked = serviceId == null ||
                serviceId == SessionCheckId ||
                previousReport?.sessionChecked == true,
            services = services,
        )
        // The first snapshot carries the requested serviceId, which may be DeviceCheckId,
        // SessionCheckId or null, as the active id.
        onPartialReport(report, serviceId)

        // Device and session checks are already settled in the snapshot above, so no service probe
        // runs.
        if (serviceId == DeviceCheckId || serviceId == SessionCheckId) {
            return report
        }

        // The index is valid in report.services because that list was mapped from serviceTargets
        // in the same order.
        for ((index, target) in serviceTargets.withIndex()) {
            if (serviceId != null && target.id != serviceId) continue

            onPartialReport(report, target.id)

            val diagnostics = when {
                target.uri == null -> {
                    ServiceDiagnostics(
                        id = target.id,
                        label = target.label,
                        host = null,
                        scheme = null,
                        reachability = ServiceReachability.NotConfigured,
                        detail = "Not configured",
                    )
                }

                // The target still has a URI here, so host and scheme are filled in even though
                // nothing is probed.
                deviceNetwork == DeviceNetworkState.NoNetwork -> {
                    ServiceDiagnostics(
                        id = target.id,
                        label = target.label,
                        host = target.uri.host,
                        scheme = target.uri.scheme,
                        reachability = ServiceReachability.SkippedBecauseNoNetwork,
                        detail = "Skipped because the device has no network",
                    )
                }

                else -> probe(target)
            }

            // Only the probed slot changes. The list is copied so earlier snapshots already
            // published keep their own values.
            report = report.copy(
                services = report.services.toMutableList().also { updatedServices ->
                    updatedServices[index] = diagnostics
                },
                elapsedMilliseconds = elapsedSince(startedNanos),
            )
            // Reports the next target that this run will actually probe. In a single-service run
            // that is normally null, because target ids are distinct.
            onPartialReport(
                report,
                serviceTargets
                    .drop(index + 1)
                    .firstOrNull { nextTarget -> serviceId == null || nextTarget.id == serviceId }
                    ?.id,
            )
        }

        return report
    }

    private fun notCheckedService(
        target: DiagnosticsServiceTarget,
    ): ServiceDiagnostics {
        return ServiceDiagnostics(
            id = target.id,
            label = target.label,
            host = target.uri?.host,
            scheme = target.uri?.scheme,
            reachability = ServiceReachability.NotChecked,
            detail = "Not checked",
        )
    }

    /**
     * The list order fixes the probe order and the positions in every report's services list.
     */
    private fun buildServiceTargets(): List<DiagnosticsServiceTarget> {
        val backendDiagnosticsUri = remoteEnvironment
            ?.backendBaseUri
            ?.let { base -> diagnosticEndpoint(base, BackendDiagnosticsPath) }
        val supabaseDiagnosticsUri = remoteEnvironment
            ?.supabaseProjectBaseUri
            ?.let { base -> diagnosticEndpoint(base, SupabaseDiagnosticsPath) }
        val stableManifestUri = remoteEnvironment
            ?.stableAppUpdateManifestUri
            ?: URI("https://download.acme.example/android/stable/manifest.json")
        val developmentManifestUri = remoteEnvironment
            ?.developmentAppUpdateManifestUri
            ?: URI("https://download.acme.example/android/dev/manifest.json")

        return listOf(
            DiagnosticsServiceTarget(
                id = BackendServiceId,
                label = "Acme Backend",
                uri = backendDiagnosticsUri,
            ),
            DiagnosticsServiceTarget(
                id = SupabaseServiceId,
                label = "Supabase",
                uri = supabaseDiagnosticsUri,
            ),
            DiagnosticsServiceTarget(
                id = "update-manifest-stable",
                label = "App Update · Stable",
                uri = stableManifestUri,
            ),
            DiagnosticsServiceTarget(
                id = "update-manifest-dev",
                label = "App Update · Dev",
                uri = developmentManifestUri,
            ),
        )
    }

    /**
     * Any query or fragment on the base is dropped. For example, a base path "/v1/" gives
     * "/v1/api/ping", and an empty path gives "/api/ping".
     */
    private fun diagnosticEndpoint(baseUri: URI, path: String): URI {
        val normalizedPath = baseUri.path.orEmpty().trimEnd('/') + path
        return URI(
            baseUri.scheme,
            baseUri.authority,
            normalizedPath,
            null,
            null,
        )
    }

    /**
     * Every failure from validation, the TCP connect or the HTTP call is caught and becomes a
     * reachability value plus a fixed detail text, so this method does not throw for those.
     */
    private fun probe(target: DiagnosticsServiceTarget): ServiceDiagnostics {
        val uri = target.uri ?: return ServiceDiagnostics(
            id = target.id,
            label = target.label,
            host = null,
            scheme = null,
            reachability = ServiceReachability.NotConfigured,
            detail = "Not configured",
        )
        val startedNanos = System.nanoTime()
        // InvalidTarget here is only a placeholder, because both the success path and the catch
        // path overwrite reachability.
        val base = ServiceDiagnostics(
            id = target.id,
            label = target.label,
            host = uri.host,
            scheme = uri.scheme,
            reachability = ServiceReachability.InvalidTarget,
        )

        return try {
            validateTarget(uri)
            // A raw TCP connect first separates DNS/connect failures from HTTP ones.
            resolveAndConnect(uri)
            val requestBuilder = Request.Builder()
                .url(uri.toString())
                .header(
                    "Accept",
                    "application/json, text/plain;q=0.5, */*;q=0.1",
                )

            // The publishable key header is added only for the Supabase target, and only when the
            // environment provides a key.
            if (target.id == SupabaseServiceId) {
                remoteEnvironment?.supabasePublishableKey?.let { publishableKey ->
                    requestBuilder.header("apikey", publishableKey)
                }
            }

            val request = requestBuilder.get().build()

            // use closes the response body whatever the status code.
            callFactory.newCall(request).execute().use { response ->
                val statusCode = response.code
                // 401 and 403 are checked first. For example, 302 gives Reachable, 403 gives
                // AuthenticationRequired, and 404 or 500 gives HttpError.
                val reachability = when {
                    statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
                        statusCode == HttpURLConnection.HTTP_FORBIDDEN -> {
                        ServiceReachability.AuthenticationRequired
                    }

                    statusCode in 200..399 -> ServiceReachability.Reachable

                    else -> ServiceReachability.HttpError
                }
                base.copy(
                    reachability = reachability,
                    httpStatus = statusCode,
                    elapsedMilliseconds = elapsedSince(startedNanos),
                    detail = when (reachability) {
                        ServiceReachability.Reachable -> "Service reachable"

                        ServiceReachability.AuthenticationRequired ->
                            "Service reachable; authentication required or rejected"

                        else -> "Service reachable; HTTP error"
                    },
                )
            }
        } catch (error: Exception) {
            // elapsedMilliseconds also covers the time spent before the failure, such as a slow
            // DNS lookup or connect timeout.
            base.copy(
                reachability = classify(error),
                elapsedMilliseconds = elapsedSince(startedNanos),
                detail = safeFailureDetail(error),
            )
        }
    }

    /**
     * A failed require throws IllegalArgumentException, which classify maps to InvalidTarget with
     * the detail "Target is invalid".
     */
    private fun validateTarget(uri: URI) {
        require(uri.isAbsolute && !uri.host.isNullOrBlank())
        require(
            "http".equals(uri.scheme, ignoreCase = true) ||
                "https".equals(uri.scheme, ignoreCase = true),
        )
        require(uri.userInfo == null && uri.fragment == null)
    }

    private fun resolveAndConnect(uri: URI) {
        val host = uri.host ?: throw IllegalArgumentException("Target host is missing")
        val port = when {
            uri.port != -1 -> uri.port
            "https".equals(uri.scheme, ignoreCase = true) -> 443
            else -> 80
        }
        val addresses = InetAddress.getAllByName(host)
        require(addresses.isNotEmpty()) { "No address resolved" }

        // Only the first resolved address is tried, with a 10-second connect timeout. The socket
        // is closed right after connecting and no data is sent.
        Socket().use { socket ->
            socket.connect(
                InetSocketAddress(addresses.first(), port),
                TransportTimeoutMilliseconds,
            )
        }
    }

    /**
     * Token presence and expiry come from the persisted session. In the Authenticated state they
     * come from the in-memory session carried by that state.
     */
    private fun sessionDiagnostics(now: Instant): SessionDiagnostics {
        val manager = authSessionRuntime
        val hasOwnerUserId = manager?.persistedOwnerUserId != null
        val storedSession = manager?.persistedSession
        val hasAccessToken = storedSession
            ?.accessToken
            ?.isNotBlank() == true

        // A missing runtime or state falls back to SignedOut, which reports no token and a null
        // expiry.
        return when (val state = manager?.state?.value ?: LocalAuthSessionState.SignedOut) {
            LocalAuthSessionState.Restoring -> {
                SessionDiagnostics(
                    status = SessionDiagnosticsStatus.Restoring,
                    persistedIdentityPresent = hasOwnerUserId,
                    accessTokenPresent = hasAccessToken,
                    accessTokenExpired = storedSession?.isExpiredAt(now),
                    detail = "Session restoration is in progress",
                )
            }

            is LocalAuthSessionState.Authenticated -> {
                val tokenPresent = state.session.accessToken.isNotBlank()
                val tokenExpired = state.session.isExpiredAt(now)
                SessionDiagnostics(
                    status = SessionDiagnosticsStatus.Authenticated,
                    persistedIdentityPresent = hasOwnerUserId,
                    accessTokenPresent = tokenPresent,
                    accessTokenExpired = tokenExpired,
                    detail = when {
                        // A blank token is reported before expiry, so a blank, expired token shows
                        // "Access token is missing".
                        !tokenPresent -> "Access token is missing"
                        tokenExpired -> "Access token is expired"
                        else -> "Access token is present and not expired"
                    },
                )
            }

            LocalAuthSessionState.SignedOut -> {
                SessionDiagnostics(
                    status = SessionDiagnosticsStatus.SignedOut,
                    persistedIdentityPresent = hasOwnerUserId,
                    accessTokenPresent = false,
                    accessTokenExpired = null,
                    detail = "No active local login session",
                )
            }

            is LocalAuthSessionState.Expired -> {
                // Expiry is fixed at true here instead of being computed against now.
                SessionDiagnostics(
                    status = SessionDiagnosticsStatus.Expired,
                    persistedIdentityPresent = hasOwnerUserId,
                    accessTokenPresent = hasAccessToken,
                    accessTokenExpired = true,
                    detail = "Local identity may remain available, but the access token is expired",
                )
            }

            is LocalAuthSessionState.RefreshFailed -> {
                SessionDiagnostics(
                    status = SessionDiagnosticsStatus.RefreshFailed,
                    persistedIdentityPresent = hasOwnerUserId,
                    accessTokenPresent = hasAccessToken,
                    accessTokenExpired = storedSession?.isExpiredAt(now),
                    detail = "Session refresh failed",
                )
            }

            is LocalAuthSessionState.ReauthenticationRequired -> {
                SessionDiagnostics(
                    status = SessionDiagnosticsStatus.ReauthenticationRequired,
                    persistedIdentityPresent = hasOwnerUserId,
                    accessTokenPresent = hasAccessToken,
                    accessTokenExpired = storedSession?.isExpiredAt(now),
                    detail = "The session requires sign-in again",
                )
            }
        }
    }

    /**
     * Checked in order from the most specific type down. In the fallback branch, a wrapper
     * exception whose direct cause is an SSLException still counts as a TLS failure.
     */
    private fun classify(error: Exception): ServiceReachability = when (error) {
        is UnknownHostException -> ServiceReachability.DnsFailure
        is SocketTimeoutException -> ServiceReachability.Timeout
        is SSLException,
        is CertificateException,
        -> ServiceReachability.TlsFailure

        is ConnectException,
        is NoRouteToHostException,
        -> ServiceReachability.ConnectionFailure

        is IllegalArgumentException -> ServiceReachability.InvalidTarget

        else -> {
            if (error.cause is SSLException) {
                ServiceReachability.TlsFailure
            } else {
                ServiceReachability.ConnectionFailure
            }
        }
    }

    /**
     * Returns only fixed texts, never the exception message. It does not look at causes, so a
     * wrapped TLS error gets the generic text even when classify reports TlsFailure.
     */
    private fun safeFailureDetail(error: Throwable): String {
        return when (error) {
            is UnknownHostException -> "DNS lookup failed"
            is SocketTimeoutException -> "Request timed out"
            is SSLException, is CertificateException -> "TLS handshake failed"
            is ConnectException, is NoRouteToHostException -> "TCP connection failed"
            is IllegalArgumentException -> "Target is invalid"
            else -> "Connection could not be completed"
        }
    }

    /**
     * Integer division truncates, so 1,999,999 ns gives 1 ms.
     */
    private fun elapsedSince(startedNanos: Long): Long {
        return (System.nanoTime() - startedNanos) / 1_000_000
    }

    /**
     * DeviceCheckId and SessionCheckId are public so callers can pass them to run for a single
     * device or session check.
     */
    companion object {
        const val DeviceCheckId: String = "device-network"

        const val SessionCheckId: String = "local-session"

        private const val BackendServiceId: String = "backend"

        private const val SupabaseServiceId: String = "supabase"

        private const val BackendDiagnosticsPath: String = "/api/ping"

        private const val SupabaseDiagnosticsPath: String = "/auth/v1/health"

        private const val TransportTimeoutMilliseconds: Int = 10_000
    }
}
