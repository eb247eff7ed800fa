/*
 * Enumerates the Day, Week and Month units for bucketing trend data.
 */
package com.cysarel.app.domain.trends

enum class TrendBucketUnit {
    Day,
    Week,
    Month,
}
