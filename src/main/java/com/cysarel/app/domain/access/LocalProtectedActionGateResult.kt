/*
 * Three possible outcomes of a protected-action gate, each with a fixed display label.
 */
package com.cysarel.app.domain.access

enum class LocalProtectedActionGateResult(
    val label: String,
) {
    AuthRequired("Feature gate result: auth required"),
    UpgradeRequired("Feature gate result: upgrade required"),
    Allowed("Feature gate result: allowed"),
}
