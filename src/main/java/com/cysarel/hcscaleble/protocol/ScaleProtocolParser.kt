/*
 * Turns one raw firmware response into a typed ScaleProtocolEvent. TopicFrameCodec first splits
 * the bytes into a topic and a payload, then parseFrame picks a per-topic decoder, and each
 * decoder reads fixed-width fields in order from a new LittleEndianReader over that payload. Every
 * decoder checks a minimum size through readerFor and returns InvalidPayloadLength for its topic
 * as soon as a required read comes up short, so a truncated payload never produces a partly filled
 * event. Optional trailing fields are read only when the payload is long enough; otherwise they
 * become null or a default. Inside the decoders, the only failure that is not about length is a
 * battery percent above 100.
 */
package com.cysarel.hcscaleble.protocol

/** Decodes one complete firmware response payload into a typed protocol event. */
object ScaleProtocolParser {
    /**
     * A framing failure from the codec is returned unchanged, so callers see the codec's error
     * rather than a payload error. A Success holding null means the frame decoded but its topic is
     * not handled here.
     */
    fun parse(bytes: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        return when (val frame = TopicFrameCodec.decode(bytes)) {
            is ProtocolResult.Failure -> frame
            is ProtocolResult.Success -> parseFrame(frame.value)
        }
    }

    /**
     * Topics are matched by exact string equality. Any other topic falls to the else branch and
     * yields Success(null) rather than an error.
     */
    private fun parseFrame(frame: TopicFrame): ProtocolResult<ScaleProtocolEvent?> = when (frame.topic) {
        "weight" -> parseWeight(frame.payload)
        "wstable" -> parseStableWeight(frame.payload)
        "cmdack" -> parseCommandAck(frame.payload)
        "calack" -> parseCalibrationAck(frame.payload)
        "otaack" -> parseOtaAck(frame.payload)
        "otaver" -> parseOtaVerify(frame.payload)
        "stby" -> parseStandby(frame.payload)
        "btncfg" -> parseButtonConfig(frame.payload)
        "iden" -> parseDeviceIdentity(frame.payload)
        "btn" -> parseButtonEvent(frame.payload)
        "snap" -> parseSnapshot(frame.payload)
        "power" -> parsePower(frame.payload)
        else -> ProtocolResult.Success(null)
    }

    private fun parseWeight(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // The 8-byte minimum covers only nowWeightGrams, and a payload of 16 bytes or more also
        // fills calibratedWeightGrams.
        val reader = readerFor(payload, "weight", 8) ?: return invalidLength("weight", 8, payload.size)
        // Only the first double is required. With an 8-15 byte payload the second read has nothing
        // to consume, and its null passes through as calibratedWeightGrams instead of failing.
        val weight = reader.readDouble() ?: return invalidLength("weight", 8, payload.size)
        return ProtocolResult.Success(ScaleProtocolEvent.Weight(
            WeightReading(nowWeightGrams = weight, calibratedWeightGrams = reader.readDouble())
        ))
    }

    private fun parsePower(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // The 17 bytes are four 4-byte integers followed by one battery byte. Bytes past 17 are
        // ignored.
        val reader = readerFor(payload, "power", 17) ?: return invalidLength("power", 17, payload.size)
        val vcap = reader.readInt32() ?: return invalidLength("power", 17, payload.size)
        val vbat = reader.readInt32() ?: return invalidLength("power", 17, payload.size)
        val avgVBatToCap = reader.readInt32() ?: return invalidLength("power", 17, payload.size)
        val avgChargeCurrent = reader.readInt32() ?: return invalidLength("power", 17, payload.size)
        val batteryPercent = reader.readUInt8() ?: return invalidLength("power", 17, payload.size)
        // A battery byte above 100 fails the whole event even though the four voltage and current
        // values were read. For example, a byte of 101 yields InvalidBatteryLevel(101).
        if (batteryPercent !in 0..100) {
            return ProtocolResult.Failure(ProtocolError.InvalidBatteryLevel(batteryPercent))
        }
        return ProtocolResult.Success(ScaleProtocolEvent.Power(
            PowerReading(vcap, vbat, avgVBatToCap, avgChargeCurrent, batteryPercent)
        ))
    }

