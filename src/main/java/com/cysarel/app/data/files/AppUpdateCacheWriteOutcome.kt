package com.cysarel.app.data.files

import java.io.File

/** What writeVerified did: found the verified APK already cached, or wrote it. */
sealed interface AppUpdateCacheWriteOutcome {
    val file: File

    data class AlreadyPresent(override val file: File) : AppUpdateCacheWriteOutcome

    data class Written(override val file: File) : AppUpdateCacheWriteOutcome
}
