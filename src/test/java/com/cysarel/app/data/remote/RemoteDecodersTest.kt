/*
 * Checks the remote decoders in table style: each test gives one well-formed body and a list of
 * text substitutions, and each substitution must turn that body into one the decoder rejects with
 * the expected exception type.
 */
package com.cysarel.app.data.remote

import com.cysarel.app.data.auth.OAuthTokenExchangeException
import com.cysarel.app.data.auth.SupabaseOAuthSessionPayloadDecoder
import java.time.Instant
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** Each decoder accepts the valid answer and rejects every malformed variant of it. */
class RemoteDecodersTest {
    /**
     * Decodes the valid body first, so a failure there shows up before any variant. Each variant
     * replaces every occurrence of its first string, and the check fails with the variant's name
     * when that string does not occur in the body.
     */
    private fun <T : Throwable> rejects(type: Class<T>, valid: String, vararg variants: Pair<String, String>, decode: (String) -> Any) {
        decode(valid)
        for ((from, to) in variants) {
            val body = valid.replace(from, to)
            check(body != valid) { "variant $from did not change the body" }
            assertThrows("$from -> $to", type) { decode(body) }
        }
    }

    /**
     * Variants: fractional and zero expires_in, an empty access token, a null user, and text after
     * the closing brace.
     */
    @Test
    fun tokenResponse() = rejects(
        OAuthTokenExchangeException::class.java,
        """{"access_token":"a","refresh_token":"r","expires_in":3600,"user":{"id":"u"}}""",
        "3600" to "3600.0", "3600" to "0", "\"a\"" to "\"\"", "{\"id\":\"u\"}" to "null", "}}" to "}} {}",
    ) { SupabaseOAuthSessionPayloadDecoder.decode(it.byteInputStream(), Instant.EPOCH) }

    /**
     * Variants: versionCode as a decimal or a string, a plain-http APK URL, an uppercase checksum
     * and a blank versionName; "ab" occurs only in the checksum, so that variant changes all 64
     * characters.
     */
    @Test
    fun appUpdateManifest() = rejects(
        AppUpdateManifestGatewayException::class.java,
        """{"packageName":"com.cysarel.app","versionCode":43,"versionName":"1.4.0",""" +
            """"apkUrl":"https://updates.test/a.apk","sha256":"${"ab".repeat(32)}"}""",
        "43" to "43.0", "43" to "\"43\"", "https://updates" to "http://updates", "ab" to "AB", "\"1.4.0\"" to "\" \"",
    ) { AppUpdateManifestDecoder.decode(it) }

    /**
     * Variants cover negative weight and fat, a blank name, a missing fat field and a missing
     * success flag; any Exception subtype counts as a rejection.
     */
    @Test
    fun foodAnalysisResult() = rejects(
        Exception::class.java,
        """{"success":true,"ingredients":[{"name":"apple","weight":150}],"nutrition_sum":{"calories":78,"protein":0.4,"carbohydrates":21,"fat":0.3}}""",
        "150" to "-1", "\"apple\"" to "\" \"", "\"fat\":0.3" to "\"fat\":-0.3", ",\"fat\":0.3" to "", "\"success\":true," to "",
    ) { FoodAnalysisResponseDecoder.decode(it) }

    @Test
    fun mealChangePage() {
        val owner = UUID.randomUUID()
        val meal = UUID.randomUUID()
        val page = """{"changes":[{"change_id":5,"meal_id":"$meal","meal_revision":1,"change_kind":"upsert","operation_id":null,
            "snapshot":{"meal":{"id":"$meal","user_id":"$owner","type":"lunch","date":"2026-05-01T12:00:00Z","revision":1,
            "sync_change_id":5},"foods":[],"meal_foods":[]}}],"has_more":false,"next_cursor":5}"""
        // With 4 and 10 as the last arguments the page decodes, and its next cursor is 5, the same
        // value as the change's id.
        assertEquals(5L, MealCanonicalDecoder.page(page, owner, 4, 10).nextCursor)
        rejects(
            MealCanonicalProtocolException::class.java, page,
            "\"user_id\":\"$owner\"" to "\"user_id\":\"${UUID.randomUUID()}\"", "\"next_cursor\":5" to "\"next_cursor\":4",
            "\"upsert\"" to "\"delete\"", "\"lunch\"" to "\"brunch\"", "\"meal_revision\":1" to "\"meal_revision\":2",
            "\"meal_foods\":[]" to "\"meal_foods\":[{}]",
        ) { MealCanonicalDecoder.page(it, owner, 4, 10) }
        // The same page is rejected when only the third argument changes from 4 to 5.
        assertThrows(MealCanonicalProtocolException::class.java) { MealCanonicalDecoder.page(page, owner, 5, 10) }
    }
}
