/*
 * Splits a frame into a topic and a payload, where the first byte gives the topic's length in
 * bytes and the rest is payload. Each malformed case is returned as a typed failure instead of
 * being thrown.
 */
package com.cysarel.hcscaleble.protocol

import kotlin.text.Charsets

object TopicFrameCodec {
  fun decode(bytes: ByteArray): ProtocolResult<TopicFrame> {
    if (bytes.isEmpty()) return ProtocolResult.Failure(ProtocolError.EmptyFrame)
    if (bytes.size < 2) return ProtocolResult.Failure(ProtocolError.FrameTooShort(bytes.size))

    // Masking reads the length as 0 to 255 rather than as a signed byte.
    val topicLength = bytes[0].toInt() and 0xFF
    val topicEndIndex = 1 + topicLength
    if (topicEndIndex > bytes.size) {
      return ProtocolResult.Failure(
        ProtocolError.InvalidTopicLength(
          declaredBytes = topicLength,
          availableBytes = bytes.size - 1,
        ),
      )
    }

    val topicBytes = bytes.copyOfRange(1, topicEndIndex)
    val topic = topicBytes.toString(Charsets.UTF_8)
    // Re-encoding must give back the exact bytes, so invalid UTF-8 that decoding silently replaced
    // is rejected.
    if (!topic.toByteArray(Charsets.UTF_8).contentEquals(topicBytes)) {
      return ProtocolResult.Failure(ProtocolError.InvalidTopicEncoding(topicBytes))
    }
    return ProtocolResult.Success(
      TopicFrame(
        topic = topic,
        payload = bytes.copyOfRange(topicEndIndex, bytes.size),
      ),
    )
  }
}
