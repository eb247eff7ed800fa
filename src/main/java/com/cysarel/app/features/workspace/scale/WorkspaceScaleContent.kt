/*
 * Renders the portrait scale screen: a centred weight dashboard with status text, the live readout
 * and an optional action button, above a list of saved capture rows. ScaleModeContent measures its
 * height, asks workspaceScalePortraitLayout for slot heights and font sizes, and hands that layout
 * and the status presentation to the dashboard. The list fades in with cameraCollapseProgress.
 * Each row decodes its own thumbnail on the IO dispatcher through produceState. Taps leave this
 * file through only two callbacks on actions: the primary action and the per-record delete.
 */
package com.cysarel.app.features.workspace.scale

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cysarel.app.core.designsystem.CalbankColors
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.core.designsystem.calbankRoundedFontFamily
import com.cysarel.app.data.files.AwxkeeAvifImageCodec
import com.cysarel.app.data.files.DisplayImageDecoder
import com.cysarel.app.domain.scale.ScaleCaptureKind
import com.cysarel.app.domain.scale.ScaleCaptureRecord
import com.cysarel.app.domain.scale.WorkspaceScaleStatus
import com.cysarel.app.domain.workspace.formatWorkspaceGrams
import com.cysarel.app.features.workspace.WorkspaceScalePresentation
import com.cysarel.app.features.workspace.WorkspaceScalePrimaryAction
import com.cysarel.app.features.workspace.label
import com.cysarel.app.features.workspace.toWorkspaceScalePresentation
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Entry composable for scale mode. Both the dashboard and the record list size themselves from a
 * single layout, computed from the height this composable receives, so they share that height
 * without overlapping.
 */
