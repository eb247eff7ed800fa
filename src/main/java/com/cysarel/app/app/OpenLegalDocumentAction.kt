/*
 * Wraps the runtime's legal-document opener as a function taking the document string.
 */
package com.cysarel.app.app

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal class OpenLegalDocumentAction(
    private val runtime: CalbankAppRuntime,
) : (String) -> Unit {
    override fun invoke(document: String) {
        runtime.openLegalDocument(document)
    }
}
