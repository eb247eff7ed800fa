/*
 * Turns the body of a Supabase token response into a LocalAuthSessionSnapshot. The whole stream is
 * read as text and parsed by a small private JSON reader into maps of JsonValue, and the extension
 * helpers then pick typed fields, giving null on a missing key or a mismatched type. Required
 * fields that are absent, blank or non-positive raise OAuthTokenExchangeException with a specific
 * message. Any other failure, parse errors included, is wrapped in one with a generic message. A
 * fresh parser is built for each call and keeps its cursor in index.
 */
package com.cysarel.app.data.auth

import com.cysarel.app.domain.auth.LocalAuthSessionSnapshot
import java.io.InputStream
import java.time.Instant

object SupabaseOAuthSessionPayloadDecoder {
    /**
     * now is the clock reading the expiry is counted from; it is never read inside, so callers set
     * the time base.
     */
    fun decode(input: InputStream, now: Instant): LocalAuthSessionSnapshot = try {
        val source = input.readBytes().decodeToString()
        val root = MinimalJsonParser(source).parseObject()
        val accessToken = root.string("access_token")?.takeIf { it.isNotBlank() }
            ?: throw OAuthTokenExchangeException("Supabase token response did not include access_token.")
        val user = root.objectValue("user")
            ?: throw OAuthTokenExchangeException("Supabase token response did not include user.id.")
        val userId = user.string("id")?.takeIf { it.isNotBlank() }
            ?: throw OAuthTokenExchangeException("Supabase token response did not include user.id.")
        // Only an integer JSON number passes: 3600 gives an expiry of now plus 3600 seconds, while
        // 3600.0, 3.6e3, a quoted "3600" or 0 all reach this throw.
        val expiresIn = root.long("expires_in")?.takeIf { it > 0 }
            ?: throw OAuthTokenExchangeException("Supabase token response did not include a positive expires_in.")

        LocalAuthSessionSnapshot(
            subjectId = userId,
            accessToken = accessToken,
            refreshToken = root.string("refresh_token")?.takeIf { it.isNotBlank() },
            accessTokenExpiresAt = now.plusSeconds(expiresIn),
        )
    } catch (error: OAuthTokenExchangeException) {
        // Rethrown unchanged so the specific message above is not replaced by the generic one in
        // the next catch.
        throw error
    } catch (error: Exception) {
        // Parse failures arrive here from require, error, substring, hex conversion or readBytes;
        // the original exception is kept as the cause.
        throw OAuthTokenExchangeException("Supabase token response was invalid.", error)
    }

    private fun Map<String, JsonValue>.string(key: String): String? =
        (this[key] as? JsonValue.StringValue)?.value

    private fun Map<String, JsonValue>.long(key: String): Long? =
        (this[key] as? JsonValue.NumberValue)?.value?.toLongOrNull()

    private fun Map<String, JsonValue>.objectValue(key: String): Map<String, JsonValue>? =
        (this[key] as? JsonValue.ObjectValue)?.values

    // Arrays and booleans are parsed for validity only and collapse to OtherValue.
    private sealed interface JsonValue {
        data class ObjectValue(val values: Map<String, JsonValue>) : JsonValue
        data class StringValue(val value: String) : JsonValue
        /**
         * Kept as raw text; the long helper does the conversion, so the parser never judges
         * numeric validity.
         */
        data class NumberValue(val value: String) : JsonValue
        data object NullValue : JsonValue
        data object OtherValue : JsonValue
    }

    private class MinimalJsonParser(private val source: String) {
        /**
         * Cursor into source shared by every parse method; each method advances it past what it
         * consumes.
         */
        private var index = 0

        fun parseObject(): Map<String, JsonValue> {
            val root = parseObjectValue()
            skipWhitespace()
            // The root must be an object, and only whitespace may follow its closing brace, so
            // {"a":1}x is rejected.
            require(index == source.length) { "Unexpected trailing JSON data." }
            return root
        }

        private fun parseObjectValue(): Map<String, JsonValue> {
            expect('{')
            val values = mutableMapOf<String, JsonValue>()
            skipWhitespace()
            if (consume('}')) return values
            while (true) {
                val key = parseString()
                expect(':')
                // A repeated key overwrites the earlier entry, so the last occurrence wins.
                values[key] = parseValue()
                skipWhitespace()
                if (consume('}')) return values
                expect(',')
            }
        }

        private fun parseValue(): JsonValue {
            skipWhitespace()
            // The first character picks the branch, and the literal checks then confirm the whole
            // word, so nul fails in expectLiteral.
            return when (peek()) {
                '"' -> JsonValue.StringValue(parseString())
                '{' -> JsonValue.ObjectValue(parseObjectValue())
                '[' -> {
                    parseArray()
                    JsonValue.OtherValue
                }
                'n' -> {
                    expectLiteral("null")
                    JsonValue.NullValue
                }
                't' -> {
                    expectLiteral("true")
                    JsonValue.OtherValue
                }
                'f' -> {
                    expectLiteral("false")
                    JsonValue.OtherValue
                }
                '-', in '0'..'9' -> JsonValue.NumberValue(parseNumber())
                else -> error("Expected JSON value at position $index.")
            }
        }

        private fun parseArray() {
            expect('[')
            skipWhitespace()
            if (consume(']')) return
            while (true) {
                parseValue()
                skipWhitespace()
                if (consume(']')) return
                expect(',')
            }
        }

        private fun parseString(): String {
            expect('"')
            val result = StringBuilder()
            while (true) {
                require(index < source.length) { "Unterminated JSON string." }
                val character = source[index++]
                when (character) {
                    '"' -> return result.toString()
                    '\\' -> result.append(parseEscape())
                    else -> {
                        // Raw characters below space, such as a literal newline, must be escaped
                        // in JSON and are refused.
                        require(character >= ' ') { "Control character in JSON string." }
                        result.append(character)
                    }
                }
            }
        }

        private fun parseEscape(): Char =
            when (val escaped = next()) {
                '"', '\\', '/' -> escaped
                'b' -> '\b'
                'f' -> '\u000C'
                'n' -> '\n'
                'r' -> '\r'
                't' -> '\t'
                'u' -> {
                    val hex = source.substring(index, index + 4)
                    index += 4
                    hex.toInt(radix = 16).toChar()
                }
                else -> error("Invalid JSON escape: $escaped")
            }

        private fun parseNumber(): String {
            val start = index
            // Collects the longest run of number characters as text, leaving the grammar to
            // toLongOrNull in the long helper.
            while (index < source.length && source[index] in "-+0123456789.eE") {
                index++
            }
            return source.substring(start, index)
        }

        private fun expectLiteral(literal: String) {
            require(source.startsWith(literal, index)) { "Expected $literal at position $index." }
            index += literal.length
        }

        private fun expect(character: Char) {
            // Whitespace is skipped here, so parseString and the key loop need no skip of their
            // own.
            skipWhitespace()
            require(next() == character) { "Expected $character at position $index." }
        }

        private fun consume(character: Char): Boolean {
            skipWhitespace()
            // At end of input this returns false instead of throwing, leaving the following expect
            // to report the error.
            if (index >= source.length || source[index] != character) return false
            index++
            return true
        }

        private fun peek(): Char =
            source.getOrNull(index) ?: error("Unexpected end of JSON.")

        private fun next(): Char =
            source.getOrNull(index++) ?: error("Unexpected end of JSON.")

        private fun skipWhitespace() {
            while (index < source.length && source[index].isWhitespace()) {
                index++
            }
        }
    }
}
