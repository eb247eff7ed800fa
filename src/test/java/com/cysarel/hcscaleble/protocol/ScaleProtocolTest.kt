/*
 * Tests ScaleProtocolParser on byte frames and ScaleCommandEncoder on commands. A frame is a
 * length byte, that many topic bytes, then the payload. The failure, event and encoded helpers
 * cast the result to Failure or Success, so an unexpected result kind fails with a
 * ClassCastException, not an assertion message. The tests cover malformed frames, little-endian
 * fields, the identity report's accepted lengths, the byte layout of encoded commands, and values
 * out of range that make encoding fail.
 */
package com.cysarel.hcscaleble.protocol

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ScaleProtocolTest {
    /**
     * Uses the topic's character count as its length byte, which equals its byte count for the
     * ASCII topics used here; payload ints are narrowed to bytes.
     */
    private fun frame(topic: String, vararg payload: Int) =
        byteArrayOf(topic.length.toByte()) + topic.toByteArray() + payload.map { it.toByte() }.toByteArray()

    private fun failure(bytes: ByteArray) = (ScaleProtocolParser.parse(bytes) as ProtocolResult.Failure).error

    private fun event(bytes: ByteArray) = (ScaleProtocolParser.parse(bytes) as ProtocolResult.Success).value

    private fun encoded(command: ScaleCommand) = (ScaleCommandEncoder.encode(command) as ProtocolResult.Success).value

    @Test
    fun rejectsMalformedFrames() {
        assertEquals(ProtocolError.EmptyFrame, failure(byteArrayOf()))
        // A one-byte frame gives FrameTooShort, not a topic-length error for its declared 6, so
        // the size check comes first.
        assertEquals(ProtocolError.FrameTooShort(1), failure(byteArrayOf(6)))
        // The frame declares a 9-byte topic, but only 3 bytes follow.
        assertEquals(ProtocolError.InvalidTopicLength(9, 3), failure(byteArrayOf(9, 'w'.code.toByte(), 'e'.code.toByte(), 'i'.code.toByte())))
        // These two topic bytes are not valid UTF-8, so the topic cannot be read as text.
        assertTrue(failure(byteArrayOf(2, 0xC3.toByte(), 0x28)) is ProtocolError.InvalidTopicEncoding)
        // A weight payload must be 8 bytes; here there are 7.
        assertEquals(ProtocolError.InvalidPayloadLength("weight", 8, 7), failure(frame("weight", 0, 0, 0, 0, 0, 0, 0)))
        // The payload length passes, but a battery byte of 101 is refused.
        assertEquals(ProtocolError.InvalidBatteryLevel(101), failure(frame("power", *IntArray(16), 101)))
        // A stby payload must be 7 bytes; here there are 5.
        assertEquals(ProtocolError.InvalidPayloadLength("stby", 7, 5), failure(frame("stby", 0, 0x58, 2, 0, 0)))
        // An unknown topic is no error: parsing succeeds with no event.
        assertNull(event(frame("later", 1, 2, 3)))
    }

    @Test
    fun readsLittleEndianFields() {
        // Each multi-byte field is read low byte first; for example 0x34, 0x12 give the sequence
        // 0x1234.
        val ack = event(frame("cmdack", 1, 2, 0, 0, 0x34, 0x12, 0xE8, 0x03, 4, 0)) as ScaleProtocolEvent.CommandAcknowledgement
        assertEquals(ScaleCommandId.TARE, ack.acknowledgement.command)
        assertEquals(CommandAckStatus.OK, ack.acknowledgement.status)
        assertEquals(0x1234, ack.acknowledgement.sequence)
        assertEquals(1000, ack.acknowledgement.retryAfterMillis)
        // 123.4 g as a little-endian double; the calibrated value is optional.
        val weight = event(frame("weight", 0x9A, 0x99, 0x99, 0x99, 0x99, 0xD9, 0x5E, 0x40)) as ScaleProtocolEvent.Weight
        // A weight payload of only the 8-byte value leaves the calibrated weight null.
        assertEquals(WeightReading(123.4, null), weight.reading)
        // The four 0xFF bytes read as -1 signed and 4294967295 unsigned. Reading UInt32 uses up
        // all four bytes, so the next UInt8 read returns null instead of throwing.
        val reader = LittleEndianReader(byteArrayOf(-1, -1, -1, -1))
        assertEquals(-1, LittleEndianReader(byteArrayOf(-1, -1, -1, -1)).readInt32())
        assertEquals(4294967295L, reader.readUInt32())
        assertNull(reader.readUInt8())
    }

    @Test
    fun readsAnIdentityOf296BytesWithAnOptionalTrailingCounter() {
        // Zero-filled except the first two bytes, the id text copied in from offset 2, and the
        // provision-state byte at 2 + 233 + 1 + 4.
        val identity = ByteArray(296).also {
            it[0] = 0
            it[1] = 2
            "HC-0001".toByteArray().copyInto(it, 2)
            it[2 + 233 + 1 + 4] = DeviceIdentityProvisionState.SHIPPED.rawValue.toByte()
        }
        // Bytes widened to Int are narrowed back by frame, so byte values above 127 come through
        // unchanged.
        val parsed = (event(frame("iden", *identity.map { it.toInt() }.toIntArray())) as ScaleProtocolEvent.DeviceIdentityReport).identity
        assertEquals("HC-0001", parsed.deviceId)
        assertEquals(DeviceIdentityProvisionState.SHIPPED, parsed.provisionState)
        // With exactly 296 bytes there is no trailing counter, so it reads as null.
        assertNull(parsed.secureVersionCurrent)
        val longer = identity + byteArrayOf(7, 0, 0, 0)
        val withCounter = event(frame("iden", *longer.map { it.toInt() }.toIntArray())) as ScaleProtocolEvent.DeviceIdentityReport
        // Four more bytes, low byte first, are read as the counter 7.
        assertEquals(7L, withCounter.identity.secureVersionCurrent)
        assertEquals(
            ProtocolError.InvalidPayloadLength("iden", 296, 298),
            failure(frame("iden", *(identity + byteArrayOf(7, 0)).map { it.toInt() }.toIntArray())),
        )
    }

    @Test
    fun encodesCommandFrames() {
        // Command frames use the same length-byte-and-topic layout as incoming frames; Tare has no
        // payload.
        assertArrayEquals(byteArrayOf(3, 'C'.code.toByte(), 'L'.code.toByte(), 'R'.code.toByte()), encoded(ScaleCommand.Tare))
        // The timeout goes out little-endian, the range as a little-endian float.
        assertArrayEquals(frame("STBY", 0x58, 0x02, 0, 0, 0x80, 0x3F), encoded(ScaleCommand.UpdateStandbyConfig(600, 1.0)))
        // Light fields of 16 bits go out big-endian.
        val rgb = ScaleLightCommand.rgb(1, 2, 3, powerSaveTimeout = 300, interval = 0x0102)
        // powerSaveTimeout 300 is 0x012C and goes out as 0x01, 0x2C, the opposite order to the
        // standby timeout above.
        assertArrayEquals(frame("LGT", 3, 0, 0x01, 0x2C, 0, 0, 1, 2, 3, 255, 0, 0x01, 0x02), encoded(ScaleCommand.SetLight(rgb)))
        // The exit command encodes to a single payload byte.
        assertArrayEquals(frame("LGT", 0xFF), encoded(ScaleCommand.SetLight(ScaleLightCommand.exit())))
    }

    @Test
    fun refusesCommandsOutOfRange() {
        // The encoder rejects these rather than truncating them. For example, 70000 does not fit
        // the two bytes the standby timeout takes, and 256 does not fit the one byte each colour
        // takes in the light frame.
        val refused = listOf(
            ScaleCommand.Calibrate(256),
            ScaleCommand.StartOta(byteArrayOf()),
            ScaleCommand.UpdateStandbyConfig(70_000),
            ScaleCommand.UpdateButtonConfig(true, ButtonAction.NONE, ButtonAction.NONE, ButtonAction.NONE, ButtonAction.NONE, 9),
            ScaleCommand.SetLight(ScaleLightCommand.rgb(256, 0, 0)),
        )
        // The command's toString is the assertion message, so a failure names the command that
        // encoded anyway.
        refused.forEach { assertTrue(it.toString(), ScaleCommandEncoder.encode(it) is ProtocolResult.Failure) }
    }
}
