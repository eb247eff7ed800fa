/*
 * The two store operations a billing sync can start and carry through.
 */
package com.cysarel.app.domain.billing

enum class BillingAction {
    Purchase,
    Restore,
}
