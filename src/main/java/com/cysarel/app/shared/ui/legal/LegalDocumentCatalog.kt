/*
 * Supplies a fixed catalog of legal document links, each a title paired with an address.
 */
package com.cysarel.app.shared.ui.legal

object LegalDocumentCatalog {
    /**
     * Built once, on first access to the object, and entries keep this order.
     */
    val items: List<LegalDocumentLinkItem> = listOf(
        LegalDocumentLinkItem("Privacy Policy", "https://app-legal.example/privacy"),
        LegalDocumentLinkItem(
            "Terms of Use",
            "https://www.apple.com/legal/internet-services/itunes/dev/stdeula/",
        ),
    )
}