    private fun parseStableWeight(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        val reader = readerFor(payload, "wstable", 8)
            ?: return invalidLength("wstable", 8, payload.size)
        val weight = reader.readDouble() ?: return invalidLength("wstable", 8, payload.size)
        // As with weight, calibratedWeightGrams is taken from a second double that may be absent.
        return ProtocolResult.Success(ScaleProtocolEvent.StableWeight(
            FirmwareStableWeight(weightGrams = weight, calibratedWeightGrams = reader.readDouble())
        ))
    }

    private fun parseCommandAck(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // The 10 bytes are four single-byte fields followed by three two-byte fields, read in that
        // order.
        val reader = readerFor(payload, "cmdack", 10)
            ?: return invalidLength("cmdack", 10, payload.size)
        val sequence = reader.readUInt8() ?: return invalidLength("cmdack", 10, payload.size)
        val rawCommandId = reader.readUInt8() ?: return invalidLength("cmdack", 10, payload.size)
        val rawStatus = reader.readUInt8() ?: return invalidLength("cmdack", 10, payload.size)
        val rawErrorCode = reader.readUInt8() ?: return invalidLength("cmdack", 10, payload.size)
        val mask = reader.readUInt16() ?: return invalidLength("cmdack", 10, payload.size)
        val bitCount = reader.readUInt16() ?: return invalidLength("cmdack", 10, payload.size)
        val checksum = reader.readUInt16() ?: return invalidLength("cmdack", 10, payload.size)
        // Each decoded enum is stored next to its raw byte, so the original code stays available
        // to callers whatever fromRawValue makes of it.
        return ProtocolResult.Success(ScaleProtocolEvent.CommandAcknowledgement(
            CommandAck(
                version = sequence,
                commandId = rawCommandId,
                command = ScaleCommandId.fromRawValue(rawCommandId),
                statusRawValue = rawStatus,
                status = CommandAckStatus.fromRawValue(rawStatus),
                errorRawValue = rawErrorCode,
                errorCode = CommandAckErrorCode.fromRawValue(rawErrorCode),
                sequence = mask,
                retryAfterMillis = bitCount,
                requestPayloadLength = checksum
            )
        ))
    }

    private fun parseCalibrationAck(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // The 5 bytes are three single-byte fields followed by one two-byte field.
        val reader = readerFor(payload, "calack", 5)
            ?: return invalidLength("calack", 5, payload.size)
        val sequence = reader.readUInt8() ?: return invalidLength("calack", 5, payload.size)
        val rawStatus = reader.readUInt8() ?: return invalidLength("calack", 5, payload.size)
        val rawReason = reader.readUInt8() ?: return invalidLength("calack", 5, payload.size)
        val checksum = reader.readUInt16() ?: return invalidLength("calack", 5, payload.size)
        return ProtocolResult.Success(ScaleProtocolEvent.CalibrationAcknowledgement(
            CalibrationAck(
                mode = sequence,
                statusRawValue = rawStatus,
                status = CalibrationAckStatus.fromRawValue(rawStatus),
                reasonRawValue = rawReason,
                reason = CalibrationAckReason.fromRawValue(rawReason),
                points = checksum
            )
        ))
    }

