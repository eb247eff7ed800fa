package com.cysarel.app.services.healthconnect

suspend fun <T> collectHealthConnectPages(
    readPage: suspend (String?) -> HealthConnectPage<T>
): List<T> {
    val records = mutableListOf<T>()
    var pageToken: String? = null

    // A do-while loop fetches the first page with a null token. An empty token also ends paging.
    do {
        val page = readPage(pageToken)
        records += page.records
        pageToken = page.nextPageToken
    } while (!pageToken.isNullOrEmpty())

    return records
}
