/*
 * Draws a calendar-page icon that shows today's day of the month, and keeps that day current.
 * rememberCurrentCalendarDate holds the date in Compose state. It re-reads the date from the
 * system clock once when its effect starts, on each ON_RESUME, and whenever a date, time or
 * time-zone broadcast arrives, and it removes both listeners on dispose. MyDayTabCalendarIcon
 * draws the day number over a frame icon, taking a per-day offset and letter spacing from
 * myDayCalendarDayTextTuning unless the caller passes overrides. Days outside 1..31 throw
 * IllegalArgumentException.
 */
package com.cysarel.app.features.shell

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import java.time.Clock
import java.time.LocalDate

/**
 * Line height equals font size so the number sits in a tight box, and "tnum" asks the font for
 * tabular figures so each digit takes the same advance width.
 */
internal val MyDayCalendarDayTextStyle = TextStyle(
    fontSize = 12.sp,
    lineHeight = 12.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = calbankRoundedFontFamily,
    letterSpacing = (-1).sp,
    textAlign = TextAlign.Center,
    fontFeatureSettings = "tnum",
)

internal val MyDayCalendarDayOffsetY = 1.5.dp

/**
 * Applied through graphicsLayer, so it narrows only the drawn glyphs; the measured layout width is
 * unchanged.
 */
internal const val MyDayCalendarDayWidthScaleX = 0.95f

/**
 * The same set builds the receiver's IntentFilter and checks incoming actions, so the registration
 * and the check cannot drift apart.
 */
internal val MyDayCalendarRefreshActions = setOf(
    Intent.ACTION_DATE_CHANGED,
    Intent.ACTION_TIME_CHANGED,
    Intent.ACTION_TIMEZONE_CHANGED,
)

/**
 * Accepts any Clock, so a fixed clock gives a fixed day; by default it uses the system default
 * zone.
 */
internal fun currentCalendarDay(clock: Clock = Clock.systemDefaultZone()): Int = currentCalendarDate(clock).dayOfMonth

internal fun currentCalendarDate(clock: Clock = Clock.systemDefaultZone()): LocalDate = LocalDate.now(clock)

internal fun calendarDayLabel(dayOfMonth: Int): String {
    require(dayOfMonth in 1..31) { "Calendar day must be within 1..31; received $dayOfMonth" }
    return dayOfMonth.toString()
}

/**
 * Branches are tested in order. For example, 20 misses the first three branches and lands on <= 29
 * (-0.2.dp, -1.sp), 21 is caught before that branch (0.2.dp, -1.3.sp), and 31 reaches else
 * (0.1.dp, -1.3.sp).
 */
internal fun myDayCalendarDayTextTuning(dayOfMonth: Int): MyDayCalendarDayTextTuning {
    require(dayOfMonth in 1..31) { "Calendar day must be within 1..31; received $dayOfMonth" }
    return when {
        dayOfMonth <= 9 -> MyDayCalendarDayTextTuning(offsetX = 0.0.dp, letterSpacing = (-1).sp)
        dayOfMonth <= 19 -> MyDayCalendarDayTextTuning(offsetX = (-0.5).dp, letterSpacing = (-1.3).sp)
        dayOfMonth == 21 -> MyDayCalendarDayTextTuning(offsetX = 0.2.dp, letterSpacing = (-1.3).sp)
        dayOfMonth <= 29 -> MyDayCalendarDayTextTuning(offsetX = (-0.2).dp, letterSpacing = (-1).sp)
        dayOfMonth == 30 -> MyDayCalendarDayTextTuning(offsetX = 0.0.dp, letterSpacing = (-1).sp)
        else -> MyDayCalendarDayTextTuning(offsetX = 0.1.dp, letterSpacing = (-1.3).sp)
    }
}

/**
 * A null action returns false because the set holds no null.
 */
internal fun shouldRefreshMyDayCalendarDay(action: String?): Boolean = action in MyDayCalendarRefreshActions

@Composable
internal fun rememberCurrentCalendarDate(): LocalDate {
    val context = LocalContext.current.applicationContext
    val lifecycleOwner = LocalLifecycleOwner.current
    // The initial read gives the first frame a date before the effect has run, and remember keeps
    // this state across recompositions.
    val currentDate = remember { mutableStateOf(currentCalendarDate()) }

    // Keying on context and lifecycle owner means that a change in either disposes the old
    // receiver and observer before new ones are registered.
    DisposableEffect(context, lifecycleOwner) {
        val refreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                receiverContext: Context,
                intent: Intent?,
            ) {
                if (shouldRefreshMyDayCalendarDay(intent?.action)) {
                    currentDate.value = currentCalendarDate()
                }
            }
        }

        val filter = IntentFilter().apply {
            MyDayCalendarRefreshActions.forEach(::addAction)
        }
        // The receiver is registered on the application context, and ContextCompat applies the
        // export flag on platform versions that require one.
        ContextCompat.registerReceiver(
            context,
            refreshReceiver,
            filter,
            ContextCompat.RECEIVER_EXPORTED,
        )

        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                currentDate.value = currentCalendarDate()
            }
        }
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
        // Reading again after registration picks up a date change that happened between the
        // initial read and the moment the listeners were attached.
        currentDate.value = currentCalendarDate()

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            // Without this call, the receiver would stay registered on the long-lived application
            // context after the composable leaves.
            context.unregisterReceiver(refreshReceiver)
        }
    }

    return currentDate.value
}

@Composable
internal fun MyDayTabCalendarIcon(
    dayOfMonth: Int,
    tint: Color,
    size: Dp,
    modifier: Modifier = Modifier,
    dayTextStyle: TextStyle? = null,
    dayOffsetX: Dp? = null,
    dayOffsetY: Dp = MyDayCalendarDayOffsetY,
    dayWidthScaleX: Float = MyDayCalendarDayWidthScaleX,
) {
    // The tuning is computed even when both overrides are supplied, so an out-of-range day throws
    // no matter what the caller passes.
    val dayTextTuning = myDayCalendarDayTextTuning(dayOfMonth)
    val resolvedDayTextStyle = dayTextStyle ?: MyDayCalendarDayTextStyle.copy(
        letterSpacing = dayTextTuning.letterSpacing,
    )
    val resolvedDayOffsetX = dayOffsetX ?: dayTextTuning.offsetX

    Box(
        modifier = modifier
            .size(size)
            .clearAndSetSemantics { },
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = CalbankIcons.MyDay.calendarFrame,
            contentDescription = null,
            modifier = Modifier.size(size),
            tint = tint,
        )
        // fillMaxWidth together with the Box's center alignment centers the digits before the
        // offset shifts them, and no wrapping with one line keeps two-digit days together.
        Text(
            text = calendarDayLabel(dayOfMonth),
            modifier = Modifier
                .fillMaxWidth()
                .offset(
                    x = resolvedDayOffsetX,
                    y = dayOffsetY,
                )
                .graphicsLayer(scaleX = dayWidthScaleX),
            style = resolvedDayTextStyle,
            color = tint,
            softWrap = false,
            maxLines = 1,
        )
    }
}