    private fun parseOtaAck(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // Only the command byte, the status byte and the four-byte value are required. Everything
        // after byte 6 depends on the command and on the payload length.
        val reader = readerFor(payload, "otaack", 6) ?: return invalidLength("otaack", 6, payload.size)
        val rawCommand = reader.readUInt8() ?: return invalidLength("otaack", 6, payload.size)
        val status = reader.readUInt8() ?: return invalidLength("otaack", 6, payload.size)
        val crc = reader.readUInt32() ?: return invalidLength("otaack", 6, payload.size)
        // These stay null unless the matching command branch below reads them, so an
        // acknowledgement for any other command leaves all seven unset.
        var chunkIndex: Int? = null
        var apiVersion: Int? = null
        var maxChunkBytes: Long? = null
        var blockAlignmentBytes: Int? = null
        var eraseGranularityBytes: Int? = null
        var chunkAlignmentBytes: Int? = null
        var slotSize: Int? = null

        // Optional trailing fields depend on which OTA command is being acknowledged.
        if (rawCommand == OtaCommand.WRITE2.rawValue) {
            // WRITE2 needs bytes 6-7, so a 6- or 7-byte payload leaves chunkIndex null. The size
            // check is what makes the read below succeed.
            if (payload.size >= 8) chunkIndex = reader.readUInt16()
        } else if (rawCommand == OtaCommand.PROBE.rawValue) {
            // PROBE reads byte 6 when there are at least 7 bytes, then bytes 7-10 when there are
            // at least 11. For example, a 9-byte probe ack fills only apiVersion.
            if (payload.size >= 7) apiVersion = reader.readUInt8()
            if (payload.size >= 11) maxChunkBytes = reader.readUInt32()
        } else if (rawCommand == OtaCommand.CAP.rawValue && payload.size >= 12) {
            // CAP reads its six bytes (6-11) only as a block, so an 11-byte CAP ack fills none of
            // the four fields. The size guard ensures each read here has data.
            blockAlignmentBytes = reader.readUInt8()
            eraseGranularityBytes = reader.readUInt8()
            chunkAlignmentBytes = reader.readUInt16()
            slotSize = reader.readUInt16()
        }
        return ProtocolResult.Success(ScaleProtocolEvent.OtaAcknowledgement(
            OtaAck(
                commandCode = rawCommand,
                command = OtaCommand.fromRawValue(rawCommand),
                statusRawValue = status,
                status = OtaAckStatus.fromRawValue(status),
                total = crc,
                sequence = chunkIndex,
                probeState = apiVersion,
                probeDetailError = maxChunkBytes,
                protocolMajor = blockAlignmentBytes,
                protocolMinor = eraseGranularityBytes,
                flags = chunkAlignmentBytes,
                maxChunk = slotSize
            )
        ))
    }

    private fun parseOtaVerify(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // The 14 bytes are six single-byte fields, a two-byte length, one byte, two two-byte
        // counters and a final byte, in that order.
        val reader = readerFor(payload, "otaver", 14) ?: return invalidLength("otaver", 14, payload.size)
        val version = reader.readUInt8() ?: return invalidLength("otaver", 14, payload.size)
        val rawEventCode = reader.readUInt8() ?: return invalidLength("otaver", 14, payload.size)
        val verificationCode = reader.readUInt8() ?: return invalidLength("otaver", 14, payload.size)
        val faultReason = reader.readUInt8() ?: return invalidLength("otaver", 14, payload.size)
        val faultDetail = reader.readUInt8() ?: return invalidLength("otaver", 14, payload.size)
        val stage = reader.readUInt8() ?: return invalidLength("otaver", 14, payload.size)
        val appLength = reader.readUInt16() ?: return invalidLength("otaver", 14, payload.size)
        val appChunkCount = reader.readUInt8() ?: return invalidLength("otaver", 14, payload.size)
        // These are vars because a version 2 payload may overwrite them with wider counters below.
        var receivedBytes = reader.readUInt16() ?: return invalidLength("otaver", 14, payload.size)
        var receivedChunks = reader.readUInt16() ?: return invalidLength("otaver", 14, payload.size)
        val errors = reader.readUInt8() ?: return invalidLength("otaver", 14, payload.size)
        // Version 2+ payloads carry 32-bit counters that replace the 16-bit ones.
        if (version >= 2 && payload.size >= 22) {
            // The 32-bit counters occupy bytes 14-21 and are clamped to fit an Int. For example,
            // 4294967295 becomes 2147483647. A version 2 payload shorter than 22 bytes keeps the
            // 16-bit values, and so does a null read.
            receivedBytes = reader.readUInt32()?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt() ?: receivedBytes
            receivedChunks = reader.readUInt32()?.coerceAtMost(Int.MAX_VALUE.toLong())?.toInt() ?: receivedChunks
        }
        return ProtocolResult.Success(ScaleProtocolEvent.OtaVerify(
            OtaVerifyEvent(
                version,
                rawEventCode,
                OtaVerifyEventCode.fromRawValue(rawEventCode),
                verificationCode,
                faultReason,
                faultDetail,
                stage,
                appLength,
                appChunkCount,
                receivedBytes,
                receivedChunks,
                errors
            )
        ))
    }

