package com.cysarel.app.features.workspace

import android.app.Application
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.cysarel.app.CalbankApplication
import com.cysarel.app.ReturningAccountApp
import kotlin.math.abs
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer

/**
 * The workspace as a returning user reaches it from MainActivity, against the stub server; photos come from the picker
 * stand-in. The window is 320dp wide: in a wider one Robolectric lays a dialog's text field out again on every frame.
 */
@Config(application = CalbankApplication::class, qualifiers = "w320dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class WorkspaceFromMainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val application: Application get() = ApplicationProvider.getApplicationContext()

    @After
    fun endAppLife() = (application as CalbankApplication).appRuntime.closeAfterBackgroundWorker()

    /** Reading the screen idles the main looper, where the app's coroutines resume. */
    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun photos() = compose.onAllNodesWithContentDescription("Food photo")

    /** The kcal of My Day's meal rows, such as "Lunch" with "320 kcal". */
    private fun mealsKcal() = compose.onAllNodesWithText(" kcal", substring = true).fetchSemanticsNodes()
        .flatMap { it.config[SemanticsProperties.Text] }
        .sumOf { Regex("(\\d+) kcal").matchEntire(it.text)?.groupValues?.get(1)?.toInt() ?: 0 }

    /** At 320dp a card's recognise button covers half of its actions button, so the tap goes to the action itself. */
    private fun setWeight(photo: Int, grams: String) {
        compose.onAllNodesWithContentDescription("Photo actions")[photo].performSemanticsAction(SemanticsActions.OnClick)
        waitForText("Set weight")
        compose.onNodeWithText("Set weight").performClick()
        waitForText("Weight (grams)")
        compose.onNodeWithText("Weight (grams)").performTextInput(grams)
        compose.onNodeWithText("Save").performClick()
        waitForText("$grams.0 g", substring = true)
    }

    /**
     * The drop finds its target among the cards on screen: right after picking, and again once a pair has left the grid.
     * My Day logs each food once the undo has passed.
     */
    @Test
    fun aPlateDroppedOnItsLeftoverRightAfterPickingIsLoggedWithTheWeightEaten() {
        ReturningAccountApp.signInToTheTabs(compose)
        // The returning account's lunch has come in with the first sync.
        compose.waitUntil(30_000) { mealsKcal() > 0 }
        val before = mealsKcal()
        compose.onNodeWithContentDescription("Workspace").performClick()
        val logged = List(2) {
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Food recognized.", substring = true).fetchSemanticsNodes().isEmpty() }
            val plate = photos().fetchSemanticsNodes().size
            compose.onNodeWithContentDescription("Scan last two meal photos").performClick()
            compose.waitUntil(30_000) { photos().fetchSemanticsNodes().size == plate + 3 }
            setWeight(plate, "460")
            setWeight(plate + 1, "175")
            val from = photos()[plate].fetchSemanticsNode().boundsInRoot.center
            val to = photos()[plate + 1].fetchSemanticsNode().boundsInRoot.center
            photos()[plate].performTouchInput {
                down(center)
                advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
                repeat(4) { moveBy((to - from) / 4f) }
                up()
            }
            waitForText("Food recognized. Saved", substring = true)
            val notice = compose.onNodeWithText("Food recognized. Saved", substring = true).fetchSemanticsNode()
            Regex("Saved (\\d+) kcal for 285 g\\.").find(notice.config[SemanticsProperties.Text].first().text)!!.groupValues[1].toInt()
        }
        compose.mainClock.advanceTimeBy(WorkspaceUndoDuration.PairRecognition.durationMillis)
        compose.onNodeWithText("My Day").performClick()
        // My Day rounds each meal's kcal, the notices each food's.
        compose.waitUntil(30_000) { abs(mealsKcal() - before - logged.sum()) <= 1 }
    }

    /**
     * The picker's fourth pick holds the first pick's photos again: they come in once more behind the others (a card
     * that spins is still processing), and the last of them takes a weight on its one card.
     */
    @Test
    fun aPhotoPickedAgainKeepsOneCardThatTakesItsWeight() {
        ReturningAccountApp.signInToTheTabs(compose)
        compose.onNodeWithContentDescription("Workspace").performClick()
        val plate = photos().fetchSemanticsNodes().size
        fun spinning() = compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty()
        repeat(3) { pick ->
            compose.onNodeWithContentDescription("Scan last two meal photos").performClick()
            compose.waitUntil(30_000) { photos().fetchSemanticsNodes().size == plate + 3 * pick + 3 && !spinning() }
        }
        // The third pick's last card, weighed, has three cards behind it once the first pick's photos are in again.
        setWeight(plate + 8, "460")
        compose.onNodeWithContentDescription("Scan last two meal photos").performClick()
        compose.waitUntil(30_000) {
            val weighed = compose.onNodeWithText("460.0 g", substring = true).fetchSemanticsNode().boundsInRoot.center
            val cards = photos().fetchSemanticsNodes()
            !spinning() && cards.indexOfFirst { weighed in it.boundsInRoot } == cards.size - 4
        }
        setWeight(photos().fetchSemanticsNodes().size - 1, "175")
        photos().assertCountEquals(plate + 9)
        compose.onAllNodesWithText("175.0 g", substring = true).assertCountEquals(1)
    }

    companion object {
        private lateinit var server: StubServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = ReturningAccountApp.startServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = ReturningAccountApp.stopServer(server)
    }
}
