/*
 * Contract for reversible byte encryption where decrypt accepts encrypt's output.
 */
package com.cysarel.app.data.auth

interface AuthSessionCipher {
    fun encrypt(plainText: ByteArray): ByteArray

    fun decrypt(cipherText: ByteArray): ByteArray
}
