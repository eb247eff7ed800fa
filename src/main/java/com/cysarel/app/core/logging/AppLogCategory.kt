/*
 * Lists the areas a log event can belong to; each label is spelled exactly like its constant's
 * name.
 */
package com.cysarel.app.core.logging

enum class AppLogCategory(
    val label: String,
) {
    App("App"),
    Backend("Backend"),
    Profile("Profile"),
    Supabase("Supabase"),
    Storage("Storage"),
    MyDay("MyDay"),
    Avatar("Avatar"),
    Config("Config"),
    UserAction("UserAction"),
}
