/*
 * Names the two origins of a workspace weight, each with a lowercase raw string.
 */
package com.cysarel.app.domain.workspace

enum class WorkspaceWeightSource(val rawValue: String) {
    Manual("manual"),
    Scale("scale"),
}
