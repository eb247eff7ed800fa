/*
 * Turns each ScaleCommand into the byte frame sent to the scale. Out-of-range fields give
 * ProtocolResult.Failure with InvalidCommand rather than an exception. Each frame is one length
 * byte, then the ASCII command word, then any payload. encodeControlWord builds that prefix for
 * the identity, standby and button paths. Light frames write multi-byte fields big-endian, while
 * standby frames write them little-endian.
 */
package com.cysarel.hcscaleble.protocol

object ScaleCommandEncoder {
    /**
     * The when is used as a value, so it must cover every ScaleCommand case, and a new command
     * type won't compile until it gets a branch here.
     */
    fun encode(command: ScaleCommand): ProtocolResult<ByteArray> {
        return when (command) {
            // Length-prefixed ASCII "POFF"
            ScaleCommand.PowerOff -> ProtocolResult.Success(byteArrayOf(4, 80, 79, 70, 70))
            // Length-prefixed ASCII "CLR"
            ScaleCommand.Tare -> ProtocolResult.Success(byteArrayOf(3, 67, 76, 82))
            is ScaleCommand.Calibrate -> encodeCalibration(command.step)
            is ScaleCommand.StartOta -> encodeOta(command.data)
            is ScaleCommand.SetLight -> encodeLight(command.command)
            // Read requests have no payload, so the frame is just the length byte and the word,
            // e.g. [4, 'I','D','E','N'].
            ScaleCommand.ReadDeviceIdentity -> encodeControlWord("IDEN")
            ScaleCommand.ReadStandbyConfig -> encodeControlWord("STBY")
            is ScaleCommand.UpdateStandbyConfig -> encodeStandby(command)
            ScaleCommand.ReadButtonConfig -> encodeControlWord("BTN")
            // Restoring defaults sends the BTN word with the single payload byte 2, while an
            // update from encodeButton starts its payload with 1.
            ScaleCommand.RestoreButtonConfigDefaults -> encodeControlWord("BTN", byteArrayOf(2))
            is ScaleCommand.UpdateButtonConfig -> encodeButton(command)
        }
    }

    /**
     * A step of 0..255 fits one unsigned byte; for example 200 becomes the signed byte -56, which
     * is the same bit pattern 0xC8 on the wire.
     */
    private fun encodeCalibration(step: Int): ProtocolResult<ByteArray> {
        if (step !in 0..255) {
            return ProtocolResult.Failure(ProtocolError.InvalidCommand("CAL step must be between 0 and 255"))
        }
        // Length-prefixed ASCII "CAL" followed by the step
        return ProtocolResult.Success(byteArrayOf(3, 67, 65, 76) + (step and 0xFF).toByte())
    }

    /**
     * The data is appended raw with no length of its own, so the frame is 4 + data.size bytes, and
     * empty data is rejected.
     */
    private fun encodeOta(data: ByteArray): ProtocolResult<ByteArray> {
        if (data.isEmpty()) {
            return ProtocolResult.Failure(ProtocolError.InvalidCommand("OTA data must not be empty"))
        }
        // Length-prefixed ASCII "OTA" followed by the data
        return ProtocolResult.Success(byteArrayOf(3, 79, 84, 65) + data)
    }

    private fun encodeLight(command: ScaleLightCommand): ProtocolResult<ByteArray> {
        // All byte-sized fields are checked for every mode, even those that mode does not send,
        // and the error names the first failing field in this order.
        listOf(
            "red" to command.red,
            "green" to command.green,
            "blue" to command.blue,
            "brightness" to command.brightness,
            "speed" to command.speed,
            "loopCount" to command.loopCount,
        ).firstOrNull { it.second !in 0..255 }?.let { (name, value) ->
            return ProtocolResult.Failure(
                ProtocolError.InvalidCommand("LGT $name is out of range: $value"),
            )
        }
        // Short.MAX_VALUE * 2 + 1 is 65535, the largest unsigned 16-bit value, so these fields
        // must fit in two bytes.
        if (
            command.zoneId !in 0..255 ||
                command.powerSaveTimeout !in 0..Short.MAX_VALUE.toInt() * 2 + 1 ||
                command.transitionTime !in 0..Short.MAX_VALUE.toInt() * 2 + 1 ||
                command.interval !in 0..Short.MAX_VALUE.toInt() * 2 + 1
        ) {
            return ProtocolResult.Failure(
                ProtocolError.InvalidCommand("LGT UInt16 field is out of range"),
            )
        }
        // Length-prefixed ASCII "LGT"
        if (command.mode == LightMode.EXIT) {
            return ProtocolResult.Success(byteArrayOf(3, 76, 71, 84) + 0xFF.toByte())
        }

        // Common header: word, mode byte, zone, then powerSaveTimeout and transitionTime
        // big-endian; e.g. 300 (0x012C) is sent as 0x01, 0x2C.
        var payload = byteArrayOf(3, 76, 71, 84)
            .plus(command.mode.rawValue.toByte())
            .plus(command.zoneId.toByte())
            .plus(command.powerSaveTimeout.highByte())
            .plus(command.powerSaveTimeout.lowByte())
            .plus(command.transitionTime.highByte())
            .plus(command.transitionTime.lowByte())

        payload += when (command.mode) {
            LightMode.ON,
            LightMode.OFF,
            -> byteArrayOf(
                command.red.toByte(),
                command.green.toByte(),
                command.blue.toByte(),
            )

            LightMode.CUSTOM_RGB -> byteArrayOf(
                command.red.toByte(),
                command.green.toByte(),
                command.blue.toByte(),
                command.brightness.toByte(),
                command.loopCount.toByte(),
                command.interval.highByte(),
                command.interval.lowByte(),
            )

            LightMode.PRESET -> byteArrayOf(
                command.presetId.rawValue.toByte(),
                command.brightness.toByte(),
                command.speed.toByte(),
                command.loopCount.toByte(),
                command.interval.highByte(),
                command.interval.lowByte(),
                command.red.toByte(),
                command.green.toByte(),
                command.blue.toByte(),
            )

            LightMode.EXIT -> byteArrayOf()
        }
        return ProtocolResult.Success(payload)
    }

