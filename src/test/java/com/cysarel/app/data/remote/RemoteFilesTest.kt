/*
 * Exercises the gateways that move files between app-private storage and the stub server, with
 * food images, recipe covers and avatars each uploaded and then read back. Every test instance
 * starts its own StubRemote and signs in a fresh account while its fields are built, and tearDown
 * closes it. Uploads share one storage configuration and a token provider that returns that
 * session's access token. App updates and network diagnostics use the remote environment's URIs
 * directly.
 */
package com.cysarel.app.data.remote

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.data.diagnostics.AndroidNetworkStateProvider
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRunState
import com.cysarel.app.data.diagnostics.NetworkSessionDiagnosticsRuntime
import com.cysarel.app.data.files.AppPrivateImageCollection
import com.cysarel.app.data.files.AppPrivateImageFormat
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.data.files.AppPrivateImageWriter
import com.cysarel.app.data.files.AppUpdateCache
import com.cysarel.app.data.files.AwxkeeAvifImageCodec
import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.data.files.RemoteAvatarImageLoader
import com.cysarel.app.domain.diagnostics.ServiceReachability
import com.cysarel.app.domain.profile.ProfileAvatarUploadPayload
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The jobs that move files between the app's storage and the stub server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoteFilesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val remote = StubRemote()
    private val session = remote.signIn()
    /**
     * The account's id, passed as owner to each upload below.
     */
    private val owner = UUID.fromString(session.subjectId)
    private val storage = SupabaseRecipeSyncConfiguration(remote.environment.supabaseProjectBaseUri, remote.environment.supabasePublishableKey)
    private val token = object : SupabaseRecipeSyncAccessTokenProvider { override suspend fun accessToken() = session.accessToken }

    @After
    fun tearDown() = remote.close()

    @Test
    fun foodImageAndRecipeCoverAreUploadedAndReadBack() = runBlocking {
        // The round trip must return exactly these bytes, with mime type image/jpeg.
        val jpeg = byteArrayOf(-1, -40, -1, -32, 1, 2, 3, -1, -39)
        AppPrivateImageWriter(context).write(AppPrivateImageCollection.FoodImages, "photo-1", jpeg)
        // Uploads the image stored locally under "photo-1" for a random id and returns a reference
        // whose picture URL is then read through the server.
        val reference = SupabaseFoodAnalysisImageStorageGateway(storage, token, AppPrivateImageReader(context),
            FoodImageLocalAssetStore(context), remote.http).ensureUploaded(owner, UUID.randomUUID(), "photo-1")
        val read = SupabaseFoodImageReader(storage, token, remote.http, FoodImageLocalAssetStore(context)).read(reference.pictureUrl)
        assertArrayEquals(jpeg, read.bytes)
        assertEquals("image/jpeg", read.mimeType)

        AppPrivateImageWriter(context).write(AppPrivateImageCollection.RecipeCovers, "cover-1", jpeg, AppPrivateImageFormat.Jpeg)
        // Takes a local path built from the cover key written above and must yield a non-null
        // remote reference, which the food image reader then fetches.
        val cover = SupabaseRecipeCoverStorageGateway(storage, token, AppPrivateImageReader(context), remote.http)
            .prepareRemoteReference(owner, UUID.randomUUID(), "recipe_covers/cover-1.jpg")!!
        assertArrayEquals(jpeg, SupabaseFoodImageReader(storage, token, remote.http, FoodImageLocalAssetStore(context)).read(cover).bytes)
    }

    @Test
    fun avatarIsUploadedAndReadBack() = runBlocking {
        val codec = AwxkeeAvifImageCodec()
        // A solid red 64×64 bitmap; 80 is passed both to the encoder and in the upload payload.
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val url = SupabaseAvatarUploadGateway(storage, token, remote.http)
            .upload(owner, ProfileAvatarUploadPayload(codec.encode(bitmap, 80), "image/avif", 64, 64, 80))
        val loaded = RemoteAvatarImageLoader(remote.http, remote.environment.supabaseProjectBaseUri, codec).load(url, 64, 64)!!
        assertEquals(64, loaded.width)
        // The centre pixel is checked with a margin (red above 240, green below 16) rather than
        // for exact equality, because it has gone through the codec's encode and decode.
        assertTrue(Color.red(loaded.getPixel(32, 32)) > 240 && Color.green(loaded.getPixel(32, 32)) < 16)
    }

    @Test
    fun appUpdateIsFetchedAndItsApkKeptOnlyWithTheRightChecksum() = runBlocking<Unit> {
        val apk = "an apk".toByteArray()
        remote.server.publishAppUpdate(apk, 43, "1.4.0", "com.cysarel.app")
        val release = AppUpdateManifestGateway(remote.environment.appUpdateManifestUri!!, remote.http).fetch()
        val downloader = AppUpdateApkDownloadGateway(remote.http)
        // The cached file must hold exactly the published APK bytes.
        val cached = AppUpdateCache(context).writeVerified(release) { sink -> downloader.download(release, { _, _ -> }, sink) }
        assertArrayEquals(apk, cached.file.readBytes())
        // The same release with versionCode 44 and a checksum other than the served APK's; caching
        // it must throw.
        val forged = release.copy(versionCode = 44, sha256 = "0".repeat(64))
        assertThrows(Exception::class.java) {
            // A nested runBlocking is used because assertThrows takes a plain, non-suspending
            // lambda.
            runBlocking { AppUpdateCache(context).writeVerified(forged) { sink -> downloader.download(forged, { _, _ -> }, sink) } }
        }
    }

    @Test
    fun diagnosticsReachTheBackendSupabaseAndTheUpdateManifests() = runBlocking {
        // Publishes a manifest so that the update manifest checks have something to fetch.
        remote.server.publishAppUpdate(byteArrayOf(1), 2, "2", "com.cysarel.app")
        // The simulated device is online.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        val diagnostics = NetworkSessionDiagnosticsRuntime(AndroidNetworkStateProvider(context), remote.environment, null, remote.http)
        diagnostics.run()
        val report = (diagnostics.state.value as NetworkSessionDiagnosticsRunState.Complete).report
        // All four services in the report must be reachable; the assertion message prints them
        // when one is not.
        assertEquals(4, report.services.size)
        assertTrue(report.services.toString(), report.services.all { it.reachability == ServiceReachability.Reachable })
    }
}
