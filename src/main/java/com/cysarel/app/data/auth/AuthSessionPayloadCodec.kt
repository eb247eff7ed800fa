/*
 * Serializes a session snapshot into a versioned binary layout and parses it back. Fields are
 * written and read in one fixed order, so encode and decode must change together, and VERSION
 * rejects any other layout.
 */
package com.cysarel.app.data.auth

import com.cysarel.app.domain.auth.LocalAuthSessionSnapshot
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.time.Instant

object AuthSessionPayloadCodec {
    private const val VERSION = 1

    fun encode(snapshot: LocalAuthSessionSnapshot): ByteArray =
        ByteArrayOutputStream().use { bytes ->
            DataOutputStream(bytes).use { output ->
                output.writeInt(VERSION)
                // writeUTF uses a two-byte length prefix, so a string over 65535 encoded bytes
                // makes encode throw.
                output.writeUTF(snapshot.subjectId)
                output.writeUTF(snapshot.accessToken)
                // A presence flag lets a null refresh token take one byte and no string.
                output.writeBoolean(snapshot.refreshToken != null)
                snapshot.refreshToken?.let(output::writeUTF)
                // Seconds plus nanoseconds take 12 bytes and keep sub-second precision across a
                // round trip.
                output.writeLong(snapshot.accessTokenExpiresAt.epochSecond)
                output.writeInt(snapshot.accessTokenExpiresAt.nano)
            }
            bytes.toByteArray()
        }

    fun decode(payload: ByteArray): LocalAuthSessionSnapshot =
        DataInputStream(ByteArrayInputStream(payload)).use { input ->
            require(input.readInt() == VERSION) { "Unsupported auth session payload version." }
            val subjectId = input.readUTF()
            val accessToken = input.readUTF()
            val refreshToken = if (input.readBoolean()) input.readUTF() else null
            val expiresAt = Instant.ofEpochSecond(input.readLong(), input.readInt().toLong())
            val snapshot = LocalAuthSessionSnapshot(subjectId, accessToken, refreshToken, expiresAt)
            // available() counts the unread bytes, so extra data is rejected, while a short
            // payload throws EOFException from a read instead.
            require(input.available() == 0) { "Encrypted auth payload contains trailing data." }
            snapshot
        }
}
