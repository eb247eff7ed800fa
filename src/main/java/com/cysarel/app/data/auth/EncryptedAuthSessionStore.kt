/*
 * Stores two records, the auth session and the pending OAuth authorization, each in its own
 * encrypted file under an "auth" folder. The session passes through AuthSessionPayloadCodec, and
 * the pending authorization is written as four UTF fields. Every read, write and delete runs on
 * Dispatchers.IO. A missing file reads as null and deletes without error.
 */
package com.cysarel.app.data.auth

import android.content.Context
import com.cysarel.app.domain.auth.LocalAuthSessionSnapshot
import com.cysarel.app.domain.auth.PendingOAuthAuthorization
import com.cysarel.app.domain.auth.PendingOAuthAuthorizationStore
import com.cysarel.app.domain.auth.PersistentAuthSessionStore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the session and the pending OAuth authorization in two app-private files (not backed up),
 * each encrypted with the Android Keystore cipher. A file is replaced whole, through a rename.
 */
class EncryptedAuthSessionStore(
    context: Context,
) : PersistentAuthSessionStore, PendingOAuthAuthorizationStore {
    /**
     * noBackupFilesDir keeps these files out of automatic backup.
     */
    private val directory = File(context.applicationContext.noBackupFilesDir, "auth")
    private val sessionFile = File(directory, "session.bin")
    private val pendingFile = File(directory, "pending-oauth.bin")
    /**
     * The cipher is used on every load and store, so a file encrypted under another key fails to
     * decrypt.
     */
    private val cipher: AuthSessionCipher = AndroidKeystoreAuthSessionCipher()

    override suspend fun read(): LocalAuthSessionSnapshot? = load(sessionFile)?.let(AuthSessionPayloadCodec::decode)

    override suspend fun write(snapshot: LocalAuthSessionSnapshot) = store(sessionFile, AuthSessionPayloadCodec.encode(snapshot))

    override suspend fun clear() = delete(sessionFile)

    override suspend fun writePendingAuthorization(authorization: PendingOAuthAuthorization) =
        store(
            pendingFile,
            ByteArrayOutputStream().also { bytes ->
                DataOutputStream(bytes).use { output ->
                    output.writeUTF(authorization.providerId)
                    // The field order here must match the read order in readPendingAuthorization,
                    // since the fields carry no names.
                    output.writeUTF(authorization.state)
                    output.writeUTF(authorization.codeVerifier)
                    output.writeUTF(authorization.redirectUri.toString())
                }
            }.toByteArray(),
        )

    /**
     * Fields come back in write order: provider id, state, code verifier, then redirect URI. A
     * malformed URI string throws from URI.
     */
    override suspend fun readPendingAuthorization(): PendingOAuthAuthorization? =
        load(pendingFile)?.let { payload ->
            DataInputStream(ByteArrayInputStream(payload)).use { input ->
                PendingOAuthAuthorization(input.readUTF(), input.readUTF(), input.readUTF(), URI(input.readUTF()))
            }
        }

    override suspend fun clearPendingAuthorization() = delete(pendingFile)

    private suspend fun load(file: File): ByteArray? = withContext(Dispatchers.IO) {
        if (file.exists()) cipher.decrypt(file.readBytes()) else null
    }

    private suspend fun store(file: File, payload: ByteArray) = withContext(Dispatchers.IO) {
        directory.mkdirs()
        // The payload is fully written to the temp file before the rename, so the target file
        // holds either the old or the new content, never a partial one.
        val temporary = File(directory, "${file.name}.tmp")
        temporary.writeBytes(cipher.encrypt(payload))
        // A failed rename throws and leaves the previous file in place.
        if (!temporary.renameTo(file)) throw IOException("Could not store ${file.name}.")
    }

    private suspend fun delete(file: File) = withContext(Dispatchers.IO) {
        // A missing file counts as already cleared; only a delete that fails throws.
        if (file.exists() && !file.delete()) throw IOException("Could not delete ${file.name}.")
    }
}
