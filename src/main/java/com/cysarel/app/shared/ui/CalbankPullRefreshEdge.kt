/*
 * Defines two constants, Top and Bottom, naming a pull-to-refresh edge.
 */
package com.cysarel.app.shared.ui

enum class CalbankPullRefreshEdge {
    Top,
    Bottom,
}
