/*
 * Builds day-by-day meal timelines, calorie summaries, trend inputs, calendars and favorite lists
 * from the local Room database, and forwards local favorite, hide and delete-marker actions to the
 * interaction store. Every query turns a range of local days into instants in the repository's
 * zone, loads meals with their foods, groups them by local day and passes them through
 * toMealGroups, which picks the visible foods. Two in-memory caches of MutableStateFlow hold the
 * last built timeline per day and per window. The flow methods, the prewarm methods and
 * timelineFor fill them, and the cached getters read them without touching the database.
 */
package com.cysarel.app.data.local

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.cysarel.app.data.local.dao.MealWithFoods
import com.cysarel.app.data.local.dao.MyDayDao
import com.cysarel.app.data.local.entities.FoodEntity
import com.cysarel.app.data.local.entities.MealEntity
import com.cysarel.app.domain.meals.DailyNutritionSummary
import com.cysarel.app.domain.meals.FoodImagePath
import com.cysarel.app.domain.meals.FoodPortion
import com.cysarel.app.domain.meals.FoodWeightSource
import com.cysarel.app.domain.meals.LocalFavoriteFood
import com.cysarel.app.domain.meals.LocalFood
import com.cysarel.app.domain.meals.LocalFoodDetail
import com.cysarel.app.domain.meals.LocalMealGroup
import com.cysarel.app.domain.meals.MealType
import com.cysarel.app.domain.meals.MyDayMonthCalendar
import com.cysarel.app.domain.meals.MyDayMonthDayCell
import com.cysarel.app.domain.meals.MyDayOverviewEntry
import com.cysarel.app.domain.meals.MyDayTimeline
import com.cysarel.app.domain.meals.MyDayWeekOverview
import com.cysarel.app.domain.trends.LocalTrendDailyInput
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

/**
 * zoneId sets where every local day starts and ends, and maps each stored meal instant to its
 * local day, so the same rows can fall on different days under another zone.
 */
