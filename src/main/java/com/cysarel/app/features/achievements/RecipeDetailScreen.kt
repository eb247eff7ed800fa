/*
 * Shows one saved recipe as a single scrolling page: a cover-image hero, then the title block, a
 * nutrition card and the ingredient list. Nutrition numbers come from recipeNutritionSummary,
 * which adds up each ingredient's per-100g values scaled by its amount; the screen recomputes it
 * on every composition. The list's scroll position is read on each pass and handed to the hero's
 * nested-scroll connection as an at-top flag, so the hero and the list share one scroll gesture.
 * The cover image loads in a coroutine that tries the local file before the remote URL and falls
 * back to a placeholder icon.
 */
package com.cysarel.app.features.achievements

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankColors
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.domain.recipes.LocalRecipeIngredient
import com.cysarel.app.domain.recipes.LocalSavedRecipe
import com.cysarel.app.shared.measurement.LocalEnergyDisplayUnit
import com.cysarel.app.shared.ui.StretchyDetailHero
import com.cysarel.app.shared.ui.StretchyDetailHeroState
import com.cysarel.app.shared.ui.rememberStretchyDetailHeroConnection
import com.cysarel.app.shared.ui.rememberStretchyDetailHeroState
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

/**
 * Kept at file level so the formatter is built once; DateTimeFormatter is immutable and can be
 * shared. Because the pattern is given without a locale, the month abbreviation and the AM/PM
 * marker follow the default locale.
 */
private val RECIPE_DATE_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("MMM d, yyyy, h:mm a")

/**
 * A null imageLoader is accepted; the hero then skips loading and goes straight to the placeholder
 * icon. The summary is not remembered, so it is recomputed whenever this function recomposes.
 */
@Composable
fun RecipeDetailScreen(
    recipe: LocalSavedRecipe,
    imageLoader: FoodImageBitmapLoader?,
    modifier: Modifier = Modifier,
) {
    val summary = recipeNutritionSummary(recipe)
    val listState = rememberLazyListState()
    val heroState = rememberStretchyDetailHeroState()
    // The flag is true only when item 0, the hero, is the first visible item and is not scrolled
    // at all. Reading both values here makes the screen recompose as they change, so the
    // connection is rebuilt with a current flag.
    val topScrollConnection = rememberStretchyDetailHeroConnection(
        state = heroState,
        isAtTop = listState.firstVisibleItemIndex == 0 &&
            listState.firstVisibleItemScrollOffset == 0,
    )
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(topScrollConnection),
        state = listState,
        contentPadding = PaddingValues(bottom = 24.dp),
    ) {
        // The hero must stay the first item, because the at-top check above only tests index 0.
        item {
            RecipeDetailHero(
                recipe = recipe,
                imageLoader = imageLoader,
                state = heroState,
            )
        }
        item {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                RecipeDetailHeader(recipe = recipe)
                RecipeNutritionCard(summary = summary)
                // The ingredients card is left out entirely for a recipe without ingredients.
                // sortedWith returns a new list on each composition and leaves recipe.ingredients
                // in its stored order.
                if (recipe.ingredients.isNotEmpty()) {
                    RecipeIngredientsCard(ingredients = recipe.ingredients.sortedWith(RecipeIngredientOrderComparator()))
                }
            }
        }
    }
}

