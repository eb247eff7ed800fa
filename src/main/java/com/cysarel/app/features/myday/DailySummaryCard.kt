/*
 * Renders one day's nutrition as a compact card. It has a day label and an activity icon on the
 * left, a protein/carbs/fat donut on the right, and a calorie progress capsule centred over both.
 * The timeline overload reads its day and summary from the timeline and forwards them to the
 * detailed overload. The detailed overload does the layout and computes one side-column width,
 * which both the left column and the capsule use. Two top-level helpers decide the day label text
 * and the activity icon.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.core.designsystem.rememberCalbankWarmColors
import com.cysarel.app.domain.meals.DailyNutritionSummary
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit
import com.cysarel.app.shared.ui.charts.MacroChartSlice
import com.cysarel.app.shared.ui.charts.MacroDonutChart
import com.cysarel.app.shared.ui.percentage.PercentageCapsule
import com.cysarel.app.shared.ui.percentage.PercentageCapsuleStyle
import com.cysarel.app.shared.ui.percentage.PercentageRingOverflowBehavior

import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.roundToInt

@Composable
fun DailySummaryCard(
  timeline: MyDayTimeline,
  activeCalories: Double?,
) {
  // This overload always draws the soft shadow and never passes a click handler, so the card it
  // produces cannot be tapped.
  DailySummaryCard(timeline.selectedDay, timeline.dailySummary, activeCalories, showSoftShadow = true)
}

/**
 * With the defaults, the card has no shadow and no click handler, and it shows the "No activity
 * recorded" icon because a null activeCalories counts as zero.
 */
@Composable
fun DailySummaryCard(
  day: LocalDate,
  summary: DailyNutritionSummary,
  activeCalories: Double? = null,
  onClick: (() -> Unit)? = null,
  showSoftShadow: Boolean = false,
) {
  val macroColors = rememberMyDayMacroColors()
  val warm = rememberCalbankWarmColors(false)
  val cardShape = CalbankShapes.continuousRoundedRectangle(16.dp)
  // The shadow is two layers: a wide, faint shadow tinted with the warm accent, with a tighter,
  // near-black shadow on top of it.
  val softShadow = if (showSoftShadow) {
    Modifier
      .shadow(18.dp, cardShape, ambientColor = warm.accentB.copy(alpha = 0.06f), spotColor = warm.accentB.copy(alpha = 0.16f))
      .shadow(8.dp, cardShape, ambientColor = Color.Black.copy(alpha = 0.02f), spotColor = Color.Black.copy(alpha = 0.06f))
  } else {
    Modifier
  }
  Surface(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = 6.dp)
      .then(softShadow)
      .then(if (onClick == null) Modifier else Modifier.clickable(onClick = onClick)),
    shape = cardShape,
    color = MaterialTheme.colorScheme.surfaceContainerLow,
  ) {
    // The fixed 92dp height minus the 8dp vertical padding leaves 76dp of content height, which is
    // enough for the 68dp donut and the 68dp capsule.
    BoxWithConstraints(
      modifier = Modifier
        .fillMaxWidth()
        .height(92.dp)
        .padding(horizontal = 16.dp, vertical = 8.dp),
      contentAlignment = Alignment.Center,
    ) {
      // The side column takes a third of the available width but never less than 88dp. For
      // example, 300dp gives 100dp, while 240dp gives 80dp, which is raised to 88dp.
      val sideColumnWidth = maxOf(88.dp, (maxWidth / 3f) + 0.dp)
      Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Box(
          modifier = Modifier.width(sideColumnWidth).fillMaxHeight(),
          contentAlignment = Alignment.TopStart,
        ) {
          Text(
            text = dailySummaryDayLabel(day),
            style = CalbankTypeScale.headline.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            modifier = Modifier.align(Alignment.TopStart),
          )
          // The description and the icon apply the same test, so a null, zero or negative
          // activeCalories gives the resting icon and the "No activity recorded" text.
          Icon(
            imageVector = dailySummaryActivityIcon(activeCalories),
            contentDescription = if ((activeCalories ?: 0.0) > 0.0) "Activity recorded" else "No activity recorded",
            modifier = Modifier
              .align(Alignment.Center)
              .offset(y = 10.dp)
              .size(32.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
          )
        }
        // Taking the remaining weight pushes the donut to the card's right edge, whatever width
        // the side column gets.
        Box(
          modifier = Modifier.weight(1f),
          contentAlignment = Alignment.CenterEnd,
        ) {
          // The slices keep a fixed order and use 70% opacity macro colours. The chart is
          // display-only and shows its empty-state icon in a faded colour.
          MacroDonutChart(
            slices =
              listOf(
                MacroChartSlice("protein", "Protein", summary.protein, macroColors.protein.copy(alpha = 0.7f)),
                MacroChartSlice("carbs", "Carbs", summary.carbs, macroColors.carbs.copy(alpha = 0.7f)),
                MacroChartSlice("fat", "Fat", summary.fat, macroColors.fat.copy(alpha = 0.7f)),
              ),
            modifier = Modifier.padding(end = 8.dp).size(68.dp),
            chartSize = 68.dp,
            isInteractive = false,
            emptyStateIconColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.38f),
          )
        }
      }
      // This call is a child of the BoxWithConstraints, not of the Row. It therefore sits centred
      // over the whole content and overlaps the row, and requiredWidth makes it exactly as wide as
      // the left column.
      CalorieProgressCapsule(
        intakeCalories = summary.intakeCalories,
        calorieGoal = summary.calorieGoal,
        modifier = Modifier.requiredWidth(sideColumnWidth),
      )
    }
  }
}

