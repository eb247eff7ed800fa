package com.cysarel.app

import androidx.compose.runtime.Composable
import com.cysarel.app.app.CalbankRootScaffold
import com.cysarel.app.core.designsystem.CalbankTheme

/** MainActivity's content: the app's root in its theme; the runtime comes from LocalCalbankRuntime. */
@Composable
fun MainActivityContent() {
    CalbankTheme {
        CalbankRootScaffold()
    }
}
