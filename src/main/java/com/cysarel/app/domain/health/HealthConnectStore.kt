/*
 * Ties one signed-in owner to the health platform and publishes everything through a single state
 * flow. Activating an owner loads that owner's settings, queries platform availability and grants,
 * reconciles sync settings and restores that owner's persisted daily snapshot once. An owner
 * generation counter goes up on every owner change; each suspending path captures it and checks
 * it, together with the owner id, before writing, so a late result never lands on a newer owner's
 * state. Daily reads run one at a time under a mutex and reuse a 30-second in-memory result when
 * the request fits, and the merged daily data is persisted per owner.
 */
package com.cysarel.app.domain.health

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val RECENT_REFRESH_SECONDS = 30L

/**
 * Keeps only days within the inclusive range for movement, nutrition and coverage, and leaves
 * refreshedAt unchanged. For example, slicing a snapshot of days 1–10 to days 3–5 keeps days 3, 4
 * and 5. It is used to answer a narrower request from a cached wider one.
 */
private fun HealthConnectDailySnapshot.slice(
    startDay: LocalDate,
    endDayInclusive: LocalDate,
): HealthConnectDailySnapshot = copy(
    movementByDay = movementByDay.filterKeys { day ->
        !day.isBefore(startDay) && !day.isAfter(endDayInclusive)
    },
    nutritionByDay = nutritionByDay.filterKeys { day ->
        !day.isBefore(startDay) && !day.isAfter(endDayInclusive)
    },
    coverage = coverage.slice(startDay, endDayInclusive),
)

/**
 * Turns a failure into text shown to the user. Wording about rate limits or quotas is checked
 * first, so a message such as "permission quota exceeded" yields the rate-limit text rather than
 * the permission text.
 */
fun healthConnectUserMessage(error: Throwable): String {
    val message = error.message?.trim().orEmpty()
    // Lowercasing with a fixed US locale keeps the keyword matching independent of the device
    // locale's case rules.
    val normalized = message.lowercase(Locale.US)
    return when {
        normalized.contains("rate limit") || normalized.contains("quota") ->
            "Health Connect is temporarily limiting data reads. Wait a few minutes before refreshing again."
        // A SecurityException counts as a missing permission even when its message never mentions
        // permissions.
        error is SecurityException || normalized.contains("permission") ->
            "Health Connect permission is missing. Review the app permissions in Android settings."
        // Any other non-blank message is shown trimmed but otherwise unchanged; a blank one falls
        // back to the exception's class name.
        message.isNotEmpty() -> message
        else -> error::class.simpleName ?: "Health Connect request failed."
    }
}

/**
 * The snapshot cache is optional. Every use of it is a null-conditional call, so without a cache
 * nothing is persisted, restored or cleared.
 */
