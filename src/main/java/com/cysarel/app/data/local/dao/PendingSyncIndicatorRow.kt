/*
 * One row of the pending-sync list: a kind label and an item id.
 */
package com.cysarel.app.data.local.dao

import java.util.UUID

data class PendingSyncIndicatorRow(val kind: String, val id: UUID)
