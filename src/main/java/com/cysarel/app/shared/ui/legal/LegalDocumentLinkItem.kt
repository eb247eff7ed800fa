/*
 * Pairs a legal document's title with its address; equality compares both fields.
 */
package com.cysarel.app.shared.ui.legal

data class LegalDocumentLinkItem(
    val title: String,
    val url: String,
)