class HealthConnectStore(
    private val gateway: HealthConnectPlatformGateway,
    private val settingsStore: HealthConnectOwnerSettingsStore,
    private val scope: CoroutineScope,
    private val dailySnapshotCache: HealthConnectDailySnapshotCache? = null,
) {
    /**
     * The only mutable copy of the state, and it is always replaced whole. It is internal so the
     * activation extension in the same module can publish through it.
     */
    internal val mutableState = MutableStateFlow(HealthConnectRuntimeState.initial)
    /**
     * Serializes daily refreshes, so a second call checks the in-memory cache only after the
     * previous read has published and cached its result.
     */
    private val dailyRefreshMutex = Mutex()
    /**
     * Collector of the active owner's persisted settings. It is cancelled and replaced whenever a
     * different owner is activated or the owner is cleared.
     */
    private var settingsJob: Job? = null
    /**
     * Incremented once per owner switch or clear. Work captures it before suspending and drops its
     * result if it has changed in the meantime.
     */
    internal var ownerGeneration: Long = 0L
    /**
     * The generation whose persisted daily snapshot has already been restored. -1 means not yet,
     * so the first platform refresh that reaches hydration after activation reads from the cache.
     */
    private var dailySnapshotHydratedGeneration: Long = -1L
    /**
     * The last fresh daily read, together with the owner, range, zone, settings and grants it was
     * made under. It is dropped on owner change, changed grants or settings, the nutrition toggle,
     * disabling sync, and read failures.
     */
    private var dailyRefreshCache: DailyRefreshCache? = null
    val state: StateFlow<HealthConnectRuntimeState> = mutableState.asStateFlow()

    /**
     * Launches the activation without waiting for it; callers that need the state settled before
     * continuing use activateOwner directly.
     */
    fun bindOwner(ownerUserId: String?) {
        scope.launch {
            activateOwner(ownerUserId)
        }
    }

    suspend fun activateOwner(ownerUserId: String?) {
        // Trimming and lowercasing mean " Alice@X " and "alice@x" activate the same owner; a null
        // or blank id signs out.
        val owner = ownerUserId?.trim()?.lowercase(Locale.US)?.takeIf { it.isNotEmpty() }
        val existingJob = settingsJob
        // Re-activating the same owner while its settings collector is still running only re-reads
        // platform state. The generation, caches and collector are all kept.
        if (
            owner != null &&
            mutableState.value.ownerUserId == owner &&
            existingJob?.isActive == true
        ) {
            refreshPlatformStateNow()
            return
        }

        // A new generation starts here. The in-memory daily cache and the hydration marker are
        // reset so that the next platform refresh restores this owner's persisted snapshot.
        val generation = ++ownerGeneration
        dailyRefreshCache = null
        dailySnapshotHydratedGeneration = -1L
        settingsJob?.cancel()
        settingsJob = null
        // The generation has already been bumped, so any work still pending for the previous owner
        // discards its results.
        if (owner == null) {
            mutableState.value = HealthConnectRuntimeState.initial
            return
        }

        // Loading defaults suspends, and another activation may run meanwhile; the generation
        // check that follows drops this one in that case.
        val settings = settingsStore.ensureDefaults(owner)
        if (generation != ownerGeneration) return
        // Starts the owner from a fresh state with no grants and no daily data, so nothing from
        // the previous owner stays visible.
        mutableState.value = HealthConnectRuntimeState(
            ownerUserId = owner,
            availability = HealthConnectAvailability.Checking,
            permissions = HealthConnectPermissionState(),
            settings = settings,
            connectionStatus = HealthConnectConnectionStatus.Checking,
        )
        // With the hydration marker reset, this first refresh also restores the owner's persisted
        // daily snapshot when daily reads are authorized.
        refreshPlatformStateNow()
        // refreshPlatformStateNow suspended; a newer activateOwner call may have taken over.
        if (generation != ownerGeneration) return
        settingsJob = scope.launch {
            // collectLatest cancels handling of an older emission when a newer one arrives.
            settingsStore.settings(owner).collectLatest { persistedSettings ->
                if (generation != ownerGeneration) return@collectLatest
                val current = mutableState.value
                if (current.ownerUserId != owner) return@collectLatest
                // The recovery flag is ORed with the in-memory value, so an emission carrying
                // false cannot clear a flag that is true in memory. For example, persisted false
                // and in-memory true gives true.
                val merged = persistedSettings.copy(
                    permissionRecoveryRequired = persistedSettings.permissionRecoveryRequired ||
                        current.settings.permissionRecoveryRequired,
                )
                mutableState.value = current.copy(
                    settings = merged,
                    connectionStatus = HealthConnectContract.connectionStatus(
                        ownerUserId = owner,
                        availability = current.availability,
                        settings = merged,
                        permissions = current.permissions,
                    ),
                )
            }
        }
    }

    /**
     * Fire-and-forget form of refreshPlatformStateNow.
     */
    fun refreshPlatformState() {
        scope.launch {
            refreshPlatformStateNow()
        }
    }

    /**
     * Owner and generation are captured before the first suspension, and every write that follows
     * re-checks both against the live values.
     */
    suspend fun refreshPlatformStateNow() {
        val owner = mutableState.value.ownerUserId
        val generation = ownerGeneration
        // A failure to query availability publishes the error state, which also drops daily data.
        val availability = runCatching {
            gateway.availability()
        }.getOrElse { error ->
            publishFailure(owner, generation, error)
            return
        }
        // When the platform is not available, grants reset to empty and daily data is cleared.
        // Profile fields and the hydration marker stay untouched, so hydration happens on the
        // first refresh that finds the platform available.
        if (availability != HealthConnectAvailability.Available) {
            val current = mutableState.value
            if (generation == ownerGeneration && current.ownerUserId == owner) {
                mutableState.value = current.copy(
                    availability = availability,
                    permissions = HealthConnectPermissionState(),
                    connectionStatus = HealthConnectContract.connectionStatus(
                        ownerUserId = owner,
                        availability = availability,
                        settings = current.settings,
                        permissions = HealthConnectPermissionState(),
                    ),
                    dailyMovementByDay = emptyMap(),
                    dailyNutritionByDay = emptyMap(),
                    dailyCoverage = HealthConnectDailyCoverage.empty,
                    lastDailySyncAt = null,
                    userMessage = null,
                )
            }
            return
        }

        try {
            // Grants are read fresh from the platform on every refresh.
            val permissions = HealthConnectPermissionState(gateway.grantedCapabilities())
            val current = mutableState.value
            if (generation != ownerGeneration || current.ownerUserId != owner) return
            if (permissions != current.permissions) {
                // Changed grants invalidate the short-lived daily refresh cache.
                dailyRefreshCache = null
            }
            // True when at least one base read capability is granted.
            val baseReadStillGranted = permissions.granted.intersect(
                HealthConnectContract.baseReadCapabilities
            ).isNotEmpty()
            // True only when every base read capability is granted.
            val allBaseReadGranted = permissions.grantsAll(
                HealthConnectContract.baseReadCapabilities
            )
            // Settings are written only when some base read is granted and either sync is off or
            // recovery is pending with every base read granted. For example, sync off with just
            // one base read granted turns sync on while keeping the saved recovery flag; recovery
            // pending with all base reads granted clears the flag. Without any base read granted,
            // nothing is written.
            val settings = if (
                owner != null &&
                baseReadStillGranted &&
                (
                    !current.settings.syncEnabled ||
                        (current.settings.permissionRecoveryRequired && allBaseReadGranted)
                    )
            ) {
                // Sync is switched on while any base read is granted; recovery ends once
                // all base reads are granted again.
                settingsStore.update(owner) { saved ->
                    saved.copy(
                        syncEnabled = true,
                        permissionRecoveryRequired = saved.permissionRecoveryRequired &&
                            !allBaseReadGranted,
                    )
                }
            } else {
                // No write is needed, so the in-memory settings are reused as they are.
                current.settings
            }
            // The settings update suspended, so the owner and generation are confirmed again.
            if (generation != ownerGeneration || mutableState.value.ownerUserId != owner) return
            // True only on the first refresh of this owner generation that gets this far.
            val shouldHydrateCachedSnapshot = owner != null &&
                dailySnapshotHydratedGeneration != generation
            // The in-memory daily data is re-filtered against the new settings and grants, so a
            // revoked grant removes its values from what gets published.
            var publishedDailySnapshot = authorizedForPermissions(
                snapshot = current.dailySnapshot(),
                settings = settings,
                permissions = permissions,
            )
            if (owner != null && shouldHydrateCachedSnapshot) {
                // Mark consumed before suspending so another refresh cannot hydrate again.
                dailySnapshotHydratedGeneration = generation
                // The persisted snapshot is restored only while daily reads are authorized;
                // otherwise it is cleared.
                val cached = if (settings.syncEnabled && hasDailyReadPermission(permissions, settings)) {
                    readCachedSnapshot(owner)
                } else {
                    clearCachedSnapshot(owner)
                    null
                }
                // Cached data is filtered by the current settings and grants before publishing.
                if (cached != null) {
                    publishedDailySnapshot = authorizedForPermissions(
                        snapshot = cached,
                        settings = settings,
                        permissions = permissions,
                    )
                }
            }
            // Hydration may have suspended; the owner is checked again, and daily data published
            // meanwhile takes precedence over the data captured before.
            val latest = mutableState.value
            if (generation != ownerGeneration || latest.ownerUserId != owner) return
            // Snapshots are compared by value, so only an actual change published during hydration
            // switches to the latest data.
            if (latest.dailySnapshot() != current.dailySnapshot()) {
                publishedDailySnapshot = authorizedForPermissions(
                    snapshot = latest.dailySnapshot(),
                    settings = settings,
                    permissions = permissions,
                )
            }
            // dailySnapshot() uses EPOCH when there was never a sync; mapping it back to null
            // keeps "never synced" as null.
            val refreshedAt = publishedDailySnapshot.refreshedAt.takeIf { it != Instant.EPOCH }
            // Built from the latest state, so fields changed during the suspensions, such as the
            // profile, are kept.
            mutableState.value = latest.copy(
                availability = availability,
                permissions = permissions,
                settings = settings,
                connectionStatus = HealthConnectContract.connectionStatus(
                    ownerUserId = owner,
                    availability = availability,
                    settings = settings,
                    permissions = permissions,
                ),
                dailyMovementByDay = publishedDailySnapshot.movementByDay,
                dailyNutritionByDay = publishedDailySnapshot.nutritionByDay,
                dailyCoverage = publishedDailySnapshot.coverage,
                lastDailySyncAt = refreshedAt,
                userMessage = null,
            )
            // The hydrating pass writes nothing back; later passes persist only when the grants
            // differ from those previously published.
            if (!shouldHydrateCachedSnapshot && owner != null && permissions != current.permissions) {
                // Persist the re-filtered snapshot so data whose grant was revoked is not
                // restored from the cache later.
                persistAuthorizedSnapshot(owner, publishedDailySnapshot)
            }
        } catch (error: CancellationException) {
            // On the JVM the coroutine cancellation exception is this same type, so cancellation
            // propagates instead of being shown as a platform failure.
            throw error
        } catch (error: Exception) {
            // Any other failure, including one from the settings store, becomes the error state.
            publishFailure(owner, generation, error)
        }
    }

    /**
     * Records the result of the initial permission request. The returned names only decide whether
     * the user granted anything from the initial request; the other flags come from the grants the
     * platform reports.
     */
    suspend fun markConsentReviewed(
        grantedPermissionNames: Set<String>,
        enableNutritionImport: Boolean = true,
        enableNutritionExport: Boolean = true,
    ) {
        val owner = mutableState.value.ownerUserId ?: return
        val effectiveGrant = gateway.grantedCapabilities()
        val initialPermissions = gateway.permissionNames(HealthConnectContract.initialConsentCapabilities)
        // True when any name in the initial request appears among the granted names.
        val reviewedAny = initialPermissions.any(grantedPermissionNames::contains)
        val hasBaseRead = effectiveGrant.intersect(HealthConnectContract.baseReadCapabilities).isNotEmpty()
        // Sync is on only if something was reviewed and a base read is granted. Each nutrition
        // flag needs both the caller's choice and the matching grant. Recovery is required unless
        // something was reviewed and every base read is granted. For example, granting only one
        // base read gives sync on and recovery required.
        val settings = settingsStore.update(owner) { current ->
            current.copy(
                consentReviewed = true,
                syncEnabled = reviewedAny && hasBaseRead,
                nutritionImportEnabled = enableNutritionImport &&
                    effectiveGrant.contains(HealthConnectCapability.ReadNutrition),
                nutritionExportEnabled = enableNutritionExport &&
                    effectiveGrant.contains(HealthConnectCapability.WriteNutrition),
                permissionRecoveryRequired = !reviewedAny ||
                    !effectiveGrant.containsAll(HealthConnectContract.baseReadCapabilities),
            )
        }
        applySettings(owner, settings)
        // The refresh that follows applies the new grants and may reconcile the settings again.
        refreshPlatformStateNow()
    }

    /**
     * Marks consent as reviewed with every integration flag switched off, then re-reads platform
     * state.
     */
    suspend fun reviewWithoutConnection() {
        val owner = mutableState.value.ownerUserId ?: return
        val settings = settingsStore.update(owner) { current ->
            current.copy(
                consentReviewed = true,
                syncEnabled = false,
                nutritionImportEnabled = false,
                nutritionExportEnabled = false,
                permissionRecoveryRequired = false,
            )
        }
        applySettings(owner, settings)
        refreshPlatformStateNow()
    }

    /**
     * Fails immediately, without touching state, when the platform is unavailable or no profile
     * capability is granted. Only the granted profile capabilities are requested; for example,
     * with only weight granted, only weight is read.
     */
    suspend fun refreshProfile(now: Instant = Instant.now()): Result<HealthConnectProfileSnapshot> {
        val current = mutableState.value
        val generation = ownerGeneration
        if (current.availability != HealthConnectAvailability.Available) {
            return Result.failure(IllegalStateException("Health Connect is unavailable."))
        }
        // Intersecting with the grants limits the read to profile capabilities the user actually
        // allowed.
        val profileCapabilities = current.permissions.granted.intersect(
            HealthConnectContract.profileReadCapabilities
        )
        if (profileCapabilities.isEmpty()) {
            return Result.failure(SecurityException("Health Connect height or weight permission is required."))
        }
        mutableState.value = current.copy(
            profileRefreshing = true,
            userMessage = null,
        )
        return try {
            val snapshot = gateway.readProfileSnapshot(profileCapabilities, now)
            val latest = mutableState.value
            // The result is discarded if the owner, generation or grants changed during the read,
            // or if sync is off by the time it finishes.
            if (
                generation != ownerGeneration ||
                latest.ownerUserId != current.ownerUserId ||
                !latest.settings.syncEnabled ||
                latest.permissions != current.permissions
            ) {
                // The refreshing flag is cleared only while the same owner and generation are
                // still active.
                if (generation == ownerGeneration && latest.ownerUserId == current.ownerUserId) {
                    mutableState.value = latest.copy(profileRefreshing = false)
                }
                return Result.failure(
                    IllegalStateException("Health Connect owner, permissions or settings changed during refresh.")
                )
            }
            // Built from the latest state, so changes published during the read are kept.
            mutableState.value = latest.copy(
                profileRefreshing = false,
                profileSnapshot = snapshot,
                profileRefreshedAt = now,
                userMessage = null,
            )
            Result.success(snapshot)
        } catch (error: CancellationException) {
            if (generation == ownerGeneration) {
                mutableState.value = mutableState.value.copy(profileRefreshing = false)
            }
            throw error
        } catch (error: Exception) {
            if (generation == ownerGeneration) {
                mutableState.value = mutableState.value.copy(
                    profileRefreshing = false,
                    userMessage = healthConnectUserMessage(error),
                )
            }
            // The error is both shown as a user message and returned to the caller.
            Result.failure(error)
        }
    }

    suspend fun refreshDailyData(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        zoneId: ZoneId = ZoneId.systemDefault(),
        now: Instant = Instant.now(),
        forceRefresh: Boolean = false,
    ): Result<HealthConnectDailySnapshot> {
        // An inverted range throws IllegalArgumentException instead of returning a failure; equal
        // days are allowed and mean a single day.
        require(!endDayInclusive.isBefore(startDay)) {
            "endDayInclusive must not be before startDay."
        }
        // Concurrent callers wait here and run one after another.
        return dailyRefreshMutex.withLock {
            refreshDailyDataLocked(
                startDay = startDay,
                endDayInclusive = endDayInclusive,
                zoneId = zoneId,
                now = now,
                forceRefresh = forceRefresh,
            )
        }
    }

    private suspend fun refreshDailyDataLocked(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        zoneId: ZoneId,
        now: Instant,
        forceRefresh: Boolean,
    ): Result<HealthConnectDailySnapshot> {
        val current = mutableState.value
        // A matching cached read is answered by slicing it to the requested range, with no
        // platform call and no state write. forceRefresh always bypasses it.
        dailyRefreshCache
            ?.takeIf { cache ->
                !forceRefresh && cache.canServe(
                    ownerUserId = current.ownerUserId,
                    startDay = startDay,
                    endDayInclusive = endDayInclusive,
                    zoneId = zoneId,
                    settings = current.settings,
                    permissions = current.permissions,
                    now = now,
                )
            }
            ?.let { cache ->
                return Result.success(cache.snapshot.slice(startDay, endDayInclusive))
            }

        // The generation is captured after the cache check, since serving from the cache involves
        // no suspension.
        val generation = ownerGeneration
        if (current.availability != HealthConnectAvailability.Available) {
            return Result.failure(IllegalStateException("Health Connect is unavailable."))
        }
        // Turning sync off also clears the persisted snapshot and the published daily data. The
        // returned empty snapshot is not cached.
        if (!current.settings.syncEnabled) {
            // A disabled integration must not expose or count historic platform data.
            dailyRefreshCache = null
            val empty = HealthConnectDailySnapshot(
                movementByDay = emptyMap(),
                nutritionByDay = emptyMap(),
                refreshedAt = now,
            )
            current.ownerUserId?.let { owner -> clearCachedSnapshot(owner) }
            // clearCachedSnapshot suspended; a newer owner's state is left untouched.
            if (generation == ownerGeneration && mutableState.value.ownerUserId == current.ownerUserId) {
                mutableState.value = mutableState.value.copy(
                    dailyMovementByDay = emptyMap(),
                    dailyNutritionByDay = emptyMap(),
                    dailyCoverage = HealthConnectDailyCoverage.empty,
                    lastDailySyncAt = null,
                )
            }
            return Result.success(empty)
        }
        // Works out the first readable day, which is null when nothing can be read, and which days
        // count as history-limited. Its inputs are the history grant and when grants were first
        // observed.
        val readWindow = HealthConnectContract.dailyReadWindow(
            startDay = startDay,
            endDayInclusive = endDayInclusive,
            zoneId = zoneId,
            now = now,
            hasHistoryPermission = current.permissions.grants(HealthConnectCapability.ReadHistory),
            firstObservedGrantAt = gateway.firstObservedPermissionGrantAt(),
        )
        mutableState.value = current.copy(
            dailyRefreshing = true,
            userMessage = null,
        )
        return try {
            val readableStartDay = readWindow.readableStartDay
            val movementCapabilities = current.permissions.granted.intersect(
                setOf(
                    HealthConnectCapability.ReadActiveCalories,
                    HealthConnectCapability.ReadWeight,
                )
            )
            // The platform is read from the first readable day, not from startDay.
            val freshMovement = if (readableStartDay != null && movementCapabilities.isNotEmpty()) {
                gateway.readDailyMovement(
                    readableStartDay,
                    endDayInclusive,
                    zoneId,
                    movementCapabilities,
                )
            } else {
                emptyMap()
            }
            // Every requested day gets an entry, including days the platform returned nothing for
            // or that lie before the readable start. Those entries have null values and a
            // history-limited flag taken from the read window. The flag is also re-applied to the
            // days the platform did return.
            val freshMovementByDay = if (movementCapabilities.isNotEmpty()) {
                days(startDay, endDayInclusive).associateWith { day ->
                    freshMovement[day]?.copy(
                        historyLimited = day in readWindow.historyLimitedDays
                    ) ?: HealthConnectDailyMovement(
                        day,
                        null,
                        null,
                        day in readWindow.historyLimitedDays,
                    )
                }
            } else {
                // With no movement capability there are no movement entries at all, rather than
                // entries with null values.
                emptyMap()
            }
            val freshNutrition = if (current.settings.nutritionImportEnabled &&
                current.permissions.grants(HealthConnectCapability.ReadNutrition) &&
                readableStartDay != null
            ) {
                gateway.readDailyNutrition(readableStartDay, endDayInclusive, zoneId)
            } else {
                emptyMap()
            }
            // Nutrition is filled the same way, but only while nutrition import is enabled and the
            // nutrition grant is held.
            val freshNutritionByDay = if (
                current.settings.nutritionImportEnabled &&
                current.permissions.grants(HealthConnectCapability.ReadNutrition)
            ) {
                days(startDay, endDayInclusive).associateWith { day ->
                    freshNutrition[day]?.copy(
                        historyLimited = day in readWindow.historyLimitedDays
                    ) ?: HealthConnectDailyNutrition(
                        day,
                        null,
                        day in readWindow.historyLimitedDays,
                    )
                }
            } else {
                emptyMap()
            }
            val latest = mutableState.value
            // A change to the owner, generation, grants, sync or nutrition import during the reads
            // discards the result.
            if (
                generation != ownerGeneration ||
                latest.ownerUserId != current.ownerUserId ||
                !latest.settings.syncEnabled ||
                latest.settings.nutritionImportEnabled != current.settings.nutritionImportEnabled ||
                latest.permissions != current.permissions
            ) {
                if (generation == ownerGeneration && latest.ownerUserId == current.ownerUserId) {
                    mutableState.value = latest.copy(dailyRefreshing = false)
                }
                return Result.failure(
                    IllegalStateException("Health Connect owner, permissions or settings changed during refresh.")
                )
            }
            // The set of capabilities actually read for this range: the granted movement
            // capabilities plus nutrition when it was imported.
            val coveredCapabilities = buildSet {
                addAll(movementCapabilities)
                if (
                    current.settings.nutritionImportEnabled &&
                    current.permissions.grants(HealthConnectCapability.ReadNutrition)
                ) {
                    add(HealthConnectCapability.ReadNutrition)
                }
            }
            // Coverage for this range only, used in the returned snapshot and the in-memory cache.
            // The published state instead merges it into the existing coverage.
            val freshCoverage = HealthConnectDailyCoverage.empty.markCovered(
                capabilities = coveredCapabilities,
                startDay = startDay,
                endDayInclusive = endDayInclusive,
            )
            val freshSnapshot = HealthConnectDailySnapshot(
                movementByDay = freshMovementByDay,
                nutritionByDay = freshNutritionByDay,
                coverage = freshCoverage,
                refreshedAt = now,
            )
            // Days outside the range keep their old entries, and days inside it are replaced. For
            // example, with days 1–10 stored and a refresh of 4–6, days 1–3 and 7–10 stay as they
            // were. An empty fresh map removes days 4–6 entirely.
            val updatedState = latest.copy(
                dailyRefreshing = false,
                dailyMovementByDay = latest.dailyMovementByDay
                    .replaceRange(startDay, endDayInclusive, freshMovementByDay),
                dailyNutritionByDay = latest.dailyNutritionByDay
                    .replaceRange(startDay, endDayInclusive, freshNutritionByDay),
                dailyCoverage = latest.dailyCoverage.markCovered(
                    capabilities = coveredCapabilities,
                    startDay = startDay,
                    endDayInclusive = endDayInclusive,
                ),
                lastDailySyncAt = now,
                userMessage = null,
            )
            mutableState.value = updatedState
            // Persists the whole merged state, not just the refreshed range.
            current.ownerUserId?.let { owner ->
                persistAuthorizedSnapshot(owner, updatedState.dailySnapshot())
            }
            // Stores the settings and grants the read was made with, so any later change makes the
            // cached result unusable.
            dailyRefreshCache = DailyRefreshCache(
                ownerUserId = current.ownerUserId,
                startDay = startDay,
                endDayInclusive = endDayInclusive,
                zoneId = zoneId,
                settings = current.settings,
                permissions = current.permissions,
                snapshot = freshSnapshot,
            )
            // Returns only the requested range, not the merged state.
            Result.success(freshSnapshot)
        } catch (error: CancellationException) {
            if (generation == ownerGeneration && mutableState.value.ownerUserId == current.ownerUserId) {
                mutableState.value = mutableState.value.copy(dailyRefreshing = false)
            }
            throw error
        } catch (error: Exception) {
            // The cache is dropped so the next call goes back to the platform.
            dailyRefreshCache = null
            if (generation == ownerGeneration && mutableState.value.ownerUserId == current.ownerUserId) {
                mutableState.value = mutableState.value.copy(
                    dailyRefreshing = false,
                    userMessage = healthConnectUserMessage(error),
                )
            }
            Result.failure(error)
        }
    }

    /**
     * The settings are persisted first. Disabling also drops the in-memory cache, the persisted
     * snapshot, and all published profile and daily data. Enabling only updates the settings; data
     * returns with the next refresh.
     */
    suspend fun setSyncEnabled(enabled: Boolean) {
        updateSettings { it.copy(syncEnabled = enabled) }
        if (!enabled) {
            dailyRefreshCache = null
            mutableState.value.ownerUserId?.let { owner -> clearCachedSnapshot(owner) }
            val current = mutableState.value
            mutableState.value = current.copy(
                profileRefreshing = false,
                profileSnapshot = null,
                profileRefreshedAt = null,
                dailyRefreshing = false,
                dailyMovementByDay = emptyMap(),
                dailyNutritionByDay = emptyMap(),
                dailyCoverage = HealthConnectDailyCoverage.empty,
                lastDailySyncAt = null,
            )
        }
    }

    suspend fun setNutritionImportEnabled(enabled: Boolean) {
        updateSettings { it.copy(nutritionImportEnabled = enabled) }
        // The cache is dropped on every call, even when the setting did not change.
        dailyRefreshCache = null
        // Disabling removes nutrition data and nutrition coverage but keeps movement, then
        // persists the result so nutrition is not restored from the cache later.
        if (!enabled) {
            val current = mutableState.value
            val updated = current.copy(
                dailyNutritionByDay = emptyMap(),
                dailyCoverage = current.dailyCoverage
                    .without(HealthConnectCapability.ReadNutrition),
            )
            mutableState.value = updated
            current.ownerUserId?.let { owner ->
                persistAuthorizedSnapshot(owner, updated.dailySnapshot())
            }
        }
    }

    suspend fun setNutritionExportEnabled(enabled: Boolean) {
        updateSettings { it.copy(nutritionExportEnabled = enabled) }
    }

    suspend fun dismissTrendsConnectPrompt() {
        updateSettings { it.copy(trendsConnectPromptDismissed = true) }
    }

    fun clearOwner() {
        bindOwner(null)
    }

    /**
     * Names for the initial consent request; markConsentReviewed checks the granted names against
     * this same set.
     */
    fun initialPermissionNames(): Set<String> =
        gateway.permissionNames(HealthConnectContract.initialConsentCapabilities)

    fun permissionNames(capabilities: Set<HealthConnectCapability>): Set<String> =
        gateway.permissionNames(capabilities)

    /**
     * Does nothing without an owner. Otherwise the update is persisted first, and the returned
     * settings are then published.
     */
    private suspend fun updateSettings(
        transform: (HealthConnectOwnerSettings) -> HealthConnectOwnerSettings
    ) {
        val owner = mutableState.value.ownerUserId ?: return
        val updated = settingsStore.update(owner, transform)
        applySettings(owner, updated)
    }

    /**
     * Skipped if the owner changed meanwhile. Changed settings drop the daily cache, and any user
     * message is cleared.
     */
    private fun applySettings(owner: String, settings: HealthConnectOwnerSettings) {
        val current = mutableState.value
        if (current.ownerUserId != owner) return
        if (settings != current.settings) {
            dailyRefreshCache = null
        }
        mutableState.value = current.copy(
            settings = settings,
            connectionStatus = HealthConnectContract.connectionStatus(
                ownerUserId = owner,
                availability = current.availability,
                settings = settings,
                permissions = current.permissions,
            ),
            userMessage = null,
        )
    }

    /**
     * EPOCH stands in for refreshedAt when there has never been a daily sync.
     */
    private fun HealthConnectRuntimeState.dailySnapshot(): HealthConnectDailySnapshot =
        HealthConnectDailySnapshot(
            movementByDay = dailyMovementByDay,
            nutritionByDay = dailyNutritionByDay,
            coverage = dailyCoverage,
            refreshedAt = lastDailySyncAt ?: Instant.EPOCH,
        )

    /**
     * Requires sync plus at least one daily read grant; nutrition counts only while import is
     * enabled. For example, only ReadNutrition granted with import off gives false.
     */
    private fun hasDailyReadPermission(
        permissions: HealthConnectPermissionState,
        settings: HealthConnectOwnerSettings,
    ): Boolean = settings.syncEnabled &&
        (
            permissions.grants(HealthConnectCapability.ReadActiveCalories) ||
                permissions.grants(HealthConnectCapability.ReadWeight) ||
                (
                    settings.nutritionImportEnabled &&
                        permissions.grants(HealthConnectCapability.ReadNutrition)
                    )
            )

    /**
     * Removes the values and coverage the current settings or grants no longer allow, and keeps
     * refreshedAt. For example, with weight granted and active calories revoked, each movement day
     * keeps its weight, its calories become null, and the calories coverage is removed. With
     * neither granted, the movement map becomes empty.
     */
    private fun authorizedForPermissions(
        snapshot: HealthConnectDailySnapshot,
        settings: HealthConnectOwnerSettings,
        permissions: HealthConnectPermissionState,
    ): HealthConnectDailySnapshot {
        if (!settings.syncEnabled) {
            return snapshot.copy(
                movementByDay = emptyMap(),
                nutritionByDay = emptyMap(),
                coverage = HealthConnectDailyCoverage.empty,
            )
        }

        val activeCaloriesAllowed = permissions.grants(HealthConnectCapability.ReadActiveCalories)
        val weightAllowed = permissions.grants(HealthConnectCapability.ReadWeight)
        val nutritionAllowed = settings.nutritionImportEnabled &&
            permissions.grants(HealthConnectCapability.ReadNutrition)
        var coverage = snapshot.coverage
        if (!activeCaloriesAllowed) {
            coverage = coverage.without(HealthConnectCapability.ReadActiveCalories)
        }
        if (!weightAllowed) {
            coverage = coverage.without(HealthConnectCapability.ReadWeight)
        }
        if (!nutritionAllowed) {
            coverage = coverage.without(HealthConnectCapability.ReadNutrition)
        }
        return snapshot.copy(
            movementByDay = if (activeCaloriesAllowed || weightAllowed) {
                snapshot.movementByDay.mapValues { (_, day) ->
                    day.copy(
                        activeCalories = day.activeCalories.takeIf { activeCaloriesAllowed },
                        weightKilograms = day.weightKilograms.takeIf { weightAllowed },
                    )
                }
            } else {
                emptyMap()
            },
            nutritionByDay = if (nutritionAllowed) snapshot.nutritionByDay else emptyMap(),
            coverage = coverage,
        )
    }

    /**
     * Returns null when no cache is configured or the read fails.
     */
    private suspend fun readCachedSnapshot(ownerUserId: String): HealthConnectDailySnapshot? =
        try {
            dailySnapshotCache?.read(ownerUserId)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // An unreadable cache is treated as absent.
            null
        }

    private suspend fun persistAuthorizedSnapshot(
        ownerUserId: String,
        snapshot: HealthConnectDailySnapshot,
    ) {
        try {
            // A fully empty snapshot clears the stored entry instead of writing an empty one.
            if (snapshot.movementByDay.isEmpty() && snapshot.nutritionByDay.isEmpty() && snapshot.coverage.isEmpty) {
                dailySnapshotCache?.clear(ownerUserId)
            } else {
                dailySnapshotCache?.write(ownerUserId, snapshot)
            }
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Persistence failures are ignored; the in-memory state stays published.
        }
    }

    private suspend fun clearCachedSnapshot(ownerUserId: String) {
        try {
            dailySnapshotCache?.clear(ownerUserId)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // Cleanup failures are ignored.
        }
    }

    /**
     * Keys inside the inclusive range are dropped before the replacement is added; on a duplicate
     * key the replacement's entry wins.
     */
    private fun <T> Map<LocalDate, T>.replaceRange(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        replacement: Map<LocalDate, T>,
    ): Map<LocalDate, T> =
        filterKeys { day -> day < startDay || day > endDayInclusive } + replacement

    /**
     * Lazily yields each day from start to end inclusive; equal bounds yield exactly one day.
     */
    private fun days(startDay: LocalDate, endDayInclusive: LocalDate): Sequence<LocalDate> =
        generateSequence(startDay) { day ->
            day.plusDays(1).takeIf { it <= endDayInclusive }
        }

    /**
     * Ignored if the owner or generation changed. Settings, grants and the profile snapshot are
     * kept, while the connection status is forced to a failed request rather than computed.
     */
    private fun publishFailure(owner: String?, generation: Long, error: Throwable) {
        val current = mutableState.value
        if (generation != ownerGeneration || current.ownerUserId != owner) return
        mutableState.value = current.copy(
            ownerUserId = owner,
            availability = HealthConnectAvailability.Error,
            connectionStatus = HealthConnectConnectionStatus.RequestFailed,
            profileRefreshing = false,
            dailyRefreshing = false,
            // Daily data is dropped when the platform request fails.
            dailyMovementByDay = emptyMap(),
            dailyNutritionByDay = emptyMap(),
            dailyCoverage = HealthConnectDailyCoverage.empty,
            lastDailySyncAt = null,
            userMessage = healthConnectUserMessage(error),
        )
    }

    private data class DailyRefreshCache(
        val ownerUserId: String?,
        val startDay: LocalDate,
        val endDayInclusive: LocalDate,
        val zoneId: ZoneId,
        val settings: HealthConnectOwnerSettings,
        val permissions: HealthConnectPermissionState,
        val snapshot: HealthConnectDailySnapshot,
    ) {
        /**
         * Serves only the same owner, zone, settings and grants, with the requested range inside
         * the cached one. For example, cached days 1–7 can serve 3–5 but not 0–5. The time window
         * is half-open: a request exactly 30 seconds after refreshedAt, or one timed before it, is
         * not served.
         */
        fun canServe(
            ownerUserId: String?,
            startDay: LocalDate,
            endDayInclusive: LocalDate,
            zoneId: ZoneId,
            settings: HealthConnectOwnerSettings,
            permissions: HealthConnectPermissionState,
            now: Instant,
        ): Boolean = this.ownerUserId == ownerUserId &&
            startDay >= this.startDay &&
            endDayInclusive <= this.endDayInclusive &&
            this.zoneId == zoneId &&
            this.settings == settings &&
            this.permissions == permissions &&
            !now.isBefore(snapshot.refreshedAt) &&
            now.isBefore(snapshot.refreshedAt.plusSeconds(30))
    }
}
