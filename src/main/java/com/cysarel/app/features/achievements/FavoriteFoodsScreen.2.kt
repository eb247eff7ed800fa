package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.PendingSyncIndicators
import com.cysarel.app.data.local.RecipeLocalRepository
import com.cysarel.app.shared.ui.CalbankPullRefreshEdge
import com.cysarel.app.shared.ui.CalbankPullRefreshIndicator
import kotlinx.coroutines.CoroutineScope
import java.util.UUID

// Pull-to-refresh indicator and body of the favorites screen,
// which switches between a sync banner, an error line, a sign-in hint, an empty state and the grid.
@Composable
internal fun BoxScope.FavoriteFoodsRefreshIndicator(
    pullState: PullToRefreshState,
    refreshing: MutableState<Boolean>
) {
    CalbankPullRefreshIndicator(
        pullState,
        isRefreshing(refreshing),
        CalbankPullRefreshEdge.Top
    )
}

@Composable
internal fun BoxScope.FavoriteFoodsContent(
    modifier: Modifier,
    favorites: List<FavoriteDisplayItem>,
    userId: UUID?,
    bottomInset: Dp,
    gridState: LazyGridState,
    runtime: CalbankAppRuntime,
    isOnline: Boolean,
    indicators: PendingSyncIndicators,
    scope: CoroutineScope,
    isRefreshing: MutableState<Boolean>,
    myDayRepository: MyDayLocalRepository,
    selectedId: MutableState<String?>,
    recipeRepository: RecipeLocalRepository,
    syncingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    menuTarget: MutableState<String?>,
    pendingDelete: MutableState<String?>,
    sheetState: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxSize().then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The banner appears only while the list is empty; once items exist, a background sync
        // does not push the grid down.
        if (isSyncing(syncingState) && favorites.isEmpty()) {
            Box(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)) {
                FavoriteProgressBanner("Syncing favorites…")
            }
        }
        // The error line appears only when there are no favorites; with items present the grid
        // stays and the error is not shown.
        errorMessage(errorState)?.let { message ->
            if (favorites.isEmpty()) {
                Text(
                    text = message,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                )
            }
        }
        when {
            // Checked before the list, so a signed-out user sees only this hint even if favorites
            // still holds items.
            userId == null -> {
                Text(
                    text = "Sign in to see your favorites.",
                    modifier = Modifier.padding(16.dp)
                )
            }
            // While a sync is running with nothing loaded, this branch is skipped, so an empty
            // grid sits under the banner and "No favorites yet" does not flash before the first
            // results arrive.
            favorites.isEmpty() && !isSyncing(syncingState) -> {
                // weight(1f) makes this take the height left under the banner or error line, so
                // the message centres in that space.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(start = 16.dp, end = 16.dp, bottom = bottomInset),
                    verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        CalbankIcons.Achievements.favorites,
                        contentDescription = null,
                        modifier = Modifier.size(48.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                    Text(text = "No favorites yet", style = CalbankTypeScale.headline.style)
                    Text(text = "Favorite foods and recipes will appear here.")
                }
            }
            else -> {
                // The bottom padding adds bottomInset to 24dp so the last row can scroll clear of
                // the inset, e.g. a 56dp inset gives 80dp.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    state = gridState,
                    contentPadding = PaddingValues(
                        start = 0.dp,
                        top = 18.dp,
                        end = 0.dp,
                        bottom = 24.dp + bottomInset
                    ),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(horizontal = 16.dp)
                ) {
                    // Keys come from stableId, so it must be unique within favorites, or the lazy
                    // grid throws; stable keys also keep scroll position and item state with their
                    // item when the list reorders.
                    items(
                        count = favorites.size,
                        key = { index -> favorites[index].stableId }
                    ) { index ->
                        FavoriteFoodItem(
                            item = favorites[index],
                            runtime = runtime,
                            isOnline = isOnline,
                            indicators = indicators,
                            scope = scope,
                            userId = userId,
                            myDayRepository = myDayRepository,
                            recipeRepository = recipeRepository,
                            selectedId = selectedId,
                            menuTarget = menuTarget,
                            pendingDelete = pendingDelete,
                            isRefreshing = isRefreshing,
                            sheetState = sheetState
                        )
                    }
                }
            }
        }
    }
}
