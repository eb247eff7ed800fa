/*
 * Upgrade prompt targets a gate decision can name: Standard or ProMax.
 */
package com.cysarel.app.domain.access

enum class LocalUpgradePromptTarget {
    Standard,
    ProMax,
}
