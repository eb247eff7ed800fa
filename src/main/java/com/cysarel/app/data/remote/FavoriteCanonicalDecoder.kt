/*
 * Parses JSON bodies from the favorite RPCs into domain results: one mutation, a page of changes
 * after a cursor, or a full snapshot. Each result is checked against the request and against
 * itself. Every public function runs its parsing inside decode. There, any parse error or failed
 * require becomes a Protocol FavoriteCanonicalGatewayException with status 200, while a gateway
 * exception thrown inside passes through unchanged. Rows go through change, which parses an
 * envelope and its nested snapshot through state and requires the two to agree. Page and snapshot
 * also reject two rows for the same typed target.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.domain.favorites.FavoriteCanonicalChange
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationRequest
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationResult
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationStatus
import com.cysarel.app.domain.favorites.FavoriteCanonicalPage
import com.cysarel.app.domain.favorites.FavoriteCanonicalSnapshot
import com.cysarel.app.domain.favorites.FavoriteCanonicalState
import com.cysarel.app.domain.favorites.FavoriteCanonicalTargetType
import com.cysarel.app.domain.favorites.FavoriteLwwStamp

import java.time.Instant
import java.util.UUID

import org.json.JSONObject

internal object FavoriteCanonicalDecoder {
    fun mutation(
        body: String,
        request: FavoriteCanonicalMutationRequest,
    ): FavoriteCanonicalMutationResult = decode("Favorite mutation RPC returned an invalid result.") {
        val json = JSONObject(body)
        val operationId = json.uuid("operation_id")
        val targetType = json.targetType("target_type")
        val targetId = json.uuid("target_id")
        // The response must echo the request's operation and target, otherwise it answers some
        // other mutation.
        require(
            operationId == request.operationId &&
                targetType == request.targetType &&
                targetId == request.targetId,
        ) {
            "Favorite mutation response identity differs from request."
        }
        val status = FavoriteCanonicalMutationStatus.fromWireValue(json.getString("status"))
            ?: throw IllegalArgumentException("Favorite mutation response has unknown status.")
        val favoriteState = json.getBoolean("is_favorite")
        val deletedAt = json.optionalInstant("deleted_at")
        // A favorite is live exactly when deleted_at is null, so is_favorite true must have no
        // tombstone and false must have one.
        require(favoriteState == (deletedAt == null)) {
            "Favorite mutation state differs from tombstone."
        }
        val stamp = json.stamp()
        // Only a Superseded result may report a state and stamp that differ from the request;
        // every other status must echo the request's isFavorite and stamp.
        if (status != FavoriteCanonicalMutationStatus.Superseded) {
            require(favoriteState == request.isFavorite && stamp == request.stamp) {
                "Favorite mutation response differs from applied request."
            }
        }

        FavoriteCanonicalMutationResult(
            operationId = operationId,
            favoriteId = json.uuid("favorite_id"),
            targetType = targetType,
            targetId = targetId,
            status = status,
            isFavorite = favoriteState,
            changeId = json.nonNegativeLong("sync_change_id"),
            stamp = stamp,
            createdAt = json.instant("created_at"),
            updatedAt = json.instant("updated_at"),
            deletedAt = deletedAt,
        )
    }

    fun page(
        body: String,
        owner: UUID,
        after: Long,
        limit: Int,
    ): FavoriteCanonicalPage = decode("Favorite changes RPC returned an invalid page.") {
        val json = JSONObject(body)
        val array = json.getJSONArray("changes")
        // Returning more rows than the requested limit counts as a protocol fault.
        require(array.length() <= limit) { "Favorite change page exceeded requested size." }
        val seenTargets = LinkedHashSet<String>()
        // Change ids must rise strictly above the cursor: with after = 10, ids 11 then 14 pass,
        // but a first id of 10 or a repeated 14 fails.
        var previousChangeId = after
        val changes = List(array.length()) { index ->
            array.getJSONObject(index).change(owner).also { change ->
                require(change.changeId > previousChangeId) {
                    "Favorite change positions are not strictly increasing."
                }
                // canonicalKey joins type and id, so a food and a recipe that share a UUID count
                // as distinct targets.
                require(seenTargets.add(change.canonicalKey)) {
                    "Favorite change page contains a duplicate typed target."
                }
                previousChangeId = change.changeId
            }
        }

        val hasMore = json.getBoolean("has_more")
        val nextCursor = json.optionalLong("next_cursor")
        // An empty page must have a null cursor and no more rows, and a non-empty page's cursor
        // must equal its last change id; for example, ids 11 and 14 require next_cursor 14.
        require((changes.isEmpty()) == (nextCursor == null))
        require(!changes.isEmpty() || !hasMore)
        require(nextCursor == changes.lastOrNull()?.changeId)

        FavoriteCanonicalPage(
            changes = changes,
            hasMore = hasMore,
            nextCursor = nextCursor,
        )
    }

    fun snapshot(
        body: String,
        owner: UUID,
    ): FavoriteCanonicalSnapshot = decode("Favorite snapshot RPC returned an invalid result.") {
        val json = JSONObject(body)
        val checkpoint = json.nonNegativeLong("checkpoint")
        val array = json.getJSONArray("favorites")
        val seenTargets = LinkedHashSet<String>()
        // Each row must sit at or below the checkpoint, but unlike page, row order is not checked.
        val favorites = List(array.length()) { index ->
            array.getJSONObject(index).change(owner).also { change ->
                require(change.changeId <= checkpoint) {
                    "Favorite snapshot row exceeds its checkpoint."
                }
                require(seenTargets.add(change.canonicalKey)) {
                    "Favorite snapshot contains a duplicate typed target."
                }
            }
        }
        FavoriteCanonicalSnapshot(checkpoint, favorites)
    }

    private fun JSONObject.change(owner: UUID): FavoriteCanonicalChange {
        val changeId = nonNegativeLong("change_id")
        val targetType = targetType("target_type")
        val targetId = uuid("target_id")
        val isFavorite = getBoolean("is_favorite")
        // The snapshot is parsed with the envelope's type and id, and its change id and favorite
        // flag must then match the envelope's.
        val snapshot = getJSONObject("snapshot").state(owner, targetType, targetId)

        require(
            snapshot.changeId == changeId &&
                snapshot.isFavorite == isFavorite,
        ) {
            "Favorite change envelope differs from its snapshot."
        }

        return FavoriteCanonicalChange(
            changeId = changeId,
            targetType = targetType,
            targetId = targetId,
            isFavorite = isFavorite,
            state = snapshot,
        )
    }

    private fun JSONObject.state(
        owner: UUID,
        targetType: FavoriteCanonicalTargetType,
        targetId: UUID,
    ): FavoriteCanonicalState {
        require(uuid("user_id") == owner) { "Favorite snapshot belongs to another owner." }
        // The target column depends on type: food_id for Food, recipe_id for Recipe.
        val snapshotTarget = when (targetType) {
            FavoriteCanonicalTargetType.Food -> uuid("food_id")
            FavoriteCanonicalTargetType.Recipe -> uuid("recipe_id")
        }
        require(snapshotTarget == targetId) { "Favorite snapshot target differs from its envelope." }
        val deletedAt = optionalInstant("deleted_at")

        // isFavorite is derived from the tombstone rather than read, so it always agrees with this
        // snapshot's deleted_at.
        return FavoriteCanonicalState(
            favoriteId = uuid("id"),
            ownerUserId = owner,
            targetType = targetType,
            targetId = targetId,
            isFavorite = deletedAt == null,
            changeId = nonNegativeLong("sync_change_id"),
            stamp = stamp(),
            createdAt = instant("created_at"),
            updatedAt = instant("updated_at"),
            deletedAt = deletedAt,
        )
    }

    private inline fun <T> decode(
        message: String,
        crossinline block: () -> T,
    ): T = try {
        block()
    } catch (error: FavoriteCanonicalGatewayException) {
        throw error
    } catch (error: Exception) {
        // Any other exception, including JSON errors and failed require checks, becomes a Protocol
        // failure with the caller's message and the original as cause.
        throw FavoriteCanonicalGatewayException(
            kind = FavoriteCanonicalFailureKind.Protocol,
            httpStatus = 200,
            message = message,
            cause = error,
        )
    }

    private val FavoriteCanonicalChange.canonicalKey: String
        get() = "${targetType.wireValue}:$targetId"

    private fun JSONObject.targetType(name: String): FavoriteCanonicalTargetType =
        FavoriteCanonicalTargetType.fromWireValue(getString(name))
            ?: throw IllegalArgumentException("Favorite target type is invalid.")

    private fun JSONObject.stamp(): FavoriteLwwStamp = FavoriteLwwStamp(
        counter = nonNegativeLong("lww_counter"),
        writerId = uuid("lww_writer_id"),
    )

    private fun JSONObject.uuid(name: String): UUID = UUID.fromString(getString(name))

    private fun JSONObject.nonNegativeLong(name: String): Long = getLong(name).also {
        require(it >= 0L)
    }

    /**
     * org.json's isNull is true for both an absent key and an explicit JSON null, so either case
     * yields null.
     */
    private fun JSONObject.optionalLong(name: String): Long? =
        if (isNull(name)) null else getLong(name)

    private fun JSONObject.optionalString(name: String): String? =
        if (isNull(name)) null else getString(name)

    private fun JSONObject.instant(name: String): Instant =
        SupabaseTimestampParser.parse(getString(name))

    private fun JSONObject.optionalInstant(name: String): Instant? =
        optionalString(name)?.let(SupabaseTimestampParser::parse)
}
