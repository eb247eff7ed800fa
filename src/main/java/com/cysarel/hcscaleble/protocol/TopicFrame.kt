/*
 * Pairs a text topic with raw payload bytes, comparing and hashing the payload by content rather
 * than array identity, so equal frames match in sets and maps.
 */
package com.cysarel.hcscaleble.protocol

class TopicFrame(
  val topic: String,
  val payload: ByteArray,
) {
  override fun equals(other: Any?): Boolean {
    return other is TopicFrame &&
      topic == other.topic &&
      payload.contentEquals(other.payload)
  }

  override fun hashCode(): Int = 31 * topic.hashCode() + payload.contentHashCode()

  override fun toString(): String = "TopicFrame(topic='$topic', payload=${payload.contentToString()})"
}