@Composable
fun ScaleModeContent(
    modifier: Modifier = Modifier,
    status: WorkspaceScaleStatus,
    records: List<ScaleCaptureRecord>,
    cameraCollapseProgress: Float,
    stableReadoutHighlighted: Boolean,
    actions: WorkspaceScaleContentActions,
) {
    // Recomputed on every recomposition, so the dashboard always reflects the latest status passed
    // in.
    val presentation = status.toWorkspaceScalePresentation()
    // Passed to the layout as hasSecondaryContent so it can plan room for the list. Whether the
    // list is actually shown is decided separately, by secondaryContentScrollsIndependently.
    val hasCapturedData = records.isNotEmpty()

    // BoxWithConstraints is needed because the layout depends on maxHeight, the incoming height
    // constraint, read in dp through .value.
    BoxWithConstraints(modifier = modifier) {
        val layout = workspaceScalePortraitLayout(
            upperAreaHeightDp = maxHeight.value,
            cameraCollapseProgress = cameraCollapseProgress,
            hasSecondaryContent = hasCapturedData,
        )

        Column(modifier = Modifier.fillMaxSize()) {
            // With weight(1f) the dashboard gets whatever column height remains after the
            // fixed-height spacers and list are measured. Otherwise it gets the exact height the
            // layout computed.
            val dashboardModifier = if (layout.dashboardFillsUpperArea) {
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
            } else {
                Modifier
                    .fillMaxWidth()
                    .height(layout.dashboardHeightDp.dp)
            }

            // Top inset comes from the layout rather than a constant, so it can change with
            // collapse progress and height.
            Spacer(Modifier.height(layout.topPaddingDp.dp))
            ScaleModeDashboard(
                modifier = dashboardModifier
                    .padding(horizontal = 20.dp),
                layout = layout,
                presentation = presentation,
                isConnected = status.isConnected,
                stableReadoutHighlighted = stableReadoutHighlighted,
                onPrimaryAction = actions.onPrimaryAction,
            )

            // When this flag is false, only the dashboard is composed, and the records are not
            // rendered at all.
            if (layout.secondaryContentScrollsIndependently) {
                Spacer(Modifier.height(layout.sectionSpacingDp.dp))
                // The alpha clamp keeps out-of-range progress valid: 1.4 draws fully opaque, and
                // -0.2 draws fully transparent while still taking its layout height.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(layout.secondaryContentHeightDp.dp)
                        .graphicsLayer { alpha = cameraCollapseProgress.coerceIn(0f, 1f) },
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Keying by id keeps each row's remembered state, including its decoded
                    // thumbnail, attached to the same record when others are added or deleted.
                    // LazyColumn requires these keys to be unique.
                    items(records, key = { it.id }) { record ->
                        ScaleCaptureRecordRow(
                            record = record,
                            onDelete = { actions.onDeleteRecord(record) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the status title, the weight readout with its unit, a status message and an optional
 * action button. All of them sit in slots whose heights come from the layout.
 */
@Composable
private fun ScaleModeDashboard(
    modifier: Modifier,
    layout: WorkspaceScalePortraitLayout,
    presentation: WorkspaceScalePresentation,
    isConnected: Boolean,
    stableReadoutHighlighted: Boolean,
    onPrimaryAction: (WorkspaceScalePrimaryAction) -> Unit,
) {
    // A highlighted stable reading takes precedence over connection state. Otherwise a
    // disconnected scale shows the readout in the dimmer variant colour.
    val readoutColor = when {
        stableReadoutHighlighted -> CalbankColors.leaf
        isConnected -> MaterialTheme.colorScheme.onSurface
        else -> MaterialTheme.colorScheme.onSurfaceVariant
    }
    // Fills the modifier's bounds and centres a column capped at 360dp, so wide screens do not
    // stretch the readout.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .widthIn(max = 360.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title slot has a fixed height, so showing or hiding the title never shifts the
            // readout vertically.
            Box(
                modifier = Modifier.height(layout.titleSlotHeightDp.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Hidden with alpha 0 rather than left out, so the text is still measured and the
                // slot keeps its size when shouldShowStatusCopy flips.
                Text(
                    text = presentation.title.uppercase(),
                    modifier = Modifier.graphicsLayer { alpha = if (presentation.shouldShowStatusCopy) 1f else 0f },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = CalbankTypeScale.button.style.copy(
                        fontSize = 12.sp,
                        lineHeight = 14.sp,
                    ),
                    fontFamily = calbankRoundedFontFamily,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            Spacer(Modifier.height(20.dp))

            // Both texts use alignByBaseline, so the smaller "g" sits on the numeral's baseline
            // despite the different font sizes.
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                // Tabular figures ("tnum") give every digit the same advance width, so the number
                // doesn't jitter sideways as the weight changes. maxLines 1 stops a long value
                // from wrapping.
                Text(
                    text = formatWorkspaceGrams(presentation.displayWeightGrams),
                    modifier = Modifier.alignByBaseline(),
                    color = readoutColor,
                    fontWeight = FontWeight.Black,
                    fontFamily = calbankRoundedFontFamily,
                    maxLines = 1,
                    style = CalbankTypeScale.largeTitle.style.copy(
                        fontSize = layout.readoutFontSizeSp.sp,
                        fontFeatureSettings = "tnum",
                        lineHeight = layout.readoutLineHeightSp.sp,
                    ),
                )
                Text(
                    text = "g",
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .alignByBaseline(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = calbankRoundedFontFamily,
                    style = CalbankTypeScale.title2.style.copy(lineHeight = 18.sp),
                )
            }

            Spacer(Modifier.height(20.dp))

            // The message is limited to two lines in a fixed-height slot capped at 320dp wide.
            // Like the title, it fades rather than collapses when status copy is hidden.
            Box(
                modifier = Modifier
                    .height(layout.messageSlotHeightDp.dp)
                    .widthIn(max = 320.dp),
                contentAlignment = Alignment.TopCenter,
            ) {
                Text(
                    text = presentation.message,
                    modifier = Modifier.graphicsLayer { alpha = if (presentation.shouldShowStatusCopy) 1f else 0f },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontWeight = FontWeight.Medium,
                    fontFamily = calbankRoundedFontFamily,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = CalbankTypeScale.body.style.copy(
                        fontSize = 15.sp,
                        lineHeight = 18.sp,
                    ),
                )
            }

            Spacer(Modifier.height(20.dp))

            // requiredHeight reserves the action slot's height even under tighter parent
            // constraints. With no action, this empty box still keeps that space, so the layout
            // doesn't jump when a button appears.
            Box(
                modifier = Modifier.requiredHeight(layout.actionSlotHeightDp.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Copied into a local so it smart-casts to non-null and the click lambda captures
                // that exact action.
                val action = presentation.primaryAction
                if (action != null) {
                    val shape = CalbankShapes.continuousCapsule
                    OutlinedButton(
                        onClick = { onPrimaryAction(action) },
                        modifier = Modifier
                            .widthIn(max = 180.dp)
                            .requiredHeight(layout.actionSlotHeightDp.dp),
                        shape = shape,
                        contentPadding = PaddingValues(horizontal = 14.dp),
                    ) {
                        // No content description, because the label text beside the icon already
                        // names the action.
                        Icon(
                            imageVector = action.icon(),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(
                            text = action.label(),
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = calbankRoundedFontFamily,
                            style = CalbankTypeScale.headline.style.copy(
                                fontSize = 18.sp,
                                lineHeight = 18.sp,
                            ),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Maps each primary action to its button icon. Because this when has no else branch, any new
 * action value must get an icon here before the code compiles.
 */
private fun WorkspaceScalePrimaryAction.icon(): ImageVector =
    when (this) {
        WorkspaceScalePrimaryAction.Tare -> CalbankIcons.Default.autorenew
        WorkspaceScalePrimaryAction.Connect -> CalbankIcons.Default.wifiTethering
        WorkspaceScalePrimaryAction.Retry -> CalbankIcons.Default.refresh
        WorkspaceScalePrimaryAction.StopScan -> CalbankIcons.Default.stopCircle
    }

/**
 * One row per saved capture: a thumbnail or placeholder, the capture time, the weight, and a
 * delete button. The row never deletes anything itself; it only reports the tap through onDelete.
 */
@Composable
internal fun ScaleCaptureRecordRow(
    record: ScaleCaptureRecord,
    onDelete: () -> Unit,
) {
    // Prefers the stored thumbnail and falls back to the full image. When both are null, nothing
    // is decoded.
    val thumbnailPath = record.thumbnailLocalPath ?: record.imageLocalPath
    // Remembered for this row's lifetime so the produceState key stays the same across
    // recompositions. A new decoder each time would restart the decode on every recomposition.
    val imageDecoder = remember { DisplayImageDecoder(AwxkeeAvifImageCodec()) }
    // Decode the thumbnail off the main thread; stays null when there is no image.
    val thumbnailBitmap by produceState<Bitmap?>(
        initialValue = null,
        key1 = imageDecoder,
        key2 = thumbnailPath,
    ) {
        // A change of thumbnailPath cancels the running decode and starts a new one. Until the new
        // result is assigned, the previous bitmap stays on screen.
        value = if (thumbnailPath == null) {
            null
        } else {
            // Whatever the decoder returns, including null, becomes the row's bitmap state. A null
            // result shows the placeholder.
            withContext(Dispatchers.IO) { ThumbnailBitmapDecoder(imageDecoder, thumbnailPath).decode() }
        }
    }
    // Rebuilt on each recomposition. It formats in the device's current zone with US month/day
    // order, so an instant becomes text like "3/7 14:05".
    val formatter = DateTimeFormatter.ofPattern("M/d HH:mm", Locale.US)
        .withZone(ZoneId.systemDefault())
    // The capture time is shown when present. Otherwise the record's creation time is used.
    val capturedText = formatter.format(record.capturedAt ?: record.createdAt)
    // A known weight becomes the formatted grams plus " g". A null weight shows "-- g", so the
    // column never disappears.
    val weightText = record.weightGrams?.let { "${formatWorkspaceGrams(it)} g" } ?: "-- g"
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = CalbankShapes.continuousRoundedRectangle(16.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The delegated state is read into a local so the null check smart-casts for
            // asImageBitmap.
            val bitmap = thumbnailBitmap
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "Scale photo from $capturedText",
                    modifier = Modifier
                        .size(56.dp)
                        .clip(CalbankShapes.continuousRoundedRectangle(12.dp)),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // The placeholder matches the 56dp thumbnail size and shape, so the row's height
                // stays the same when a decoded bitmap arrives later.
                Surface(
                    modifier = Modifier.size(56.dp),
                    shape = CalbankShapes.continuousRoundedRectangle(12.dp),
                    color = MaterialTheme.colorScheme.surface,
                ) {
                    Box(contentAlignment = Alignment.Center) {
                        Icon(
                            imageVector = if (record.kind == ScaleCaptureKind.Photo) {
                                CalbankIcons.Default.brokenImage
                            } else {
                                CalbankIcons.Default.monitorHeart
                            },
                            contentDescription = if (record.kind == ScaleCaptureKind.Photo) {
                                "Scale photo unavailable"
                            } else {
                                "Stable scale reading"
                            },
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
            // weight(1f) lets the time take the leftover width, which pushes the weight and delete
            // button to the row's end.
            Text(
                text = capturedText,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 12.dp),
                fontWeight = FontWeight.SemiBold,
                fontFamily = calbankRoundedFontFamily,
                style = CalbankTypeScale.headline.style,
            )
            Text(
                text = weightText,
                fontWeight = FontWeight.SemiBold,
                fontFamily = calbankRoundedFontFamily,
                style = CalbankTypeScale.headline.style.copy(fontFeatureSettings = "tnum"),
            )
            // Delete only invokes the callback. Any confirmation or removal from the list is up to
            // the caller.
            IconButton(onClick = onDelete) {
                Icon(
                    imageVector = CalbankIcons.Default.delete,
                    contentDescription = "Remove from scale captures",
                    tint = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}
