/*
 * Renders favorite items as image tiles, square images, a detented shelf of tiles and a small
 * status banner. FavoriteImageTile and FavoriteSquareImage load their bitmap the same way. They
 * first show whatever the loader already holds in its cache for the item's image references. Then
 * they ask the loader for each reference in order and keep the first bitmap it returns, showing a
 * placeholder icon while nothing is loaded. FavoriteShelf hands every item to DetentedShelf and
 * draws each one as an untitled FavoriteImageTile, sized and rounded from the size the shelf
 * supplies.
 */
package com.cysarel.app.features.achievements

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankIcons
import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.data.files.FoodImageBitmapLoader
import com.cysarel.app.shared.ui.PendingSyncImageBadge
import com.cysarel.app.shared.ui.shelf.DetentedShelf
import com.cysarel.app.shared.ui.shelf.DetentedShelfConfiguration
import com.cysarel.app.shared.ui.shelf.DetentedShelfDetent
import java.util.concurrent.CancellationException

@Composable
private fun photoPlaceholderIcon() {
    Icon(
        imageVector = CalbankIcons.Achievements.photoPlaceholder,
        contentDescription = null,
        modifier = Modifier
            .padding(96.dp)
            .size(24.dp),
        tint = MaterialTheme.colorScheme.onSecondaryContainer
    )
}

/**
 * Pixel size requested from the loader for tile thumbnails; the same value is passed as width and
 * height, so each request asks for a 420 by 420 image.
 */
const val FavoriteThumbnailSizePx = 420

/**
 * Card tile for one favorite with an optional title, pending-sync badge and long-press menu. The
 * bitmap starts as the first cached hit among the item's references and is replaced by the first
 * reference the loader decodes. When menuContent is given, a long press opens the menu instead of
 * calling onLongClick.
 */
@Composable
fun FavoriteImageTile(
    item: FavoriteDisplayItem,
    imageLoader: FoodImageBitmapLoader?,
    modifier: Modifier = Modifier,
    imageHeight: Dp = 132.dp,
    cornerRadius: Dp = 16.dp,
    showTitle: Boolean = true,
    showPendingSync: Boolean = false,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    menuContent: @Composable ((onDismiss: () -> Unit) -> Unit)? = null,
) {
    // The loading coroutine restarts when the reference list or the loader changes; keys are
    // compared with equals, so a new but equal list does not restart it.
    val targets = item.imageReferences
    // Show a cached bitmap right away, then load references in order until one succeeds.
    val loadedBitmap by produceState<Bitmap?>(
        initialValue = targets.firstNotNullOfOrNull { imageLoader?.peekCached(it) },
        key1 = targets,
        key2 = imageLoader,
    ) {
        // produceState keeps its state across key changes, so without this line the previous
        // references' bitmap would stay on screen; it is replaced by a cached hit for the new
        // references, or by null so the placeholder shows.
        value = item.imageReferences.firstNotNullOfOrNull { imageLoader?.peekCached(it) }
        // Without a loader the cache peek above also yields null, so the tile keeps its
        // placeholder and no load is attempted.
        val loader = imageLoader ?: return@produceState
        for (reference in item.imageReferences) {
            // References are tried in list order, and a thrown exception counts like a null
            // result. For example, with references a, b and c where a throws and b returns a
            // bitmap, b is shown and c is never requested.
            val bitmap = try {
                loader.load(reference, FavoriteThumbnailSizePx, FavoriteThumbnailSizePx)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            }
            if (bitmap != null) {
                value = bitmap
                // The first decoded bitmap ends the producer; if every reference fails, the value
                // keeps the cache peek set above, which may be null.
                return@produceState
            }
        }
    }
    // Whether the long-press dropdown is open; it is only set to true when menuContent is present.
    var showMenu by remember { mutableStateOf(false) }

    Box(contentAlignment = Alignment.TopStart) {
        // Plain clickable when there is neither a long-press action nor a menu; otherwise
        // combinedClickable with no indication, so pressing the tile shows no ripple.
        val card = modifier.then(
            if (onLongClick == null && menuContent == null) {
                Modifier.clickable(onClick = onClick)
            } else {
                val interaction = remember { MutableInteractionSource() }
                Modifier.combinedClickable(
                    interactionSource = interaction,
                    indication = null,
                    onClick = onClick,
                    onLongClick = {
                        if (menuContent != null) {
                            // The menu takes precedence, so when menuContent is present
                            // onLongClick is never called.
                            showMenu = true
                        } else {
                            onLongClick?.invoke()
                        }
                    },
                )
            }
        )

        Card(
            modifier = card,
            shape = CalbankShapes.continuousRoundedRectangle(cornerRadius),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            Column {
                // With a title, the image area is full width and imageHeight tall, leaving room
                // for the title below it; without a title the image fills the whole card, which is
                // how the shelf uses it.
                Box(
                    modifier = (if (showTitle) Modifier.fillMaxWidth().height(imageHeight) else Modifier.fillMaxSize())
                        .clip(CalbankShapes.continuousUnevenRoundedRectangle(cornerRadius, cornerRadius)),
                    contentAlignment = Alignment.Center,
                ) {
                    val bitmap = loadedBitmap
                    if (bitmap != null) {
                        // Crop scaling fills the area edge to edge and cuts off whatever part of
                        // the bitmap overflows it.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = item.title,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize(),
                        )
                    } else {
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = MaterialTheme.colorScheme.secondaryContainer,
                        ) {
                            // The larger padding in titled tiles gives the centered icon a bigger
                            // box: 24 dp plus 44 dp on each side is 112 dp, against 72 dp without
                            // a title.
                            Icon(
                                CalbankIcons.Achievements.photoPlaceholder,
                                contentDescription = null,
                                modifier = Modifier.padding(if (showTitle) 44.dp else 24.dp).size(24.dp),
                                tint = MaterialTheme.colorScheme.onSecondaryContainer,
                            )
                        }
                    }
                    // The badge is drawn after the image so it sits on top, in the bottom-end
                    // corner of the clipped image area.
                    if (showPendingSync) {
                        PendingSyncImageBadge(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .padding(6.dp),
                        )
                    }
                }
                if (showTitle) {
                    Text(
                        item.title,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 9.dp),
                        style = CalbankTypeScale.subheadline.style,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 2,
                    )
                }
            }
        }

        // The menu is a sibling of the card inside the top-start Box, so it anchors to the tile;
        // menuContent receives a callback that closes it.
        DropdownMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
        ) {
            menuContent?.invoke { showMenu = false }
        }
    }
}

