/*
 * Server access state: a raw tier string, string-keyed capability flags and quotas, and resolution
 * time.
 */
package com.cysarel.app.domain.access

import java.time.Instant

data class ServerAccessSnapshot(
    val tier: String,
    val capabilities: Map<String, Boolean>,
    val quotas: Map<String, ServerQuotaState>,
    val resolvedAt: Instant,
)
