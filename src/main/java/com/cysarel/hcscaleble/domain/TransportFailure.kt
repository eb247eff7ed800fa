/*
 * Pairs a transport failure kind with an optional free-text detail.
 */
package com.cysarel.hcscaleble.domain

data class TransportFailure(
    val kind: TransportFailureKind,
    val detail: String? = null,
)