@Composable
private fun RecipeDetailHero(
    recipe: LocalSavedRecipe,
    imageLoader: FoodImageBitmapLoader?,
    state: StretchyDetailHeroState,
) {
    // The order sets priority: the local path is tried before the remote URL. Null or blank values
    // are dropped, so a recipe with only a remote URL gives a one-element list, and one with
    // neither gives an empty list.
    val imageReferences = listOfNotNull(
        recipe.coverImageLocalPath?.takeIf { it.isNotBlank() },
        recipe.coverImageRemoteUrl?.takeIf { it.isNotBlank() },
    )
    // Set once every reference has been tried, or when there is no loader; reset when the keys
    // change.
    var imageLoadFinished by remember(imageReferences, imageLoader) { mutableStateOf(false) }
    // Keyed on the resolved references so the load restarts when the cover image changes;
    // the first reference that yields a bitmap wins.
    val imageBitmap by produceState<Bitmap?>(
        initialValue = null,
        key1 = imageReferences,
        key2 = imageLoader,
    ) {
        // The state object behind produceState is not keyed, so a bitmap from the previous
        // references would otherwise stay on screen while the new load runs.
        value = null
        if (imageLoader == null) {
            imageLoadFinished = true
            return@produceState
        }
        // References are tried one at a time, and a failure on one moves on to the next.
        for (reference in imageReferences) {
            val loaded = try {
                imageLoader.load(reference, 1_200, 1_200)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Throwable) {
                null
            }
            if (loaded != null) {
                value = loaded
                // imageLoadFinished stays false on this path, which does not matter because the
                // non-null bitmap takes precedence over the spinner check.
                return@produceState
            }
        }
        // This line is reached after every reference has failed, or at once when the list is
        // empty. Either way the placeholder replaces the spinner.
        imageLoadFinished = true
    }

    StretchyDetailHero(state = state) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Copied into a local so the null check smart-casts; the delegated state property
            // cannot be smart-cast directly.
            val bitmap = imageBitmap
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = recipe.visibleTitle,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.secondaryContainer,
                ) {
                    Box(
                        contentAlignment = Alignment.Center,
                    ) {
                        // The spinner shows while there is a reference, no bitmap, and loading has
                        // not finished. Otherwise the placeholder icon shows.
                        if (imageReferences.isNotEmpty() && !imageLoadFinished) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(28.dp),
                                strokeWidth = 3.dp,
                            )
                        } else {
                            Icon(
                                imageVector = CalbankIcons.Achievements.photoPlaceholder,
                                contentDescription = null,
                                modifier = Modifier.size(44.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RecipeDetailHeader(
    recipe: LocalSavedRecipe,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            text = recipe.visibleTitle,
            style = CalbankTypeScale.title1.style.copy(
                fontWeight = FontWeight.SemiBold,
                fontFamily = calbankRoundedFontFamily,
            ),
        )
        // The canonical title is shown as a subtitle only when it differs from the visible title,
        // so identical titles are not printed twice.
        if (recipe.visibleTitle != recipe.canonicalTitle) {
            Text(
                text = recipe.canonicalTitle,
                style = CalbankTypeScale.subheadline.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Both a null and a whitespace-only description are skipped, so no empty line takes up
        // spacing.
        recipe.description?.takeIf { it.isNotBlank() }?.let { description ->
            Text(
                text = description,
                style = CalbankTypeScale.subheadline.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = CalbankIcons.Achievements.createdAt,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The stored time is converted to the device's default zone before formatting, so the
            // hour shown depends on where the device is set, not on where the recipe was saved.
            Text(
                text = RECIPE_DATE_FORMATTER.format(
                    recipe.createdAt.atZone(ZoneId.systemDefault()),
                ),
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun RecipeNutritionCard(
    summary: RecipeNutritionSummary,
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Surface(
            shape = CalbankShapes.continuousRoundedRectangle(14.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = CalbankIcons.Filled.fire,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = CalbankColors.calorieFire,
                )
                Spacer(Modifier.size(10.dp))
                // The summary holds kilocalories. Only the displayed number is converted to the
                // user's energy unit, and it is then rounded; for example, a converted 412.6 shows
                // as "413".
                val energyDisplayUnit = LocalEnergyDisplayUnit.current
                Text(
                    text = formatRecipeDetailRoundedNumber(
                        energyDisplayUnit.displayValueFromKilocalories(summary.calories),
                    ),
                    fontWeight = FontWeight.Bold,
                    fontFamily = calbankRoundedFontFamily,
                    style = CalbankTypeScale.title1.style.copy(
                        fontFeatureSettings = "tnum",
                    ),
                )
                Spacer(Modifier.size(6.dp))
                Text(
                    text = energyDisplayUnit.symbol,
                    style = CalbankTypeScale.subheadline.style,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // The weight is appended after a spaced separator only when the summary provides
                // text for it. This keeps the calorie line free of a stray dot for recipes without
                // a usable weight.
                summary.weightText?.let { weightText ->
                    Text(
                        text = "  ·  $weightText",
                        style = CalbankTypeScale.subheadline.style,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The three tiles have equal weight, so they split the row width evenly whatever their
            // text length.
            RecipeMetricTile(
                title = "Protein",
                value = summary.macroText(summary.protein),
                modifier = Modifier.weight(1f),
            )
            RecipeMetricTile(
                title = "Carbs",
                value = summary.macroText(summary.carbs),
                modifier = Modifier.weight(1f),
            )
            RecipeMetricTile(
                title = "Fat",
                value = summary.macroText(summary.fat),
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Both lines are capped at one line so that tiles with long values keep a uniform height.
 */
@Composable
private fun RecipeMetricTile(
    title: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier,
        shape = CalbankShapes.continuousRoundedRectangle(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.55f),
    ) {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                text = title,
                style = CalbankTypeScale.caption1.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
            )
            Text(
                text = value,
                style = CalbankTypeScale.headline.style.copy(
                    fontFamily = calbankRoundedFontFamily,
                ),
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun RecipeIngredientsCard(
    ingredients: List<LocalRecipeIngredient>,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Ingredients",
                style = CalbankTypeScale.headline.style,
            )
            // The count is the number of rows in the list below, shown with tabular figures.
            Text(
                text = ingredients.size.toString(),
                style = CalbankTypeScale.subheadline.style.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFeatureSettings = "tnum",
                ),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        Card(
            shape = CalbankShapes.continuousRoundedRectangle(14.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface,
            ),
        ) {
            ingredients.forEachIndexed { index, ingredient ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 13.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        Text(
                            text = ingredient.displayName,
                            style = CalbankTypeScale.subheadline.style.copy(
                                fontWeight = FontWeight.SemiBold,
                            ),
                        )
                        // The canonical name is shown under the display name only when it adds
                        // information, that is, when it is non-blank and not equal to the display
                        // name.
                        ingredient.canonicalName
                            ?.takeIf { it.isNotBlank() && it != ingredient.displayName }
                            ?.let { canonicalName ->
                                Text(
                                    text = canonicalName,
                                    style = CalbankTypeScale.caption1.style,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                    }
                    // The amount is rounded to a whole number before the unit's raw value is
                    // appended, so 0.4 shows as "0" and 2.5 as "3".
                    Text(
                        text = "${formatRecipeDetailRoundedNumber(ingredient.amount)} ${ingredient.unit.rawValue}",
                        style = CalbankTypeScale.subheadline.style.copy(
                            fontWeight = FontWeight.Medium,
                            fontFeatureSettings = "tnum",
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                // A divider is drawn only between rows: a single ingredient has none, and n
                // ingredients have n − 1.
                if (index < ingredients.lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 14.dp),
                    )
                }
            }
        }
    }
}

/**
 * roundToInt rounds to the nearest integer with ties going up, so 12.5 gives "13" and 12.49 gives
 * "12". Values outside the Int range clamp to Int.MIN_VALUE or Int.MAX_VALUE, and NaN throws
 * IllegalArgumentException.
 */
fun formatRecipeDetailRoundedNumber(value: Double): String = value.roundToInt().toString()

/**
 * This is a pure calculation over the recipe's ingredients, with no Compose state, so the screen
 * can call it directly during composition.
 */
fun recipeNutritionSummary(recipe: LocalSavedRecipe): RecipeNutritionSummary {
    val ingredients = recipe.ingredients
    // Fallback weight when the recipe has no stored total: sum of non-negative ingredient amounts.
    val ingredientWeight = ingredients.sumOf { it.amount.coerceAtLeast(0.0) }
    // A stored total wins even when it is zero or negative; such a value then becomes null and
    // does not fall back to the ingredient sum. With no stored total and amounts of 150 and −20,
    // the weight is 150. With a stored total of 0, there is no weight.
    val totalWeight = (recipe.totalWeightGrams ?: ingredientWeight).takeIf { it > 0.0 }

    // Sums a per-100g nutrient over all ingredients; null when no ingredient provides the value.
    fun total(nutrientPer100g: (LocalRecipeIngredient) -> Double?): Double? {
        // hasValue separates "no ingredient reports this nutrient" (null) from a real total of
        // zero.
        var hasValue = false
        var sum = 0.0
        for (ingredient in ingredients) {
            val per100g = nutrientPer100g(ingredient)
            sum += if (per100g != null) {
                hasValue = true
                // Negative amounts and negative per-100g values both count as zero. For example,
                // 200 g at 150 per 100 g adds 300, and an ingredient with a missing value adds
                // nothing. 200 g plus a 50 g ingredient without data gives 300, not null.
                ingredient.amount.coerceAtLeast(0.0) * per100g.coerceAtLeast(0.0) / 100.0
            } else {
                0.0
            }
        }
        return sum.takeIf { hasValue }
    }

    // The arguments go in order: calories, protein, carbs, fat, weight. Calories fall back to 0.0
    // when no ingredient reports them, while a missing macro stays null and is passed to macroText
    // as is.
    return RecipeNutritionSummary(
        total { it.caloriesPer100g } ?: 0.0,
        total { it.proteinPer100g },
        total { it.carbsPer100g },
        total { it.fatPer100g },
        totalWeight,
    )
}
