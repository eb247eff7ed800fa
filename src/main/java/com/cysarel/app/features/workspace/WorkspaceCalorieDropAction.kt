package com.cysarel.app.features.workspace

import com.cysarel.app.features.workspace.calorie.WorkspaceCaloriePageAdapter

internal class WorkspaceCalorieDropAction(
    private val adapter: WorkspaceCaloriePageAdapter,
) : (String, String?) -> Unit {
    /**
     * The fingerprint goes on as the drop target id; a null is passed through unchanged.
     */
    override fun invoke(pageId: String, fingerprint: String?) {
        adapter.handleDrop(sourceId = pageId, targetId = fingerprint)
    }
}