    private fun parseStandby(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // Only two sizes are accepted: exactly 3 bytes, or 7 or more. A 4-6 byte payload is
        // reported against the 7-byte minimum.
        if (payload.size != 3 && payload.size < 7) return invalidLength("stby", minimumBytes = 7, actualBytes = payload.size)
        val reader = readerFor(payload, "stby", 3)
            ?: return invalidLength("stby", 3, payload.size)
        val graceSeconds = reader.readUInt8() ?: return invalidLength("stby", 3, payload.size)
        val stableGrams = reader.readUInt16() ?: return invalidLength("stby", 3, payload.size)
        // The four-byte float at bytes 3-6 is widened to Double. A 3-byte payload gives a null
        // idleCurrent.
        val idleCurrent = if (payload.size >= 7) {
            reader.readFloat()?.toDouble() ?: return invalidLength("stby", minimumBytes = 7, actualBytes = payload.size)
        } else {
            null
        }
        return ProtocolResult.Success(ScaleProtocolEvent.StandbyConfiguration(
            StandbyConfig(graceSeconds, stableGrams, idleCurrent)
        ))
    }

    private fun parseButtonConfig(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // The seven required fields are one byte each. An eighth byte is optional.
        val reader = readerFor(payload, "btncfg", 7)
            ?: return invalidLength("btncfg", 7, payload.size)
        val sequence = reader.readUInt8()
            ?: return invalidLength("btncfg", 7, payload.size)
        val longGrams = reader.readUInt8()
            ?: return invalidLength("btncfg", 7, payload.size)
        // Any nonzero byte counts as enabled, not just 1.
        val persistent = reader.readUInt8()
            ?: return invalidLength("btncfg", 7, payload.size)
        val rawClick = reader.readUInt8()
            ?: return invalidLength("btncfg", 7, payload.size)
        val rawDouble = reader.readUInt8()
            ?: return invalidLength("btncfg", 7, payload.size)
        val rawLong = reader.readUInt8()
            ?: return invalidLength("btncfg", 7, payload.size)
        val rawHold = reader.readUInt8()
            ?: return invalidLength("btncfg", 7, payload.size)
        // A 7-byte payload defaults the value to 3. Whatever value results is clamped to 3..8
        // below, so 0 becomes 3, 10 becomes 8 and 5 stays 5.
        val maxTaps = if (payload.size >= 8) {
            reader.readUInt8()
                ?: return invalidLength("btncfg", 8, payload.size)
        } else {
            3
        }
        return ProtocolResult.Success(ScaleProtocolEvent.ButtonConfiguration(
            ButtonConfig(
                statusCode = sequence,
                version = longGrams,
                enabled = persistent != 0,
                singleActionCode = rawClick,
                singleAction = ButtonAction.fromRawValue(rawClick),
                doubleActionCode = rawDouble,
                doubleAction = ButtonAction.fromRawValue(rawDouble),
                longActionCode = rawLong,
                longAction = ButtonAction.fromRawValue(rawLong),
                multiClickActionCode = rawHold,
                multiClickAction = ButtonAction.fromRawValue(rawHold),
                multiClicksMin = maxTaps.coerceIn(3, 8)
            )
        ))
    }

