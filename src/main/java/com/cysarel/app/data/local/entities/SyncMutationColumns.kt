package com.cysarel.app.data.local.entities

/**
 * Column names of the last-writer-wins fields that meals, foods, relations and localizations share.
 */
object SyncMutationColumns {
    const val LwwCounter = "lwwCounter"
    const val LwwWriterId = "lwwWriterId"
    const val LastOperationId = "lastOperationId"
}
