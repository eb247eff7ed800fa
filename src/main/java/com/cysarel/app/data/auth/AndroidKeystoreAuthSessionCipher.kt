/*
 * Encrypts and decrypts byte payloads with AES-GCM, using a key kept in the Android Keystore under
 * keyAlias and created on first use. encrypt lets the keystore choose a 12-byte nonce and prefixes
 * it with a length byte. decrypt parses that layout back, rejects any other nonce length and then
 * authenticates the data. Both paths call key() on every operation, so the instance holds no key
 * object.
 */
package com.cysarel.app.data.auth

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.nio.ByteBuffer
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class AndroidKeystoreAuthSessionCipher(
    private val keyAlias: String = KEY_ALIAS,
) : AuthSessionCipher {
    /**
     * Output is 1 + 12 + n + 16 bytes because the 128-bit tag is appended to the ciphertext; for
     * example, 100 input bytes become 129.
     */
    override fun encrypt(plainText: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // No IV is passed, so the keystore generates a fresh nonce on each call, which can only be
        // read after init.
        cipher.init(Cipher.ENCRYPT_MODE, key())

        val nonce = cipher.iv
        require(nonce.size == NONCE_BYTES) { "Android Keystore returned an invalid GCM nonce." }
        val cipherText = cipher.doFinal(plainText)

        // Layout: one byte nonce length, the nonce, then ciphertext with the GCM tag.
        return ByteBuffer
            .allocate(1 + nonce.size + cipherText.size)
            .put(nonce.size.toByte())
            .put(nonce)
            .put(cipherText)
            .array()
    }

    override fun decrypt(cipherText: ByteArray): ByteArray {
        // This only ensures the length byte plus one more byte; the stricter checks follow.
        require(cipherText.size > 1) { "Encrypted auth payload is incomplete." }
        val buffer = ByteBuffer.wrap(cipherText)
        // The byte is signed, so values above 127 read as negative and fail the check below.
        val nonceLength = buffer.get().toInt()
        // This guarantees at least one byte after the nonce; a truncated or altered body still
        // fails tag verification in doFinal, which throws.
        require(nonceLength == NONCE_BYTES && buffer.remaining() > nonceLength) {
            "Encrypted auth payload has an invalid nonce."
        }
        val nonce = ByteArray(nonceLength).also(buffer::get)
        val encrypted = ByteArray(buffer.remaining()).also(buffer::get)

        val cipher = Cipher.getInstance(TRANSFORMATION)
        // TAG_BITS must equal the tag length used when encrypting, or authentication fails.
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(TAG_BITS, nonce))
        return cipher.doFinal(encrypted)
    }

    private fun key(): SecretKey {
        // The keystore is reopened on each call, so a key deleted externally is regenerated on the
        // next use.
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getKey(keyAlias, null) as? SecretKey)?.let { return it }

        // This is reached only when no secret key exists under the alias; the generated key is
        // stored there, so later calls find it.
        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
        keyGenerator.init(
            KeyGenParameterSpec.Builder(
                keyAlias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build(),
        )
        return keyGenerator.generateKey()
    }

    private companion object {
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val KEY_ALIAS = "calbank.auth.session.v1"
        const val NONCE_BYTES = 12
        const val TAG_BITS = 128
    }
}
