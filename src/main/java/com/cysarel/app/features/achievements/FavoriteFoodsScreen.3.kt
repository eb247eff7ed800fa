package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.data.local.MyDayLocalRepository
import com.cysarel.app.data.local.RecipeLocalRepository
import java.util.UUID
import kotlinx.coroutines.CoroutineScope

/**
 * onSave clears state2 and reloads into state, state1 and state3. onChange sends typed text only
 * to state4. The argument order for clearAndReloadFavorites differs from this parameter list, so
 * check each position when editing.
 */
@Composable
private fun ColumnScope.favoriteAddSheetContent(
    item: FavoriteDisplayItem,
    runtime: CalbankAppRuntime,
    uuid: UUID?,
    scope: CoroutineScope,
    state: MutableState<Any?>,
    repository: MyDayLocalRepository,
    state1: MutableState<Any?>,
    repository1: RecipeLocalRepository,
    state2: MutableState<FavoriteDisplayItem?>,
    state3: MutableState<Any?>,
    state4: MutableState<String>,
) {
    val foodImageBitmapLoader =
        runtime.foodImageBitmapLoader
    FavoriteAddSheet(
        item = item,
        foodImageBitmapLoader = foodImageBitmapLoader,
        runtime = runtime,
        uuid = uuid,
        onSave = {
            clearAndReloadFavorites(
                uuid, state2,
                scope,
                repository,
                repository1,
                state,
                state1,
                state3,
            )
        },
        onChange = {
            setSearchText(
                state4,
                it,
            )
        },
    )
}

// Clears the selected item and, when a day is known, reloads the local data.
private fun clearAndReloadFavorites(
    uuid: UUID?,
    state: MutableState<FavoriteDisplayItem?>,
    scope: CoroutineScope,
    repository: MyDayLocalRepository,
    repository1: RecipeLocalRepository,
    state1: MutableState<Any?>,
    state2: MutableState<Any?>,
    state3: MutableState<Any?>,
) {
    // Runs before the uuid check, so every save passes null here even when nothing is reloaded.
    setFavoriteItem(state, null)
    // With a null uuid there is no reload, and state1, state2 and state3 are left as they were.
    if (uuid != null) {
        reloadLocal(
            scope,
            repository,
            repository1,
            state1,
            state2,
            state3,
            uuid,
        )
    }
}
