/*
 * The two results that BrowserOpener.open can report back to its callers.
 */
package com.cysarel.app.core.browser

enum class BrowserOpenResult {
    Started,
    NoBrowser,
}
