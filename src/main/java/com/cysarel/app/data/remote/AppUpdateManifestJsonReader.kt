/*
 * Parses a JSON document whose top level is an object into a map of its members. A single cursor,
 * index, only moves forward as the read and token helpers consume characters, and it is never
 * reset. Strings and numbers keep their text as StringValue and NumberValue. Nested objects,
 * arrays, booleans and null are only matched or skipped and recorded as OtherValue. Malformed
 * input fails through require or error, which raise IllegalArgumentException or
 * IllegalStateException.
 */
package com.cysarel.app.data.remote

import kotlin.text.isWhitespace

internal class AppUpdateManifestJsonReader(
    private val source: String
) {
    private var index = 0

    fun readObject(): Map<String, AppUpdateManifestJsonValue> {
        val value = readObjectValue()

        skipWhitespace()
        // Rejects anything after the closing brace, so `{} x` fails even though the object itself
        // parsed.
        require(index == source.length) {
            "Unexpected trailing JSON data."
        }

        return value
    }

    private fun readObjectValue(): Map<String, AppUpdateManifestJsonValue> {
        expect('{')
        // Insertion order is kept, and for a duplicate key the later value replaces the earlier
        // one.
        val value = linkedMapOf<String, AppUpdateManifestJsonValue>()

        skipWhitespace()
        // Handles `{}`, which would otherwise fail in readString expecting a quote.
        if (consume('}')) {
            return value
        }

        while (true) {
            val key = readString()
            expect(':')
            value[key] = readValue()

            skipWhitespace()
            if (consume('}')) {
                return value
            }
            expect(',')
        }
    }

    private fun readValue(): AppUpdateManifestJsonValue {
        skipWhitespace()

        // peek skips whitespace first, so the branch sees the value's first real character.
        return when (val character = peek()) {
            '{', '[' -> {
                skipCompositeValue()
                AppUpdateManifestJsonValue.OtherValue
            }

            '"' -> AppUpdateManifestJsonValue.StringValue(readString())
            '-', in '0'..'9' -> AppUpdateManifestJsonValue.NumberValue(readNumber())
            't' -> {
                expectLiteral("true")
                AppUpdateManifestJsonValue.OtherValue
            }

            'f' -> {
                expectLiteral("false")
                AppUpdateManifestJsonValue.OtherValue
            }

            'n' -> {
                expectLiteral("null")
                AppUpdateManifestJsonValue.OtherValue
            }

            else -> error("Expected JSON value at position $index.")
        }
    }

    /**
     * Skips a nested value by counting brackets of either kind outside strings. For
     * `[1,{"a":"]"}]` depth goes 1, 2, 1, 0, because the `]` inside the string is ignored.
     */
    private fun skipCompositeValue() {
        val opening = peek()
        val closing = if (opening == '{') '}' else ']'

        index++
        var depth = 1
        var inString = false
        var escaped = false

        while (index < source.length && depth > 0) {
            val character = source[index++]

            when {
                // The character after a backslash is consumed here, so an escaped quote cannot end
                // the string.
                inString && escaped -> {
                    escaped = false
                }

                inString && character == '\\' -> {
                    escaped = true
                }

                inString && character == '"' -> {
                    inString = false
                }

                !inString && character == '"' -> {
                    inString = true
                }

                !inString && (character == opening || character == '{' || character == '[') -> {
                    depth++
                }

                !inString && (character == closing || character == '}' || character == ']') -> {
                    depth--
                }
            }
        }

        // Input that ends before depth returns to zero is rejected.
        require(depth == 0) {
            "Unterminated JSON composite value."
        }
    }

    /**
     * Returns the number's raw text without converting it. For `-12.5e+3` the cursor steps over
     * the sign, the integer digits, the fraction and the signed exponent, and the whole span is
     * returned.
     */
    private fun readNumber(): String {
        val start = index

        if (peek() == '-') {
            index++
        }

        // At least one digit must follow the optional minus, so a lone `-` fails.
        require(peek() in '0'..'9') {
            "Invalid JSON number at position $index."
        }
        while (index < source.length && source[index] in '0'..'9') {
            index++
        }

        if (index < source.length && source[index] == '.') {
            index++
            require(peek() in '0'..'9') {
                "Invalid JSON number at position $index."
            }
            while (index < source.length && source[index] in '0'..'9') {
                index++
            }
        }

        if (index < source.length && source[index] in setOf('e', 'E')) {
            index++
            if (index < source.length && source[index] in setOf('+', '-')) {
                index++
            }

            require(peek() in '0'..'9') {
                "Invalid JSON number at position $index."
            }
            while (index < source.length && source[index] in '0'..'9') {
                index++
            }
        }

        return source.substring(start, index)
    }

    private fun readString(): String {
        expect('"')
        val builder = StringBuilder()

        while (index < source.length) {
            // Characters after a backslash go through readEscape; an unescaped quote ends the
            // string.
            when (val character = source[index++]) {
                '"' -> return builder.toString()
                '\\' -> builder.append(readEscape())
                else -> {
                    // Raw characters below space, such as a literal newline, must be escaped.
                    require(character >= ' ') {
                        "Control character in JSON string."
                    }
                    builder.append(character)
                }
            }
        }

        error("Unterminated JSON string.")
    }

    private fun readEscape(): Char {
        return when (val escape = next()) {
            '"', '\\', '/' -> escape
            'b' -> '\b'
            'f' -> '\u000C'
            'n' -> '\n'
            'r' -> '\r'
            't' -> '\t'
            'u' -> (1..4)
                .map { next() }
                .joinToString(separator = "")
                .toInt(radix = 16)
                .toChar()

            else -> error("Invalid JSON escape `$escape`.")
        }
    }

    private fun expectLiteral(literal: String) {
        // regionMatches returns false when the literal runs past the end, so a truncated `tru`
        // fails here.
        require(source.regionMatches(index, literal, 0, literal.length)) {
            "Expected JSON literal `$literal` at position $index."
        }
        index += literal.length
    }

    private fun expect(character: Char) {
        skipWhitespace()
        require(next() == character) {
            "Expected `$character` at position ${index - 1}."
        }
    }

    /**
     * Unlike expect, a mismatch leaves index unchanged and returns false, which lets callers test
     * for `}` before demanding `,`.
     */
    private fun consume(character: Char): Boolean {
        skipWhitespace()
        return if (index < source.length && source[index] == character) {
            index++
            true
        } else {
            false
        }
    }

    /**
     * Skips whitespace but does not advance past the returned character.
     */
    private fun peek(): Char {
        skipWhitespace()
        require(index < source.length) {
            "Unexpected end of JSON."
        }
        return source[index]
    }

    /**
     * Does not skip whitespace, so string and escape reading see every character exactly.
     */
    private fun next(): Char {
        require(index < source.length) {
            "Unexpected end of JSON."
        }
        return source[index++]
    }

    private fun skipWhitespace() {
        while (index < source.length && source[index].isWhitespace()) {
            index++
        }
    }
}