    private fun encodeStandby(
        command: ScaleCommand.UpdateStandbyConfig,
    ): ProtocolResult<ByteArray> {
        // The timeout is unsigned 16-bit and written low byte first, e.g. 600 (0x0258) becomes
        // 0x58, 0x02.
        if (command.timeoutSeconds !in 0..0xFFFF) {
            return ProtocolResult.Failure(
                ProtocolError.InvalidCommand("STBY timeoutSeconds is out of range"),
            )
        }
        val payload = mutableListOf<Byte>()
        payload += command.timeoutSeconds.lowByte()
        payload += command.timeoutSeconds.highByte()
        // The stable-weight range is optional; when it is null the payload is only the two timeout
        // bytes, otherwise it is six.
        command.powerOffStableWeightRangeGrams?.let { range ->
            if (!range.isFinite() || range !in -Double.MAX_VALUE..Double.MAX_VALUE) {
                return ProtocolResult.Failure(
                    ProtocolError.InvalidCommand("STBY stable range must be finite"),
                )
            }
            // A finite Double beyond the Float range, such as 1e39, becomes Infinity here and is
            // rejected just below.
            val floatBits = range.toFloat()
            if (!floatBits.isFinite()) {
                return ProtocolResult.Failure(
                    ProtocolError.InvalidCommand("STBY stable range does not fit Float32"),
                )
            }
            // The IEEE 754 bits go out little-endian, e.g. 1.0f is 0x3F800000 and is sent as 00 00
            // 80 3F.
            val bits = java.lang.Float.floatToIntBits(floatBits)
            payload += (bits and 0xFF).toByte()
            payload += ((bits shr 8) and 0xFF).toByte()
            payload += ((bits shr 16) and 0xFF).toByte()
            payload += ((bits shr 24) and 0xFF).toByte()
        }
        return encodeControlWord("STBY", payload.toByteArray())
    }

    private fun encodeButton(
        command: ScaleCommand.UpdateButtonConfig,
    ): ProtocolResult<ByteArray> {
        // A null multiClicksMin skips both this check and its trailing byte, giving a six-byte
        // payload instead of seven.
        command.multiClicksMin?.let { value ->
            if (value !in 3..8) {
                return ProtocolResult.Failure(
                    ProtocolError.InvalidCommand("BTN multiClicksMin must be between 3 and 8"),
                )
            }
        }
        val payload = mutableListOf<Byte>()
        payload += 1
        payload += if (command.enabled) 1 else 0
        payload += command.singleAction.rawValue.toByte()
        payload += command.doubleAction.rawValue.toByte()
        payload += command.longAction.rawValue.toByte()
        payload += command.multiClickAction.rawValue.toByte()
        command.multiClicksMin?.let { payload += it.toByte() }
        return encodeControlWord("BTN", payload.toByteArray())
    }

    /**
     * The word must be 1..255 UTF-8 bytes so its length fits the single prefix byte, where 255 is
     * stored as the signed byte -1.
     */
    private fun encodeControlWord(
        word: String,
        payload: ByteArray = byteArrayOf(),
    ): ProtocolResult<ByteArray> {
        val wordBytes = word.toByteArray(Charsets.UTF_8)
        if (wordBytes.isEmpty() || wordBytes.size > UByte.MAX_VALUE.toInt()) {
            return ProtocolResult.Failure(ProtocolError.InvalidCommand("Control word length is invalid"))
        }
        return ProtocolResult.Success(byteArrayOf(wordBytes.size.toByte()) + wordBytes + payload)
    }

    private fun Int.highByte(): Byte = ((this ushr 8) and 0xFF).toByte()

    private fun Int.lowByte(): Byte = (this and 0xFF).toByte()
}