/**
 * Square image for one favorite using the same cache-then-load sequence as FavoriteImageTile, but
 * it requests 1080 by 1080 pixels and has no title, click handling or menu.
 */
@Composable
fun FavoriteSquareImage(
    item: FavoriteDisplayItem,
    imageLoader: FoodImageBitmapLoader?,
    modifier: Modifier = Modifier,
) {
    val targets = item.imageReferences
    val loadedBitmap by produceState<Bitmap?>(
        initialValue = targets.firstNotNullOfOrNull { imageLoader?.peekCached(it) },
        key1 = targets,
        key2 = imageLoader,
    ) {
        // Clears the previous references' bitmap after a key change, as in FavoriteImageTile.
        value = item.imageReferences.firstNotNullOfOrNull { imageLoader?.peekCached(it) }
        val loader = imageLoader ?: return@produceState
        for (reference in item.imageReferences) {
            val bitmap = try {
                loader.load(reference, 1080, 1080)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            }
            if (bitmap != null) {
                value = bitmap
                return@produceState
            }
        }
    }

    // aspectRatio(1f) makes the height equal to whatever width the caller's modifier gives.
    Box(
        modifier = modifier.aspectRatio(1f),
        contentAlignment = Alignment.Center,
    ) {
        val bitmap = loadedBitmap
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = item.title,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        } else {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.secondaryContainer,
            ) {
                androidx.compose.material3.Icon(
                    CalbankIcons.Achievements.photoPlaceholder,
                    contentDescription = null,
                    modifier = Modifier.padding(24.dp).size(24.dp),
                    tint = MaterialTheme.colorScheme.onSecondaryContainer,
                )
            }
        }
    }
}

/**
 * Shelf of favorites whose detent is passed in and whose detent changes are reported through
 * onDetentChange, so the caller holds that value. Items are keyed by stableId. Each tile is sized
 * to the itemSize the shelf supplies. Because a long-press lambda is always passed and no menu is,
 * every tile uses combined click handling and a long press calls onLongClick with its item.
 */
@Composable
fun FavoriteShelf(
    items: List<FavoriteDisplayItem>,
    imageLoader: FoodImageBitmapLoader?,
    detent: DetentedShelfDetent,
    onDetentChange: (DetentedShelfDetent) -> Unit,
    onOpen: (FavoriteDisplayItem) -> Unit,
    onLongClick: (FavoriteDisplayItem) -> Unit,
) {
    DetentedShelf(
        items,
        FavoriteDisplayItem::stableId,
        detent,
        onDetentChange,
        FavoriteShelfConfiguration,
        Modifier.background(MaterialTheme.colorScheme.background),
    ) { item, itemSize ->
        FavoriteImageTile(
            item = item,
            imageLoader = imageLoader,
            modifier = Modifier.size(itemSize),
            imageHeight = itemSize,
            cornerRadius = favoriteShelfTileCornerRadius(itemSize),
            showTitle = false,
            showPendingSync = false,
            onClick = { onOpen(item) },
            onLongClick = { onLongClick(item) },
        )
    }
}

/**
 * The corner radius is 22% of the tile size, clamped to 14–22 dp. An 82 dp tile gets about 18 dp,
 * a 50 dp tile is raised to 14 dp, and a 120 dp tile is capped at 22 dp.
 */
private fun favoriteShelfTileCornerRadius(itemSize: Dp): Dp =
    (itemSize * 0.22f).coerceIn(14.dp, 22.dp)

private val FavoriteShelfConfiguration = DetentedShelfConfiguration(
    82.dp,
)

@Composable
fun FavoriteProgressBanner(
    text: String,
) {
    // Full-width banner with 12 dp corners in the secondary-container colors around the given
    // text.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(12.dp),
        color = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 9.dp),
            color = MaterialTheme.colorScheme.onSecondaryContainer,
        )
    }
}
