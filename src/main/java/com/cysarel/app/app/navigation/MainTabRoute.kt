/*
 * Lists the four main tabs, each carrying its display label.
 */
package com.cysarel.app.app.navigation

enum class MainTabRoute(val label: String) {
    MyDay("My Day"),
    Workspace("Workspace"),
    Trends("Trends"),
    Achievements("Achievements"),
}
