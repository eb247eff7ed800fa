package com.cysarel.app.domain.trends

/**
 * Lists the mock weight-curve modes, each with a stored key and a display title.
 */
enum class TrendsMockCurveMode(
    val storageValue: String,
    val title: String,
) {
    Linear(
        storageValue = "linear",
        title = "线性",
    ),
    Eased(
        storageValue = "eased",
        title = "缓动",
    ),
    Phased(
        storageValue = "phased",
        title = "分阶段",
    ),
    ;

    companion object {
        /**
         * A null or unmatched key falls back to Phased, so stored values that are unreadable or
         * out of date still give a mode.
         */
        fun fromStorage(value: String?): TrendsMockCurveMode {
            return entries.firstOrNull { mode -> mode.storageValue == value } ?: Phased
        }
    }
}
