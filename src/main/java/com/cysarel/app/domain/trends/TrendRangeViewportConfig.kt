/*
 * Per-range chart settings, all counted in buckets of bucketUnit.
 */
package com.cysarel.app.domain.trends

data class TrendRangeViewportConfig(
    val bucketUnit: TrendBucketUnit,
    val visibleBucketCount: Int,
    val maximumHistoryBucketCount: Int,
    val renderBufferBucketCount: Int
)