    private fun parseDeviceIdentity(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // Only exactly 296 bytes, or 300 or more, are accepted, so 297-299 are rejected. Any field
        // read that runs out of bytes is reported against the 296-byte minimum.
        if (payload.size != 296 && payload.size < 300) return invalidLength("iden", minimumBytes = 296, actualBytes = payload.size)
        // After the size check above, the payload is at least 296 bytes, so this null branch
        // cannot be taken and the call only creates the reader.
        val reader = readerFor(payload, "iden", 296)
            ?: return invalidLength("iden", 296, payload.size)

        // The reads below consume exactly 296 bytes. The two header bytes and nine fixed strings
        // take 235, the sync flag, four-byte value and state byte take 6, and then come 16 hex
        // bytes, a 21-byte string, a four-byte value, 6 colon-joined bytes and 8 hex bytes.
        val version = reader.readUInt8(); if (version == null) return invalidLength("iden", 296, payload.size)
        val flags = reader.readUInt8(); if (flags == null) return invalidLength("iden", 296, payload.size)
        val deviceId = readFixedString(reader, 37) ?: return invalidLength("iden", 296, payload.size)
        val friendlyName = readFixedString(reader, 33) ?: return invalidLength("iden", 296, payload.size)
        val firmwareVersion = readFixedString(reader, 25) ?: return invalidLength("iden", 296, payload.size)
        val bootSha = readFixedString(reader, 17) ?: return invalidLength("iden", 296, payload.size)
        val appSha = readFixedString(reader, 25) ?: return invalidLength("iden", 296, payload.size)
        val ipAddress = readFixedString(reader, 21) ?: return invalidLength("iden", 296, payload.size)
        val network = readFixedString(reader, 25) ?: return invalidLength("iden", 296, payload.size)
        val dns = readFixedString(reader, 25) ?: return invalidLength("iden", 296, payload.size)
        val authority = readFixedString(reader, 25) ?: return invalidLength("iden", 296, payload.size)
        // Any nonzero byte maps to true.
        val rtcSynchronized = (reader.readUInt8() ?: return invalidLength("iden", 296, payload.size)) != 0
        val rtcUnix = reader.readUInt32() ?: return invalidLength("iden", 296, payload.size)
        val provisionState = reader.readUInt8() ?: return invalidLength("iden", 296, payload.size)
        // The 16 bytes become 32 uppercase hex characters with no separators.
        val bluetoothAddress = readHex(reader, 16) ?: return invalidLength("iden", 296, payload.size)
        val chipModel = readFixedString(reader, 21) ?: return invalidLength("iden", 296, payload.size)
        val bootAddress = reader.readUInt32() ?: return invalidLength("iden", 296, payload.size)
        // The default length of 6 bytes gives a 17-character string such as "0A:1B:2C:3D:4E:5F".
        val activeBootSlot = readMac(reader) ?: return invalidLength("iden", 296, payload.size)
        val ethernetMac = readHex(reader, 8) ?: return invalidLength("iden", 296, payload.size)
        // This value is read only when 300 or more bytes are present, and is null for a 296-byte
        // payload.
        val batteryVoltage = if (payload.size >= 300) {
            // This value comes from bytes 296-299. Bytes from 300 onward are ignored.
            reader.readUInt32() ?: return invalidLength("iden", 300, payload.size)
        } else {
            null
        }

        return ProtocolResult.Success(ScaleProtocolEvent.DeviceIdentityReport(
            DeviceIdentity(
                statusCode = version,
                version = flags,
                deviceId = deviceId,
                serialNumber = friendlyName,
                model = firmwareVersion,
                hardwareRevision = bootSha,
                lotNumber = appSha,
                manufactureDate = ipAddress,
                factoryId = network,
                testFirmwareVersion = dns,
                calibrationProfileVersion = authority,
                calibrationDone = rtcSynchronized,
                secureVersionTarget = rtcUnix,
                provisionStateCode = provisionState,
                provisionState = DeviceIdentityProvisionState.fromRawValue(provisionState),
                bindSeedHex = bluetoothAddress,
                warrantyStartDate = chipModel,
                identityCrc = bootAddress,
                bleMac = activeBootSlot,
                chipUidHex = ethernetMac,
                secureVersionCurrent = batteryVoltage
            )
        ))
    }

