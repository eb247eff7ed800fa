package com.cysarel.app.data.local

/** Result of writing a My Day fixture meal. */
enum class MyDayFixtureWriteResult(
    val message: String,
) {
    /**
     * Each outcome carries its own status message text.
     */
    Inserted("Local fixture persistence saved"),
    AlreadyPresent("Local fixture meal already present"),
}
