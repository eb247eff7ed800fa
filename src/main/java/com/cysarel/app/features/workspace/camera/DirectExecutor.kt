package com.cysarel.app.features.workspace.camera

import java.util.concurrent.Executor

// Runs submitted work immediately on the calling thread.
internal object DirectExecutor : Executor {
    /**
     * No thread hop, so exceptions from the runnable reach the caller directly.
     */
    override fun execute(runnable: Runnable) {
        runnable.run()
    }
}
