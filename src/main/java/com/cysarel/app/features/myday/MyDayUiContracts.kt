/*
 * Pure decision helpers for the screen. They decide when to clear per-user state, where the
 * visible day goes when today changes, which food action a swipe position means, and when to load
 * or reload data.
 */
package com.cysarel.app.features.myday

import java.time.LocalDate
import java.util.UUID

/**
 * True on any change of owner, including sign-in from null and sign-out to null; two nulls count
 * as unchanged.
 */
internal fun shouldResetMyDayOwnerState(
    previousOwnerUserId: UUID?,
    currentOwnerUserId: UUID?,
): Boolean =
    previousOwnerUserId != currentOwnerUserId &&
        (previousOwnerUserId != null || currentOwnerUserId != null)

/**
 * A visible day that was today moves to the new today; any other chosen day stays put.
 */
internal fun myDayVisibleDayAfterTodayChange(
    visibleDay: LocalDate,
    previousToday: LocalDate,
    currentToday: LocalDate,
): LocalDate =
    if (visibleDay == previousToday) currentToday else visibleDay

internal fun myDayFoodRevealAction(
    position: MyDayFoodRevealPosition,
    isFavorite: Boolean,
): MyDayFoodSwipeAction? =
    when (position) {
        // The favorite position toggles, so an already favorite food offers Unfavorite.
        MyDayFoodRevealPosition.RevealFavorite ->
            if (isFavorite) MyDayFoodSwipeAction.Unfavorite else MyDayFoodSwipeAction.Favorite
        MyDayFoodRevealPosition.RevealDelete -> MyDayFoodSwipeAction.Delete
        MyDayFoodRevealPosition.Center -> null
    }

/**
 * Loads unless an auth runtime exists and is still restoring, so without auth it loads at once.
 */
internal fun shouldLoadMyDayLocalData(
    hasAuthRuntime: Boolean,
    isAuthRestoring: Boolean,
): Boolean = !hasAuthRuntime || !isAuthRestoring

internal fun shouldReloadMyDayOnEntry(isVisible: Boolean, reloadOnEntry: Boolean): Boolean =
    isVisible && reloadOnEntry