class MyDayLocalRepository(
    private val dao: MyDayDao,
    private val database: CalbankDatabase,
    private val interactionStore: MyDayLocalInteractionStore,
    private val zoneId: ZoneId = ZoneId.systemDefault()
) {
    /**
     * A null ownerUserId keys the unscoped variant, whose queries are not limited to one owner, so
     * owned and unscoped timelines for one day are cached apart.
     */
    private data class TimelineCacheKey(
        val day: LocalDate,
        val ownerUserId: UUID?
    )

    /**
     * Window entries always carry an owner, because timelineWindowFlow and prewarmTimelineWindow
     * only accept a non-null owner.
     */
    private data class TimelineWindowCacheKey(
        val startDay: LocalDate,
        val endDayInclusive: LocalDate,
        val ownerUserId: UUID
    )

    /**
     * Per-day cache shared by timelineFlow, prewarmTimeline, prewarmTimelineWindow, timelineFor,
     * cachedTimeline and clearTimelineCache; a null value means that no timeline has been built
     * yet for that key.
     */
    private val timelineCache = ConcurrentHashMap<TimelineCacheKey, MutableStateFlow<MyDayTimeline?>>()
    /**
     * Holds each window as a list with the newest day first; timelineWindowFlow and
     * prewarmTimelineWindow write it and cachedTimelineWindow reads it.
     */
    private val timelineWindowCache = ConcurrentHashMap<TimelineWindowCacheKey, MutableStateFlow<List<MyDayTimeline>>>()

    /**
     * Emits one calorie total per day from startDay to endDayInclusive, oldest first, every time
     * the underlying meal query emits. Days with no visible food get an intake of zero, so for
     * days D, D+1 and D+2 with meals only on D+1 the list is [0, x, 0].
     */
    fun trendDailyInputsFlow(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        ownerUserId: UUID? = null
    ): Flow<List<LocalTrendDailyInput>> {
        val startMillis = startDay.atStartOfDay(zoneId).toInstant()
        /**
         * The upper bound is the start of the day after endDayInclusive, so meals late on the last
         * day are still covered.
         */
        val endMillis = endDayInclusive.plusDays(1).atStartOfDay(zoneId).toInstant()
        /**
         * A non-null owner selects the owner-scoped query, and null selects the query over all
         * rows.
         */
        val mealsFlow = ownerUserId?.let { dao.mealsForRangeFlow(it, startMillis, endMillis) }
            ?: dao.mealsForRangeFlow(startMillis, endMillis)
        /**
         * mapLatest drops an unfinished rebuild when a newer meal list arrives, and the calorie
         * goal is read again on each emission so that goal changes show up with the next database
         * change.
         */
        return mealsFlow.mapLatest { mealsWithFoods ->
            val calorieGoal = calorieGoalFor(ownerUserId)
            // Meals are bucketed by the local day of their instant in zoneId, and each bucket goes
            // through the same visibility rules used by every timeline.
            val timelines = mealsWithFoods
                .groupBy { it.meal.date.atZone(zoneId).toLocalDate() }
                .mapValues { (day, dayMealsWithFoods) -> dayMealsWithFoods.toMealGroups(day, ownerUserId) }
            // generateSequence always yields its seed, so if startDay is after endDayInclusive the
            // result still holds one entry, for startDay.
            generateSequence(startDay) { day ->
                day.plusDays(1).takeIf { it <= endDayInclusive }
            }.map { day ->
                LocalTrendDailyInput(
                    day = day,
                    intakeCalories = timelines[day].orEmpty().toDailySummary(calorieGoal).intakeCalories
                )
            }.toList()
        }
    }

    /**
     * Live window keyed by day in ascending order, because associateWith keeps insertion order.
     * Days without meals still get an empty timeline with a zero summary.
     */
    fun timelineWindowFlow(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        ownerUserId: UUID
    ): Flow<Map<LocalDate, MyDayTimeline>> {
        val startMillis = startDay.atStartOfDay(zoneId).toInstant()
        val endMillis = endDayInclusive.plusDays(1).atStartOfDay(zoneId).toInstant()
        val cacheKey = TimelineWindowCacheKey(startDay, endDayInclusive, ownerUserId)
        // The cache entry is created at call time, before anything is collected, so
        // cachedTimelineWindow returns an empty list until the first emission.
        val cachedValue = timelineWindowCache.getOrPut(cacheKey) { MutableStateFlow(emptyList()) }
        return dao
            .mealsForRangeFlow(ownerUserId, startMillis, endMillis)
            .mapLatest { mealsWithFoods ->
                val calorieGoal = calorieGoalFor(ownerUserId)
                val timelines = mealsWithFoods
                    .groupBy { it.meal.date.atZone(zoneId).toLocalDate() }
                    .mapValues { (day, dayMealsWithFoods) -> dayMealsWithFoods.toMealGroups(day, ownerUserId) }
                val window = generateSequence(startDay) { day ->
                    day.plusDays(1).takeIf { it <= endDayInclusive }
                }.associateWith { day ->
                    val meals = timelines[day].orEmpty()
                    MyDayTimeline(selectedDay = day, groups = meals, dailySummary = meals.toDailySummary(calorieGoal))
                }
                // Side effect: every emission refreshes the window cache. associateWith keeps
                // insertion order, so the values are reversed to store newest day first.
                cachedValue.value = window.values.reversed()
                window
            }
    }

    /**
     * One-shot load that returns timelines newest first, walking from endDayInclusive back to
     * startDay. If endDayInclusive is before startDay, only the endDayInclusive entry is returned,
     * because the sequence seed is always yielded.
     */
    suspend fun timelinesForRange(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        ownerUserId: UUID? = null
    ): List<MyDayTimeline> {
        val startMillis = startDay.atStartOfDay(zoneId).toInstant()
        val endMillis = endDayInclusive.plusDays(1).atStartOfDay(zoneId).toInstant()
        val mealsWithFoods = ownerUserId?.let { dao.mealsForRange(it, startMillis, endMillis) }
            ?: dao.mealsForRange(startMillis, endMillis)
        val calorieGoal = calorieGoalFor(ownerUserId)
        val timelines = mealsWithFoods
            .groupBy { it.meal.date.atZone(zoneId).toLocalDate() }
            .mapValues { (day, dayMealsWithFoods) -> dayMealsWithFoods.toMealGroups(day, ownerUserId) }
        return generateSequence(endDayInclusive) { day ->
            day.minusDays(1).takeIf { it >= startDay }
        }.map { day ->
            val meals = timelines[day].orEmpty()
            MyDayTimeline(selectedDay = day, groups = meals, dailySummary = meals.toDailySummary(calorieGoal))
        }.toList()
    }

    /**
     * Live timeline for one day that first replays any cached timeline, then follows the database.
     * Each built timeline is written back to the cache, and distinctUntilChanged hides a database
     * result that equals the replayed one, so collectors see no repeated frame.
     */
    fun timelineFlow(day: LocalDate, ownerUserId: UUID? = null): Flow<MyDayTimeline> {
        val startMillis = day.atStartOfDay(zoneId).toInstant()
        val endMillis = day.plusDays(1).atStartOfDay(zoneId).toInstant()
        val key = TimelineCacheKey(day, ownerUserId)
        // The state flow is captured here once, so this flow keeps writing to it even if
        // clearTimelineCache later removes it from the map.
        val cachedValue = timelineCache.getOrPut(key) { MutableStateFlow(null) }
        val mealsFlow = ownerUserId?.let { dao.mealsForDayFlow(it, startMillis, endMillis) }
            ?: dao.mealsForDayFlow(startMillis, endMillis)
        return mealsFlow
            .mapLatest { mealsWithFoods ->
                val meals = mealsWithFoods.toMealGroups(day, ownerUserId)
                val calorieGoal = calorieGoalFor(ownerUserId)
                MyDayTimeline(
                    selectedDay = day,
                    groups = meals,
                    dailySummary = meals.toDailySummary(calorieGoal)
                )
            }
            .onStart {
                // onStart sits after the first mapLatest, so the cached value still passes the
                // write-back step and distinctUntilChanged like a database result.
                val cached = cachedValue.value
                if (cached != null) emit(cached)
            }
            .mapLatest { timeline ->
                cachedValue.value = timeline
                timeline
            }
            .distinctUntilChanged()
    }

    /**
     * Loads the day only when nothing is cached; a cached value, even an old one, is kept as it
     * is.
     */
    suspend fun prewarmTimeline(day: LocalDate, ownerUserId: UUID? = null) {
        val key = TimelineCacheKey(day, ownerUserId)
        val cachedValue = timelineCache.getOrPut(key) { MutableStateFlow(null) }
        if (cachedValue.value == null) {
            cachedValue.value = timelineFor(day, ownerUserId)
        }
    }

    /**
     * Read-only lookup that creates no entry; it returns null both for unknown keys and for keys
     * not yet loaded.
     */
    fun cachedTimeline(day: LocalDate, ownerUserId: UUID? = null): MyDayTimeline? =
        timelineCache[TimelineCacheKey(day, ownerUserId)]?.value

    /**
     * Returns an empty list when the window was never requested or has not emitted yet.
     */
    fun cachedTimelineWindow(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        ownerUserId: UUID
    ): List<MyDayTimeline> =
        timelineWindowCache[TimelineWindowCacheKey(startDay, endDayInclusive, ownerUserId)]?.value.orEmpty()

    /**
     * Unlike prewarmTimeline, this always queries the database. It then writes every day of the
     * window into the per-day cache as well, so a later timelineFlow for any of those days starts
     * with a value.
     */
    suspend fun prewarmTimelineWindow(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        ownerUserId: UUID
    ): List<MyDayTimeline> {
        val cacheKey = TimelineWindowCacheKey(startDay, endDayInclusive, ownerUserId)
        val cachedValue = timelineWindowCache.getOrPut(cacheKey) { MutableStateFlow(emptyList()) }
        val window = timelinesForRange(startDay, endDayInclusive, ownerUserId)
        cachedValue.value = window
        window.forEach { timeline ->
            val key = TimelineCacheKey(timeline.selectedDay, ownerUserId)
            val dayCache = timelineCache.getOrPut(key) { MutableStateFlow(null) }
            dayCache.value = timeline
        }
        return window
    }

    /**
     * Only later calls see the removal. Flows already returned by timelineFlow keep the state flow
     * they captured when they were created.
     */
    fun clearTimelineCache(day: LocalDate, ownerUserId: UUID? = null) {
        timelineCache.remove(TimelineCacheKey(day, ownerUserId))
    }

    /**
     * One-shot load of a single day. The result also replaces the per-day cache entry, so
     * cachedTimeline and a newly started timelineFlow see it.
     */
    suspend fun timelineFor(day: LocalDate, ownerUserId: UUID? = null): MyDayTimeline {
        val startMillis = day.atStartOfDay(zoneId).toInstant()
        val endMillis = day.plusDays(1).atStartOfDay(zoneId).toInstant()
        val mealsWithFoods = ownerUserId?.let { dao.mealsForDay(it, startMillis, endMillis) }
            ?: dao.mealsForDay(startMillis, endMillis)
        val meals = mealsWithFoods.toMealGroups(day, ownerUserId)
        val calorieGoal = calorieGoalFor(ownerUserId)
        val timeline = MyDayTimeline(
            selectedDay = day,
            groups = meals,
            dailySummary = meals.toDailySummary(calorieGoal)
        )
        timelineCache.getOrPut(TimelineCacheKey(day, ownerUserId)) { MutableStateFlow(null) }.value = timeline
        return timeline
    }

    /**
     * Pages of 30 timelines, with the next page requested 8 items before the end. The factory
     * lambda makes a new paging source each time the Pager needs one, handing it this repository
     * and the database.
     */
    fun timelinePager(
        newestDay: LocalDate,
        ownerUserId: UUID? = null
    ): Flow<PagingData<MyDayTimeline>> =
        Pager(
            config = PagingConfig(
                pageSize = 30,
                prefetchDistance = 8,
                enablePlaceholders = false,
                initialLoadSize = 30
            ),
            pagingSourceFactory = {
                MyDayTimelinePagingSource(
                    database = database,
                    repository = this,
                    newestDay = newestDay,
                    ownerUserId = ownerUserId
                )
            }
        ).flow

    /**
     * Returns null when the bounds query reports no first meal.
     */
    suspend fun oldestActiveMealDay(ownerUserId: UUID? = null): LocalDate? {
        val bounds = ownerUserId?.let { dao.activeMealDateBounds(it) } ?: dao.activeMealDateBounds()
        return bounds.firstMealAt?.atZone(zoneId)?.toLocalDate()
    }

    /**
     * Despite the name, the entries cover every day from the earliest to the latest of the first
     * meal, anchorDay and currentDay. For example, a first meal 10 days before today, with anchor
     * and last meal both today, gives 11 entries.
     */
    suspend fun weekOverview(
        anchorDay: LocalDate,
        ownerUserId: UUID? = null,
        currentDay: LocalDate = LocalDate.now(zoneId)
    ): MyDayWeekOverview {
        val bounds = ownerUserId?.let { dao.activeMealDateBounds(it) } ?: dao.activeMealDateBounds()
        // anchorDay and currentDay are never null, so min and max always have at least two values
        // and cannot fail on an empty list.
        val startDay = listOfNotNull(
            bounds.firstMealAt?.atZone(zoneId)?.toLocalDate(),
            anchorDay,
            currentDay
        ).min()
        val endDay = listOfNotNull(
            bounds.lastMealAt?.atZone(zoneId)?.toLocalDate(),
            anchorDay,
            currentDay
        ).max()
        val summaryByDay = dailySummariesFor(startDay, endDay, ownerUserId)
        return MyDayWeekOverview(
            entries = generateSequence(startDay) { day ->
                day.plusDays(1).takeIf { it <= endDay }
            }.map { day ->
                MyDayOverviewEntry(
                    day = day,
                    summary = summaryByDay.getValue(day),
                    hasMeals = summaryByDay.getValue(day).intakeCalories > 0
                )
            }.toList()
        )
    }

    /**
     * Builds one cell per day of the month, so a month of 28 to 31 days gives 28 to 31 cells. Each
     * cell gets its summary from one range query over the whole month.
     */
    suspend fun monthCalendar(
        visibleMonth: YearMonth,
        ownerUserId: UUID? = null
    ): MyDayMonthCalendar {
        val firstDay = visibleMonth.atDay(1)
        val lastDay = visibleMonth.atEndOfMonth()
        val summaryByDay = dailySummariesFor(firstDay, lastDay, ownerUserId)
        val calorieGoal = calorieGoalFor(ownerUserId)
        // today is read once, so at most one cell is flagged even if the clock passes midnight
        // while the cells are built.
        val today = LocalDate.now(zoneId)
        return MyDayMonthCalendar(
            visibleMonth = visibleMonth,
            cells = (1..visibleMonth.lengthOfMonth()).map { dayNumber ->
                val day = visibleMonth.atDay(dayNumber)
                MyDayMonthDayCell(
                    day = day,
                    summary = summaryByDay.getValue(day),
                    isToday = day == today
                )
            },
            goalBaseline = calorieGoal ?: LOCAL_FALLBACK_CALORIE_GOAL
        )
    }

    /**
     * Writes one fixed meal and food, with constant ids, and marks the food as a favorite.
     * Repeated calls overwrite the same rows, so the only difference between calls is the returned
     * result.
     */
    suspend fun seedLocalFavoriteFixture(): MyDayFixtureWriteResult {
        val createdAt = Instant.parse("2026-05-01T00:00:00Z")
        val mealId = UUID.fromString("10000000-0000-0000-0000-000000000003")
        val foodId = UUID.fromString("10000000-0000-0000-0000-000000000004")
        // The existence check has to run before the upserts, because afterwards the row is always
        // present.
        val insertedIfMissing = dao.foodById(foodId) == null

        dao.upsertMeal(
            MealEntity(
                mealId,
                MealType.Lunch.rawValue,
                createdAt,
                "Android local fixture",
                createdAt,
                createdAt,
                null
            )
        )
        dao.upsertFood(
            FoodEntity(
                id = foodId,
                mealId = mealId,
                name = "Fixture Greek Bowl",
                canonicalName = "Greek bowl",
                canonicalDescription = "Room fixture food",
                description = "Room fixture food",
                canonicalIngredients = listOf("yogurt", "berries", "oats"),
                ingredients = listOf("yogurt", "berries", "oats"),
                calories = 420.0,
                protein = 28.0,
                carbs = 48.0,
                fat = 12.0,
                fiber = 7.0,
                sugar = 18.0,
                sodium = 140.0,
                weight = 360.0,
                pictureUrls = listOf("sb://food_images/fixtures/greek-bowl.jpg"),
                captureLocation = null,
                dateTime = createdAt,
                captureSource = "fixture",
                createdAt = createdAt,
                updatedAt = createdAt
            )
        )
        // Clearing any local delete first lets the food show again before it is added to the
        // favorites.
        interactionStore.undoLocalDelete(foodId)
        interactionStore.addFavorite(foodId)
        return if (insertedIfMissing) MyDayFixtureWriteResult.Inserted else MyDayFixtureWriteResult.AlreadyPresent
    }

    /**
     * Returns whatever Boolean the interaction store reports for the toggle.
     */
    fun toggleFavorite(foodId: UUID): Boolean = interactionStore.toggleFavorite(foodId)

    fun unfavoriteFood(foodId: UUID) {
        interactionStore.removeFavorite(foodId)
    }

    fun hideFoodLocally(foodId: UUID) {
        interactionStore.hideFoodLocally(foodId)
    }

    fun hideFoodLocally(ownerUserId: UUID, foodId: UUID) {
        interactionStore.hideFoodLocally(ownerUserId, foodId)
    }

    /**
     * The owner and meal variant hides the food only under that meal; toMealGroups checks the same
     * three-part key.
     */
    fun hideFoodLocally(ownerUserId: UUID, mealId: UUID, foodId: UUID) {
        interactionStore.hideFoodLocally(ownerUserId, mealId, foodId)
    }

    fun undoLocalDelete(foodId: UUID) {
        interactionStore.undoLocalDelete(foodId)
    }

    fun undoLocalDelete(ownerUserId: UUID, foodId: UUID) {
        interactionStore.undoLocalDelete(ownerUserId, foodId)
    }

    fun undoLocalDelete(ownerUserId: UUID, mealId: UUID, foodId: UUID) {
        interactionStore.clearLocalDeleteMarker(ownerUserId, mealId, foodId)
    }

    fun clearLocalDeleteMarker(foodId: UUID) {
        interactionStore.clearLocalDeleteMarker(foodId)
    }

    fun clearLocalDeleteMarker(ownerUserId: UUID, foodId: UUID) {
        interactionStore.clearLocalDeleteMarker(ownerUserId, foodId)
    }

    fun clearLocalDeleteMarker(ownerUserId: UUID, mealId: UUID, foodId: UUID) {
        interactionStore.clearLocalDeleteMarker(ownerUserId, mealId, foodId)
    }

    fun resetLocalActions() {
        interactionStore.resetLocalActions()
    }

    fun resetLocalActions(ownerUserId: UUID) {
        interactionStore.resetLocalActions(ownerUserId)
    }

    fun isFoodHiddenLocally(foodId: UUID): Boolean = interactionStore.isHidden(foodId)

    fun isFoodHiddenLocally(ownerUserId: UUID, foodId: UUID): Boolean =
        interactionStore.isHidden(ownerUserId, foodId)

    fun locallyHiddenFoodIds(): Set<UUID> = interactionStore.hiddenFoodIds()

    fun locallyHiddenFoodIds(ownerUserId: UUID): Set<UUID> = interactionStore.hiddenFoodIds(ownerUserId)

    /**
     * Returns null when no row matches, or when toLocalFoodDetail finds the food hidden locally.
     */
    suspend fun foodDetail(foodId: UUID, ownerUserId: UUID? = null): LocalFoodDetail? {
        val entity = if (ownerUserId == null) dao.foodById(foodId) else dao.foodById(foodId, ownerUserId)
        return entity?.toLocalFoodDetail(ownerUserId)
    }

    suspend fun favoriteFoods(ownerUserId: UUID? = null): List<LocalFavoriteFood> {
        // A non-null owner reads that owner's favorite ids, and a null owner reads the unscoped
        // set.
        val favoriteIds = ownerUserId?.let(interactionStore::favoriteFoodIds) ?: interactionStore.favoriteFoodIds()
        // An empty id set returns early and skips the database query entirely.
        if (favoriteIds.isEmpty()) return emptyList()

        // Rows are loaded by id, then dropped when hidden or no longer favorite by the store's own
        // check, using the owner-scoped calls when an owner is given.
        return (ownerUserId?.let { dao.foodsByIds(favoriteIds.toList(), it) }
            ?: dao.foodsByIds(favoriteIds.toList()))
            .filter { food ->
                if (ownerUserId != null) {
                    !interactionStore.isHidden(ownerUserId, food.id)
                } else {
                    !interactionStore.isHidden(food.id)
                }
            }
            .filter { food ->
                if (ownerUserId != null) {
                    interactionStore.isFavorite(ownerUserId, food.id)
                } else {
                    interactionStore.isFavorite(food.id)
                }
            }
            .map { entity -> entity.toLocalFavoriteFood(ownerUserId) }
            .sortedWith(
                compareByDescending<LocalFavoriteFood> { it.shelfUsedAt ?: it.favoriteUpdatedAt }
                    .thenBy { it.name.lowercase() }
            )
    }

    /**
     * now defaults to the current instant, and callers may pass their own.
     */
    fun markFavoriteUsed(ownerUserId: UUID, foodId: UUID, now: Instant = Instant.now()) {
        interactionStore.markUsed(ownerUserId, foodId, now)
    }

    /**
     * Writes three meals at offsets of 4, 2 and 1 days before anchorDay, each with one food, at
     * 12:15 local time. The result is Inserted when at least one of those meals was missing before
     * this call.
     */
    suspend fun seedOverviewFixtureHistory(anchorDay: LocalDate): MyDayFixtureWriteResult {
        val fixtures = listOf(
            OverviewFixture(-4, MealType.Breakfast, "Overview fixture oats", 310.0, 18.0, 42.0, 7.0),
            OverviewFixture(-2, MealType.Lunch, "Overview fixture tofu bowl", 560.0, 32.0, 58.0, 18.0),
            OverviewFixture(-1, MealType.Dinner, "Overview fixture salmon plate", 640.0, 44.0, 52.0, 24.0)
        )
        var insertedAny = false
        fixtures.forEach { fixture ->
            val day = anchorDay.plusDays(fixture.dayOffset.toLong())
            // The ids come from name-based UUIDs of day plus meal type and of day plus food name,
            // so calling again with the same anchor updates the same rows.
            val mealId = fixtureUuid("my-day-overview-meal-${day}-${fixture.type.rawValue}")
            val foodId = fixtureUuid("my-day-overview-food-${day}-${fixture.name}")
            val createdAt = day.atTime(LocalTime.of(12, 15)).atZone(zoneId).toInstant()
            // insertedAny is set before the upsert, because after the upsert the meal always
            // exists.
            if (dao.mealById(mealId) == null) {
                insertedAny = true
            }
            dao.upsertMeal(
                MealEntity(
                    mealId,
                    fixture.type.rawValue,
                    createdAt,
                    "Room local only MYD-002 overview fixture",
                    createdAt,
                    Instant.now(),
                    null
                )
            )
            dao.upsertFood(
                FoodEntity(
                    id = foodId,
                    mealId = mealId,
                    name = fixture.name,
                    canonicalName = fixture.name.lowercase(),
                    canonicalDescription = "Room local only overview fixture",
                    description = "Room local only overview fixture",
                    canonicalIngredients = listOf("local", "overview", "fixture"),
                    ingredients = listOf("local", "overview", "fixture"),
                    calories = fixture.calories,
                    protein = fixture.protein,
                    carbs = fixture.carbs,
                    fat = fixture.fat,
                    fiber = 5.0,
                    sugar = 6.0,
                    sodium = 120.0,
                    weight = 320.0,
                    pictureUrls = emptyList(),
                    captureLocation = null,
                    dateTime = createdAt,
                    captureSource = "room-local-only-overview",
                    createdAt = createdAt,
                    updatedAt = createdAt
                )
            )
        }
        return if (insertedAny) MyDayFixtureWriteResult.Inserted else MyDayFixtureWriteResult.AlreadyPresent
    }

    /**
     * Writes one snack meal with one 180-calorie food at 15:30 local time on the given day. The
     * day-based ids make later calls for that day overwrite the same rows.
     */
    suspend fun addLocalFixtureMeal(day: LocalDate): MyDayFixtureWriteResult {
        val mealId = fixtureUuid("my-day-meal-${day}-snack")
        val foodId = fixtureUuid("my-day-food-${day}-local-fixture-persistence")
        val createdAt = day.atTime(LocalTime.of(15, 30)).atZone(zoneId).toInstant()
        val insertedIfMissing = dao.mealById(mealId) == null
        dao.upsertMeal(
            MealEntity(
                mealId,
                MealType.Snack.rawValue,
                createdAt,
                "Room local only MYD-001 fixture",
                createdAt,
                Instant.now(),
                null
            )
        )
        dao.upsertFood(
            FoodEntity(
                id = foodId,
                mealId = mealId,
                name = "Local fixture persistence",
                canonicalName = "local fixture persistence",
                canonicalDescription = "Room local only persistence check",
                description = "Room local only persistence check",
                canonicalIngredients = listOf("local", "room", "fixture"),
                ingredients = listOf("local", "room", "fixture"),
                calories = 180.0,
                protein = 9.0,
                carbs = 24.0,
                fat = 5.0,
                fiber = 4.0,
                sugar = 6.0,
                sodium = 90.0,
                weight = 180.0,
                pictureUrls = emptyList(),
                captureLocation = null,
                dateTime = createdAt,
                captureSource = "room-local-only",
                createdAt = createdAt,
                updatedAt = createdAt
            )
        )
        return if (insertedIfMissing) MyDayFixtureWriteResult.Inserted else MyDayFixtureWriteResult.AlreadyPresent
    }

    /**
     * Writes one lunch meal and food at 13:45 local time on the given day, with ids derived only
     * from the day, so there is at most one such pair per day.
     */
    suspend fun addWorkspaceBarcodeAnalysisFixtureMeal(day: LocalDate): MyDayFixtureWriteResult {
        val mealId = fixtureUuid("workspace-barcode-analysis-meal-${day}")
        val foodId = fixtureUuid("workspace-barcode-analysis-food-${day}")
        val createdAt = day.atTime(LocalTime.of(13, 45)).atZone(zoneId).toInstant()
        val insertedIfMissing = dao.mealById(mealId) == null
        dao.upsertMeal(
            MealEntity(
                mealId,
                MealType.Lunch.rawValue,
                createdAt,
                "WORK-004 Barcode analysis intake local Room fixture",
                createdAt,
                Instant.now(),
                null
            )
        )
        dao.upsertFood(
            FoodEntity(
                id = foodId,
                mealId = mealId,
                name = "Barcode full-analysis local fixture",
                canonicalName = "barcode full analysis local fixture",
                canonicalDescription = "My Day insertion uses app-private Room fixture",
                description = "workspace barcode analysis local fixture",
                canonicalIngredients = listOf("barcode", "workspace", "local fixture"),
                ingredients = listOf("barcode", "workspace", "local fixture"),
                calories = 315.0,
                protein = 24.0,
                carbs = 34.0,
                fat = 9.0,
                fiber = 6.0,
                sugar = 8.0,
                sodium = 180.0,
                weight = 215.5,
                pictureUrls = emptyList(),
                captureLocation = null,
                dateTime = createdAt,
                captureSource = "barcode-full-analysis-local-fixture",
                createdAt = createdAt,
                updatedAt = createdAt
            )
        )
        // Clearing the delete marker makes sure a food hidden earlier is visible again after the
        // rewrite.
        interactionStore.undoLocalDelete(foodId)
        return if (insertedIfMissing) MyDayFixtureWriteResult.Inserted else MyDayFixtureWriteResult.AlreadyPresent
    }

    /**
     * Picks the visible foods per meal, then merges the meals by type into one group per type for
     * the day. Meals with no candidate foods are dropped before grouping, and types whose foods
     * are all hidden are dropped afterwards. Group order follows the first meal of each type in
     * the input.
     */
    private fun List<MealWithFoods>.toMealGroups(day: LocalDate, ownerUserId: UUID? = null): List<LocalMealGroup> =
        map { grouped ->
            val relationFoodIds = grouped.relations
                .asSequence()
                .filter { it.deletedAt == null && (ownerUserId == null || it.ownerUserId == ownerUserId) }
                .map { it.foodId }
                .toSet()
            // This set includes deleted relations. A food whose relation was deleted therefore
            // never counts as a pending create, even when an outbox create_food row still names
            // it, so it stays out.
            val relationKnownFoodIds = grouped.relations.map { it.foodId }.toSet()
            // A pending create is a canonical create_food outbox row that is still open or
            // finished as applied, belongs to the owner when one is given, and has no relation at
            // all.
            val pendingCreateFoodIds = grouped.outbox
                .asSequence()
                .filter { operation ->
                    operation.migrationStatusRaw == "canonical" &&
                        operation.operationRaw == "create_food" &&
                        (operation.completedAt == null || operation.resultStatusRaw == "applied") &&
                        (ownerUserId == null || operation.ownerUserId == ownerUserId)
                }
                .mapNotNull { it.foodId }
                .filter { it !in relationKnownFoodIds }
                .toSet()
            // Synced or relation-backed meals only show related foods plus pending local creates.
            val legacyFallbackCandidates = if (grouped.meal.serverRevision != null || grouped.relations.isNotEmpty()) {
                (grouped.relatedFoods + grouped.foods.filter { it.id in pendingCreateFoodIds })
                    .distinctBy { it.id }
                    .filter { it.id in relationFoodIds || it.id in pendingCreateFoodIds }
            } else {
                // Meals with no server revision and no relations fall back to every food stored
                // directly under the meal.
                grouped.foods
            }
            // Soft-deleted foods and, when an owner is given, foods of other owners are removed
            // last, whichever path chose them.
            val candidateFoods = legacyFallbackCandidates
                .filter { it.deletedAt == null && (ownerUserId == null || it.ownerUserId == ownerUserId) }
            grouped.copy(foods = candidateFoods)
        }
            .filter { it.foods.isNotEmpty() }
            .groupBy { MealType.fromRaw(it.meal.typeRaw) }
            .mapNotNull { (type, typeMeals) ->
                val foods = typeMeals.flatMap { grouped ->
                    grouped.foods
                        .sortedByDescending { it.dateTime }
                        .map { entity ->
                            val id = entity.id
                            val locallyFavorited = ownerUserId?.let { interactionStore.isFavorite(it, id) } ?: interactionStore.isFavorite(id)
                            // The owner-scoped check keys on meal and food, while the unscoped
                            // check uses only the food id.
                            val locallyHidden = ownerUserId?.let { interactionStore.isHidden(it, grouped.meal.id, id) } ?: interactionStore.isHidden(id)
                            entity.toLocalFood(
                                parentMealId = grouped.meal.id,
                                isFavorited = locallyFavorited,
                                isHiddenLocally = locallyHidden
                            )
                        }
                        .filter { !it.isHiddenLocally }
                }
                if (foods.isEmpty()) {
                    return@mapNotNull null
                }
                // The group id is the day followed by the meal type's raw value, so it is unique
                // per day and type.
                LocalMealGroup(
                    id = "$day-${type.rawValue}",
                    type = type,
                    day = day,
                    foods = foods
                )
            }

    /**
     * Returns a summary for every day in the range, with zero totals for days without meals, which
     * is why callers can use getValue.
     */
    private suspend fun dailySummariesFor(
        startDay: LocalDate,
        endDayInclusive: LocalDate,
        ownerUserId: UUID? = null
    ): Map<LocalDate, DailyNutritionSummary> {
        val calorieGoal = calorieGoalFor(ownerUserId)
        val startMillis = startDay.atStartOfDay(zoneId).toInstant()
        val endMillis = endDayInclusive.plusDays(1).atStartOfDay(zoneId).toInstant()
        val mealsWithFoods = ownerUserId?.let { dao.mealsForRange(it, startMillis, endMillis) }
            ?: dao.mealsForRange(startMillis, endMillis)
        val groupedByDay = mealsWithFoods
            .groupBy { it.meal.date.atZone(zoneId).toLocalDate() }
            .mapValues { (day, meals) -> meals.toMealGroups(day, ownerUserId) }

        val summaries = mutableMapOf<LocalDate, DailyNutritionSummary>()
        generateSequence(startDay) { day ->
            day.plusDays(1).takeIf { it <= endDayInclusive }
        }.forEach { day ->
            summaries[day] = groupedByDay[day].orEmpty().toDailySummary(calorieGoal)
        }
        return summaries
    }

    /**
     * usesFallbackGoal marks that calorieGoal was substituted, so callers can tell a real goal
     * of 2000 from the fallback.
     */
    private fun List<LocalMealGroup>.toDailySummary(calorieGoal: Int?): DailyNutritionSummary =
        DailyNutritionSummary(
            intakeCalories = sumOf { it.totalCalories },
            protein = sumOf { it.totalProtein },
            carbs = sumOf { it.totalCarbs },
            fat = sumOf { it.totalFat },
            calorieGoal = calorieGoal ?: LOCAL_FALLBACK_CALORIE_GOAL,
            usesFallbackGoal = calorieGoal == null
        )

    /**
     * When the owner has no stored goal, or no owner is given, the latest stored goal is used; a
     * null result makes the summaries use the fallback goal.
     */
    private suspend fun calorieGoalFor(ownerUserId: UUID?): Int? =
        ownerUserId?.let { dao.dailyCalorieGoal(it.toString()) } ?: dao.latestDailyCalorieGoal()

    /**
     * Returns null for foods hidden locally. Each nutrient is scaled by the portion, and a null
     * result becomes 0.0, except weight, which stays nullable.
     */
    private fun FoodEntity.toLocalFoodDetail(ownerUserId: UUID? = null): LocalFoodDetail? {
        val locallyHidden = ownerUserId?.let { interactionStore.isHidden(it, id) } ?: interactionStore.isHidden(id)
        if (locallyHidden) {
            return null
        }
        val portion = FoodPortion(
            coefficient = portionCoefficient,
            label = portionLabel
        )
        return LocalFoodDetail(
            id = id,
            name = name,
            description = description,
            date = dateTime.atZone(zoneId).toLocalDate(),
            dateTime = dateTime,
            calories = portion.apply(calories) ?: 0.0,
            protein = portion.apply(protein) ?: 0.0,
            carbs = portion.apply(carbs) ?: 0.0,
            fat = portion.apply(fat) ?: 0.0,
            fiber = portion.apply(fiber) ?: 0.0,
            sugar = portion.apply(sugar) ?: 0.0,
            sodium = portion.apply(sodium) ?: 0.0,
            weight = portion.apply(weight),
            ingredients = ingredients,
            source = captureSource,
            hasRemoteImageReferences = pictureUrls.isNotEmpty(),
            pictureUrls = FoodImagePath.normalizeList(pictureUrls),
            isFavorite = ownerUserId?.let { interactionStore.isFavorite(it, id) } ?: interactionStore.isFavorite(id),
            portionCoefficient = portion.normalizedCoefficient,
            portionLabel = portionLabel,
            weightSource = FoodWeightSource.fromRaw(weightSource)
        )
    }

    /**
     * favoriteUpdatedAt and shelfUsedAt are only looked up when an owner is given and are null
     * otherwise, which affects the sort order in favoriteFoods.
     */
    private fun FoodEntity.toLocalFavoriteFood(ownerUserId: UUID? = null): LocalFavoriteFood {
        val portion = FoodPortion(
            coefficient = portionCoefficient,
            label = portionLabel
        )
        return LocalFavoriteFood(
            id = id,
            mealId = mealId,
            name = name,
            date = dateTime.atZone(zoneId).toLocalDate(),
            calories = portion.apply(calories) ?: 0.0,
            protein = portion.apply(protein) ?: 0.0,
            carbs = portion.apply(carbs) ?: 0.0,
            fat = portion.apply(fat) ?: 0.0,
            ingredients = ingredients,
            source = captureSource,
            hasRemoteImageReferences = pictureUrls.isNotEmpty(),
            pictureUrls = FoodImagePath.normalizeList(pictureUrls),
            isFavorite = ownerUserId?.let { interactionStore.isFavorite(it, id) } ?: interactionStore.isFavorite(id),
            portionCoefficient = portion.normalizedCoefficient,
            portionLabel = portionLabel,
            weightSource = FoodWeightSource.fromRaw(weightSource),
            favoriteUpdatedAt = ownerUserId?.let { interactionStore.favoriteUpdatedAt(it, id) },
            shelfUsedAt = ownerUserId?.let { interactionStore.shelfUsedAt(it, id) }
        )
    }

    /**
     * The favorite and hidden flags come from the caller, so the interaction store is not queried
     * again here.
     */
    private fun FoodEntity.toLocalFood(
        parentMealId: UUID,
        isFavorited: Boolean,
        isHiddenLocally: Boolean
    ): LocalFood {
        val portion = FoodPortion(
            coefficient = portionCoefficient,
            label = portionLabel
        )
        return LocalFood(
            id = id,
            name = name,
            description = description,
            date = dateTime.atZone(zoneId).toLocalDate(),
            dateTime = dateTime,
            calories = portion.apply(calories) ?: 0.0,
            protein = portion.apply(protein) ?: 0.0,
            carbs = portion.apply(carbs) ?: 0.0,
            fat = portion.apply(fat) ?: 0.0,
            fiber = portion.apply(fiber) ?: 0.0,
            sugar = portion.apply(sugar) ?: 0.0,
            sodium = portion.apply(sodium) ?: 0.0,
            weight = portion.apply(weight),
            ingredients = ingredients,
            source = captureSource,
            isFavorite = isFavorited,
            isHiddenLocally = isHiddenLocally,
            portionCoefficient = portion.normalizedCoefficient,
            portionLabel = portionLabel,
            weightSource = FoodWeightSource.fromRaw(weightSource),
            pictureUrls = FoodImagePath.normalizeList(pictureUrls),
            mealId = parentMealId
        )
    }

    /**
     * Name-based UUIDs from the UTF-8 bytes of the seed: the same seed always gives the same id,
     * which makes the fixture writes repeatable.
     */
    private fun fixtureUuid(seed: String): UUID =
        UUID.nameUUIDFromBytes(seed.toByteArray(StandardCharsets.UTF_8))

    /**
     * The constant is used wherever no stored calorie goal is found.
     */
    private companion object {
        @Deprecated("Temporary My Day local fallback. Replace with persisted user nutrition goals.")
        const val LOCAL_FALLBACK_CALORIE_GOAL: Int = 2_000
    }
}