    private fun parseButtonEvent(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // The 5 bytes are one event byte followed by a four-byte value.
        val reader = readerFor(payload, "btn", 5) ?: return invalidLength("btn", 5, payload.size)
        val rawEventCode = reader.readUInt8() ?: return invalidLength("btn", 5, payload.size)
        val sequenceId = reader.readUInt32() ?: return invalidLength("btn", 5, payload.size)
        // The size check makes the read succeed whenever it runs. A 5-byte payload leaves clicks
        // null.
        val rawTapCount = if (payload.size >= 6) reader.readUInt8() else null
        return ProtocolResult.Success(ScaleProtocolEvent.Button(ButtonEvent(
            eventCode = rawEventCode,
            event = ButtonEventCode.fromRawValue(rawEventCode),
            sequence = sequenceId,
            clicks = rawTapCount
        )))
    }

    private fun parseSnapshot(payload: ByteArray): ProtocolResult<ScaleProtocolEvent?> {
        // The 3 bytes are one stage byte followed by a two-byte value.
        val reader = readerFor(payload, "snap", 3) ?: return invalidLength("snap", 3, payload.size)
        val rawStage = reader.readUInt8() ?: return invalidLength("snap", 3, payload.size)
        val generation = reader.readUInt16() ?: return invalidLength("snap", 3, payload.size)
        return ProtocolResult.Success(ScaleProtocolEvent.Snapshot(SnapshotEvent(
            stageRawValue = rawStage,
            stage = SnapshotStage.fromRawValue(rawStage),
            sequence = generation
        )))
    }

    /**
     * Returns null instead of a Failure so each caller can build its own InvalidPayloadLength with
     * the minimum it wants reported. Each call creates a new reader that starts at the beginning
     * of the payload.
     */
    private fun readerFor(payload: ByteArray, topic: String, minimumBytes: Int): LittleEndianReader? {
        if (payload.size < minimumBytes) {
            return null
        }
        return LittleEndianReader(payload)
    }

    /**
     * Every length error in this parser goes through here, so all of them carry the topic, the
     * expected minimum and the actual size.
     */
    private fun invalidLength(topic: String, minimumBytes: Int, actualBytes: Int): ProtocolResult.Failure =
        ProtocolResult.Failure(ProtocolError.InvalidPayloadLength(topic, minimumBytes, actualBytes))

    /**
     * Always consumes the full fixed width, whether or not the text ends early, so the next field
     * starts at the right position.
     */
    private fun readFixedString(reader: LittleEndianReader, length: Int): String? {
        val bytes = reader.readBytes(length) ?: return null
        // The text stops at the first NUL byte, or spans the whole field when there is none. For
        // example, the 5-byte field 'A','B',0,'C','D' decodes to "AB".
        val nul = bytes.indexOfFirst { it == 0.toByte() }.let { if (it == -1) bytes.size else it }
        return bytes.copyOf(nul).toString(Charsets.UTF_8)
    }

    /**
     * Each byte becomes two uppercase hex characters, so a field of n bytes gives 2n characters. A
     * short read gives null.
     */
    private fun readHex(reader: LittleEndianReader, length: Int): String? = reader.readBytes(length)?.toHexString()
    private fun readMac(reader: LittleEndianReader, length: Int = 6): String? = reader.readBytes(length)?.joinToString(":") { it.toHexByte() }

    /**
     * Bytes are joined with no separator, so 0x0A and 0xFF give "0AFF".
     */
    private fun ByteArray.toHexString(): String = joinToString(separator = "", transform = { it.toHexByte() })

    /**
     * The infix calls run left to right, so the byte is masked to 0..255 before the shift. That
     * makes a negative byte such as -1 come out as "FF" rather than indexing out of range.
     */
    private fun Byte.toHexByte(): String = "0123456789ABCDEF"[toInt() and 0xFF shr 4].toString() + "0123456789ABCDEF"[toInt() and 0x0F]
}
