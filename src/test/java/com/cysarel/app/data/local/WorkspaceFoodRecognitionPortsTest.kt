/*
 * Drives the workspace food recognition orchestrator end to end over a Room database and the app's
 * local asset and image stores on Robolectric. The recognition cache runtime is given a remote
 * step that throws "offline", so the outcomes here come from the cache entry written up front or
 * from queuing. A photo that is prepared and cached first resolves at once into a stored food. A
 * second, uncached photo is queued as a full analysis job. A pair of the two photos with equal
 * weights is then queued too.
 */
package com.cysarel.app.data.local

import android.content.Context
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.data.files.FoodImageLocalAssetStore
import com.cysarel.app.data.files.RecognitionAssetRepository
import com.cysarel.app.domain.analysis.FoodAnalysisNutrition
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.domain.analysis.RecognitionCacheEntry
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOrchestrator
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import com.cysarel.app.domain.meals.FoodImagePath
import com.cysarel.app.domain.meals.FoodImageReference
import com.cysarel.app.domain.meals.MealType
import java.io.File
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WorkspaceFoodRecognitionPortsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Writes a blank square JPEG at quality 90 into the cache directory, named by its side, so the
     * 64 and 48 pixel calls give two separate source files.
     */
    private fun photo(side: Int): File = File(context.cacheDir, "plate$side.jpg").apply {
        outputStream().use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test
    fun aCachedRecognitionIsStoredAtOnceAndAMissIsQueued() = runBlocking {
        val database = CalbankDatabase.create(context)
        val owner = UUID.randomUUID()
        val now = Instant.now()
        val assets = RecognitionAssetRepository(context)
        val cache = RecognitionCacheRoomRepository(database.foodRecognitionCacheDao())
        val cacheRuntime = WorkspaceFoodRecognitionCacheRuntime(cache, this, { error("offline") }, assets::prepareFromStoredSource)
        val cached = assets.prepare(photo(64)).sourceIdentity
        val result = FoodAnalysisResult(true, true, "Rice", null, null, null, emptyList(), 200.0, FoodAnalysisNutrition(300.0, 6.0, 60.0, 1.0), null, null, null)
        // The entry is keyed by the 64 pixel photo's source identity and the default semantics, so
        // only that photo finds it; the result is 300 kcal for 200 g.
        cache.write(RecognitionCacheEntry(cached, WorkspaceFoodRecognitionCacheRuntime.DEFAULT_SEMANTICS, result, now, now))
        val jobs = AnalysisJobLocalRepository(database.analysisJobDao())
        val imageStore = FoodImageLocalAssetStore(context)
        val orchestrator = WorkspaceFoodRecognitionOrchestrator(RoomWorkspaceFoodRecognitionPorts(database, jobs, cacheRuntime, assets, imageStore))
        val mealId = UUID.randomUUID()

        val instant = orchestrator.resolveSingle(WorkspaceFoodPhoto(cached, 100.0, now, "camera"), mealId, owner, MealType.Lunch, "en")
        assertTrue(instant is WorkspaceFoodRecognitionOutcome.Instant)
        val food = database.mealSyncDao().foodsForMeal(owner, mealId).single()
        // Expected calories are the cached 300 kcal scaled from 200 g to the photo's 100 g: 300 ×
        // 100 / 200 = 150.
        assertEquals(150.0, food.calories, 0.0)
        // The food's single picture URL must parse as a SupabaseStorage reference that the local
        // image store can already read.
        val stored = FoodImagePath.parse(food.pictureUrls.single()) as FoodImageReference.SupabaseStorage
        assertNotNull(imageStore.read(stored))

        val missed = assets.prepare(photo(48)).sourceIdentity
        val queued = orchestrator.resolveSingle(WorkspaceFoodPhoto(missed, 100.0, now, "camera"), UUID.randomUUID(), owner, MealType.Lunch, "en")
        assertTrue(queued is WorkspaceFoodRecognitionOutcome.FullAnalysisQueued)
        // Exactly one pending recovery job exists for the owner, and its before-media key is the
        // missed photo's source identity.
        assertEquals(missed.value, jobs.pendingRecoveryJobs(owner).single().inputSnapshot!!.beforeMediaKey)

        // Nothing eaten between the two photos: no zero-weight pair request, the pair goes to full analysis.
        val uneaten = orchestrator.resolvePair(WorkspaceFoodPhoto(cached, 100.0, now, "camera"),
            WorkspaceFoodPhoto(missed, 100.0, now, "camera"), UUID.randomUUID(), owner, MealType.Lunch, "en")
        assertTrue(uneaten is WorkspaceFoodRecognitionOutcome.FullAnalysisQueued)
        database.close()
    }
}