/**
 * Draws a percentage capsule behind the day's intake, which is shown in the user's energy unit.
 */
@Composable
private fun CalorieProgressCapsule(
  intakeCalories: Double,
  calorieGoal: Int,
  modifier: Modifier = Modifier,
) {
  // The progress value goes straight into the capsule, and the capsule's overflow setting decides
  // how values past the goal are drawn.
  val progress = myDayCalorieProgress(intakeCalories, calorieGoal)

  Box(
    modifier = modifier.size(88.dp, 68.dp),
    contentAlignment = Alignment.Center,
  ) {
    // The capsule fills the 88 by 68dp box (matchParentSize), so the text column drawn after it
    // sits in the capsule's centre.
    PercentageCapsule(
      value = progress,
      axis = MY_DAY_CALORIE_AXIS,
      style = PercentageCapsuleStyle(
        lineWidth = 10.0f,
        trackColor = myDayPercentageTrackColor(),
      ),
      overflowBehavior = PercentageRingOverflowBehavior.ContinueWithLastColor,
      modifier = Modifier.matchParentSize(),
    )

    Column(
      modifier = Modifier,
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // Intake is converted from kilocalories to the unit supplied by the composition local and
      // then rounded to a whole number, so a converted 1234.5 shows as 1235.
      Text(
        text = LocalEnergyDisplayUnit.current.displayValueFromKilocalories(intakeCalories).roundToInt().toString(),
        style = CalbankTypeScale.title2.style.copy(fontWeight = FontWeight.Bold),
        fontFamily = calbankRoundedFontFamily,
      )
      Text(
        text = LocalEnergyDisplayUnit.current.symbol,
        style = CalbankTypeScale.caption2.style,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
      )
    }
  }
}

/**
 * The label is worked out again each time the function runs, so a card left on screen past
 * midnight keeps its old label until it recomposes.
 */
internal fun dailySummaryDayLabel(day: LocalDate): String {
  // "Today" is judged in the device's default time zone, so the label for a given date can change
  // with the device's zone.
  val today = LocalDate.now(ZoneId.systemDefault())
  // Dates after today, and dates older than yesterday, fall through to the formatted form.
  // Locale.US keeps the English weekday and month abbreviations whatever the device language.
  return when (day) {
    today -> "Today"
    today.minusDays(1) -> "Yesterday"
    else -> DateTimeFormatter.ofPattern("EEE MMM d", Locale.US).format(day)
  }
}

/**
 * A null activeCalories counts as zero, so only a strictly positive value chooses the running
 * icon.
 */
internal fun dailySummaryActivityIcon(activeCalories: Double?): ImageVector =
  if ((activeCalories ?: 0.0) > 0.0) CalbankIcons.Filled.directionsRun else CalbankIcons.Filled.selfImprovement
