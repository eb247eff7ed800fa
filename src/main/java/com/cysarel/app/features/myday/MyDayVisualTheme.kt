/*
 * Picks the colors for the My Day screens and the food detail actions. Each palette that depends
 * on light or dark mode comes as a pair of functions. A @Composable wrapper reads
 * isSystemInDarkTheme(), and MaterialTheme.colorScheme where needed, then hands them to a plain
 * function that makes the choice. The plain function can also be called outside composition with
 * an explicit flag. The other functions read the Material scheme directly or derive translucent
 * colors from CalbankColors by copying them with an alpha.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.cysarel.app.core.designsystem.CalbankColors

data class MyDayMacroColors(
    val protein: Color,
    val carbs: Color,
    val fat: Color,
)

data class MyDayFoodRevealColors(
    val containerOn: Color,
    val contentOn: Color,
)

data class FoodDetailActionColors(
    val deleteContainer: Color,
    val deleteContent: Color,
    val editContainer: Color,
)

@Composable
fun rememberMyDayMacroColors(): MyDayMacroColors {
    return myDayMacroColors(isSystemInDarkTheme())
}

/**
 * Each of the three macros has its own light and dark value. Adding a macro means a new field in
 * MyDayMacroColors and an entry in both branches.
 */
fun myDayMacroColors(darkTheme: Boolean): MyDayMacroColors {
    return if (darkTheme) {
        MyDayMacroColors(
            protein = Color(0xFF0A84FF),
            carbs = Color(0xFFFF9F0A),
            fat = Color(0xFFFF375F),
        )
    } else {
        MyDayMacroColors(
            protein = Color(0xFF007AFF),
            carbs = Color(0xFFFF9500),
            fat = Color(0xFFFF2D55),
        )
    }
}

@Composable
fun myDayPercentageTrackColor(): Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f)

@Composable
fun rememberMyDayMonthExerciseColor(): Color {
    return myDayMonthExerciseColor(isSystemInDarkTheme())
}

fun myDayMonthExerciseColor(darkTheme: Boolean): Color {
    // Uses the same light and dark pair as protein in myDayMacroColors.
    return if (darkTheme) Color(0xFF0A84FF) else Color(0xFF007AFF)
}

@Composable
internal fun rememberMyDayFoodRevealColors(action: MyDayFoodSwipeAction): MyDayFoodRevealColors {
    return myDayFoodRevealColors(
        action = action,
        colorScheme = MaterialTheme.colorScheme,
        darkTheme = isSystemInDarkTheme(),
    )
}

internal fun myDayFoodRevealColors(
    action: MyDayFoodSwipeAction,
    colorScheme: ColorScheme,
    darkTheme: Boolean,
): MyDayFoodRevealColors {
    // Favorite and Unfavorite resolve to the same container, which matches carbs in
    // myDayMacroColors, while Delete uses the scheme's error color. The when has no else, so a new
    // swipe action will not compile until it gets a branch.
    val container = when (action) {
        MyDayFoodSwipeAction.Favorite -> if (darkTheme) Color(0xFFFF9F0A) else Color(0xFFFF9500)
        MyDayFoodSwipeAction.Unfavorite -> if (darkTheme) Color(0xFFFF9F0A) else Color(0xFFFF9500)
        MyDayFoodSwipeAction.Delete -> colorScheme.error
    }
    // The content color is white for every action and theme.
    return MyDayFoodRevealColors(
        containerOn = container,
        contentOn = Color.White,
    )
}

/**
 * Today uses onSurface, and every other day uses onSurfaceVariant.
 */
fun myDayMonthDayTextColor(isToday: Boolean, colorScheme: ColorScheme): Color {
    return when {
        isToday -> colorScheme.onSurface
        else -> colorScheme.onSurfaceVariant
    }
}

/**
 * Ignores the theme and returns fixed CalbankColors with alpha applied; for example, the edit
 * container is cocoa at 12% opacity.
 */
fun foodDetailActionColors(): FoodDetailActionColors {
    return FoodDetailActionColors(
        deleteContainer = CalbankColors.oat.copy(alpha = 0.92f),
        deleteContent = CalbankColors.cocoa.copy(alpha = 0.82f),
        editContainer = CalbankColors.cocoa.copy(alpha = 0.12f),
    )
}
