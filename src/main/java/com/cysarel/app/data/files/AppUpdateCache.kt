/*
 * Caches a downloaded APK per release in an app-private directory, named from its version code and
 * expected SHA-256, and hands it out only while its content hash still matches. writeVerified
 * streams chunks from the caller into a unique hidden temp file, syncs it, rehashes it and renames
 * it into place. cachedFile rehashes on each lookup, and clearStaleFiles removes every other entry
 * in the directory.
 */
package com.cysarel.app.data.files

import android.content.Context
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AppUpdateCache(context: Context) : AppUpdateCacheStore {
    private val root = CalbankFileRoots(context.applicationContext).ensure().appUpdates.canonicalFile

    /**
     * The source receives a write callback and pushes (bytes, offset, length) chunks through it.
     * The whole body runs on the IO dispatcher.
     */
    override suspend fun writeVerified(
        release: AppUpdateReleaseDescriptor,
        source: suspend ((ByteArray, Int, Int) -> Unit) -> Unit
    ): AppUpdateCacheWriteOutcome = withContext(Dispatchers.IO) {
        var temporaryFile: File? = null
        try {
            root.mkdirs()
            val targetFile = targetFile(release)
            // A matching file returns before the source is ever invoked.
            if (targetFile.isFile && sha256(targetFile) == release.sha256) {
                return@withContext AppUpdateCacheWriteOutcome.AlreadyPresent(targetFile)
            }
            // Removes a mismatched target so the rename below can take its place.
            targetFile.delete()

            // Write to a temporary file first and only rename it into place once the hash matches.
            temporaryFile = File(root, ".${targetFile.nameWithoutExtension}-${UUID.randomUUID()}.tmp")
            FileOutputStream(temporaryFile).use { output ->
                source { bytes, offset, length -> output.write(bytes, offset, length) }
                output.fd.sync()
            }
            // The hashes are compared as exact strings against lowercase hex, so release.sha256
            // must be lowercase to match.
            val writtenSha256 = sha256(temporaryFile)
            if (writtenSha256 != release.sha256) {
                throw AppUpdateCacheException("Downloaded APK SHA-256 does not match the release manifest.")
            }
            if (!temporaryFile.renameTo(targetFile)) {
                throw AppUpdateCacheException("Downloaded APK could not be committed to the update cache.")
            }
            AppUpdateCacheWriteOutcome.Written(targetFile)
        } catch (exception: AppUpdateCacheException) {
            throw exception
        } catch (exception: CancellationException) {
            // Cancellation passes through unwrapped so the coroutine still cancels.
            throw exception
        } catch (exception: Exception) {
            throw AppUpdateCacheException("Downloaded APK could not be written to the update cache.", exception)
        } finally {
            // After a successful rename the temp file is gone, so this only removes what failed
            // writes leave behind.
            temporaryFile?.takeIf(File::exists)?.delete()
        }
    }

    override fun cachedFile(release: AppUpdateReleaseDescriptor): File? {
        val file = targetFile(release)
        // Rehashes the whole file on each call, and a read error counts as a miss.
        return file.takeIf(File::isFile)?.takeIf { runCatching { sha256(it) == release.sha256 }.getOrDefault(false) }
    }

    /**
     * A missing directory makes listFiles return null, so nothing is deleted. The temp file of a
     * write still in progress is removed too.
     */
    override fun clearStaleFiles(currentRelease: AppUpdateReleaseDescriptor) {
        root.listFiles()?.forEach { file ->
            if (file != targetFile(currentRelease)) {
                file.delete()
            }
        }
    }

    /**
     * For versionCode 42 and hash "ab…", the name is "42-ab….apk".
     */
    private fun targetFile(release: AppUpdateReleaseDescriptor): File =
        File(root, "${release.versionCode}-${release.sha256}.apk")

    private fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                if (read > 0) digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString(separator = "") { byte -> "%02x".format(byte) }
    }

    private companion object {
        const val BUFFER_SIZE = 16 * 1024
    }
}
