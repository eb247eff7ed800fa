package com.cysarel.app.services.update

import android.net.Uri
import java.io.File

/** Converts an APK file to a content URI that can be handed to the system installer. */
fun interface AppUpdateUriProvider {
    /**
     * The installer grants the receiving app read permission on this URI.
     */
    fun contentUri(apkFile: File): Uri
}
