/*
 * Runs local capture and analysis flows against a real database and app-private files. The scale
 * capture test writes placeholder image files, records a capture, then deletes it and checks both
 * the row and the files. The analysis test stores a JPEG under WorkspaceDrafts and queues a
 * FoodAnalysis job whose snapshot names that image. It then runs AnalysisJobExecutor with a fake
 * transport, so the request builder reads the stored image, the transport's result is completed
 * into a food for the snapshot's meal, and the job status is updated.
 */
package com.cysarel.app.data.local

import android.content.Context
import android.graphics.Bitmap
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.data.files.AppPrivateImageCollection
import com.cysarel.app.data.files.AppPrivateImageReader
import com.cysarel.app.data.files.AppPrivateImageWriter
import com.cysarel.app.data.files.CalbankFileRoots
import com.cysarel.app.data.files.ScaleCaptureImageProcessor
import com.cysarel.app.data.files.WorkspaceCalorieImageProcessor
import com.cysarel.app.domain.analysis.AnalysisJobInputSnapshot
import com.cysarel.app.domain.analysis.AnalysisJobKind
import com.cysarel.app.domain.analysis.AnalysisJobStatus
import com.cysarel.app.domain.analysis.FoodAnalysisNutrition
import com.cysarel.app.domain.analysis.FoodAnalysisResult
import com.cysarel.app.data.remote.FoodAnalysisSubmissionRequest
import com.cysarel.app.data.remote.FoodEditReanalysisRequest
import com.cysarel.app.domain.scale.ScaleCaptureKind
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LocalJobsAndCapturesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val database = CalbankDatabase.create(context)
    private val owner = UUID.randomUUID()
    private val now = Instant.parse("2026-03-10T12:00:00Z")

    @After
    fun close() = database.close()

    @Test
    fun aScaleCaptureIsAppendedAndDeletedWithItsImages() = runBlocking {
        // ensure() creates the file roots, so the files can be written into the scaleCaptures
        // directory.
        val root = CalbankFileRoots(context).ensure().scaleCaptures
        val image = File(root, "cap1.jpg").apply { writeBytes(byteArrayOf(1)) }
        val thumbnail = File(root, "cap1_thumb.jpg").apply { writeBytes(byteArrayOf(1)) }
        val repository = ScaleCaptureRepository(database.scaleCaptureDao(), ScaleCaptureImageProcessor(context))
        // The record keeps the two paths, and the repository deletes those files along with the
        // row.
        val record = repository.append(ScaleCaptureKind.Photo, image.path, thumbnail.path, 125.5, null, null, now)

        assertEquals(125.5, database.scaleCaptureDao().findById(record.id)!!.weight!!, 0.0)
        assertTrue(repository.delete(record.id))
        assertNull(database.scaleCaptureDao().findById(record.id))
        assertFalse(image.exists() || thumbnail.exists())
        // A second delete of the same id finds nothing and returns false.
        assertFalse(repository.delete(record.id))
    }

    @Test
    fun aQueuedFoodAnalysisRunsAndItsResultBecomesAFood() = runBlocking {
        val output = ByteArrayOutputStream()
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, output)
        // Stored under the name "meal-photo", which the snapshot below refers to, so the request
        // builder can find the image.
        AppPrivateImageWriter(context).write(AppPrivateImageCollection.WorkspaceDrafts, "meal-photo", output.toByteArray())
        val jobs = AnalysisJobLocalRepository(database.analysisJobDao())
        val mealId = UUID.randomUUID()
        // The snapshot carries the meal id and owner that the completed food is later looked up
        // by.
        val snapshot = AnalysisJobInputSnapshot("meal-photo", null, mealId, owner, now, "camera", 250.0, null, true, "en", mealTypeRaw = "lunch")
        // "request-1" is the job's idempotency key and must reach the transport unchanged.
        val job = jobs.submit(AnalysisJobKind.FoodAnalysis, "request-1", snapshot, now).job
        // Records every request the transport receives, so the test can count them and inspect the
        // key.
        val sent = mutableListOf<FoodAnalysisSubmissionRequest>()
        val transport = object : AnalysisJobTransport {
            override suspend fun submitFoodAnalysis(request: FoodAnalysisSubmissionRequest): FoodAnalysisResult {
                sent += request
                return FoodAnalysisResult(true, true, "Ramen", null, null, null, emptyList(), 250.0, FoodAnalysisNutrition(480.0, 20.0, 60.0, 15.0), null, null, null)
            }
            // Throws if reached, so a food analysis job must never be routed to edit reanalysis.
            override suspend fun submitFoodEditReanalysis(request: FoodEditReanalysisRequest) = error("not used")
        }
        val executor = AnalysisJobExecutor(
            requestBuilder = AnalysisJobRequestBuilder(AppPrivateImageReader(context), WorkspaceCalorieImageProcessor(context)),
            transport = transport,
            jobs = jobs,
            foodCompletion = FoodAnalysisCompletionRepository(database),
            editCompletion = FoodEditReanalysisCompletionRepository(database),
        )

        assertEquals(AnalysisJobExecutionOutcome.Completed, executor.execute(job))
        assertEquals("request-1", sent.single().idempotencyKey)
        assertEquals(AnalysisJobStatus.Succeeded, jobs.jobById(job.id)!!.status)
        // Exactly one food exists for the snapshot's meal and owner, named and priced from the
        // fake result.
        val food = database.mealSyncDao().foodsForMeal(owner, mealId).single()
        assertEquals("Ramen", food.name)
        assertEquals(480.0, food.calories, 0.0)
        // Running the already succeeded job again is reported as Ignored.
        assertEquals(AnalysisJobExecutionOutcome.Ignored, executor.execute(jobs.jobById(job.id)!!))
    }
}
