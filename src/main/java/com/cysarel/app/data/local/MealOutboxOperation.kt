/*
 * Names the two kinds of meal change the outbox can carry: upsert or delete.
 */
package com.cysarel.app.data.local

enum class MealOutboxOperation {
    Upsert,
    Delete,
}
