/*
 * Shows the same picked picture twice, each framed by rainbowGradientBorder with a different glow
 * implementation, so the two glows can be compared under one shared set of parameters. The
 * top-level composable holds every tuning value as remembered state and passes it to both
 * previews. The sliders and the switch write back to that state, so one change recomposes both
 * previews together. Picking a picture goes through the system photo picker, and the returned Uri
 * starts an effect that decodes the bitmap off the main thread. A reserve computed from the stroke
 * and glow values sizes the space around the 120 dp picture where the border is drawn.
 */
package com.cysarel.app.features.achievements

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale
import com.cysarel.app.shared.ui.borders.RainbowGlowImplementation
import com.cysarel.app.shared.ui.borders.rainbowGradientBorder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun RainbowGradientBorderDemoScreen(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Sizes and blur radii are plain floats read as dp, the duration is in seconds, and the
    // opacities are fractions, so 1.5 for glow is shown as 150%. Each default lies inside its
    // slider's range below.
    var strokeWidth by remember { mutableFloatStateOf(6f) }
    var maskBlurRadius by remember { mutableFloatStateOf(1.5f) }
    var glowLineWidth by remember { mutableFloatStateOf(12f) }
    var strokeOpacity by remember { mutableFloatStateOf(1f) }
    var glowOpacity by remember { mutableFloatStateOf(1.5f) }
    var glowBlurRadius by remember { mutableFloatStateOf(6f) }
    var animationDuration by remember { mutableFloatStateOf(15f) }
    var hasPreRecognition by remember { mutableStateOf(true) }
    // The Uri and the decoded bitmap are kept apart because the Uri is the key that starts
    // decoding, while the previews and the button label read only the bitmap.
    var selectedUri by remember { mutableStateOf<Uri?>(null) }
    var selectedBitmap by remember { mutableStateOf<Bitmap?>(null) }
    val borderReserve = (
        maxOf(strokeWidth, glowLineWidth) / 2f + glowBlurRadius
    ).coerceAtLeast(strokeWidth / 2f + maskBlurRadius)
    // The picker passes null when the user backs out, so cancelling also sets the Uri to null and
    // clears the picture that was shown.
    val pictureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> selectedUri = uri }
    // Keyed on the Uri, so a new Uri cancels any decode still running and starts another. Picking
    // an equal Uri does not change the state, so no new decode starts.
    LaunchedEffect(selectedUri) {
        val uri = selectedUri
        selectedBitmap = if (uri == null) {
            null
        } else {
            // Reading and decoding run on the IO dispatcher to keep the main thread free. A null
            // stream or an undecodable image gives a null bitmap, which shows the placeholder, and
            // use closes the stream after decoding.
            withContext(Dispatchers.IO) {
                context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }
        }
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        RainbowDemoSection("Glow implementation comparison") {
            Text(
                text = "两种方案使用同一张图片和同一组参数，差异只来自 glow 的实现方式。",
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // Each preview has weight 1, so the two split the row's width evenly.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both previews receive identical values except for title, description and
                // glowImplementation. Tapping either picture opens the same picker.
                RainbowPreview(
                    modifier = Modifier.weight(1f),
                    title = "Platform blur",
                    description = "API 31+ RenderEffect\nAPI 26–30 layered fallback",
                    bitmap = selectedBitmap,
                    borderReserve = borderReserve,
                    animationDuration = animationDuration,
                    hasPreRecognition = hasPreRecognition,
                    strokeWidth = strokeWidth,
                    maskBlurRadius = maskBlurRadius,
                    glowLineWidth = glowLineWidth,
                    glowBlurRadius = glowBlurRadius,
                    strokeOpacity = strokeOpacity,
                    glowOpacity = glowOpacity,
                    glowImplementation = RainbowGlowImplementation.PlatformBlur,
                    onChoosePicture = {
                        pictureLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    },
                )
                RainbowPreview(
                    modifier = Modifier.weight(1f),
                    title = "Bitmap Gaussian",
                    description = "透明 Bitmap 离屏高斯模糊",
                    bitmap = selectedBitmap,
                    borderReserve = borderReserve,
                    animationDuration = animationDuration,
                    hasPreRecognition = hasPreRecognition,
                    strokeWidth = strokeWidth,
                    maskBlurRadius = maskBlurRadius,
                    glowLineWidth = glowLineWidth,
                    glowBlurRadius = glowBlurRadius,
                    strokeOpacity = strokeOpacity,
                    glowOpacity = glowOpacity,
                    glowImplementation = RainbowGlowImplementation.BitmapGaussian,
                    onChoosePicture = {
                        pictureLauncher.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                        )
                    },
                )
            }
            Button(
                onClick = {
                    pictureLauncher.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The label follows the decoded bitmap, so it still says "Choose picture" when a
                // Uri was picked but could not be decoded.
                Text(if (selectedBitmap == null) "Choose picture" else "Choose another picture")
            }
        }
        RainbowDemoSection("Stroke") {
            RainbowDemoSlider("Stroke Width", strokeWidth, 0f..12f, "%.1f dp") {
                strokeWidth = it
            }
            // With displayAsPercent the value is multiplied by 100 for display only, so 1.0 shows
            // as "100%". The doubled percent sign in the format prints a single literal percent
            // sign.
            RainbowDemoSlider("Stroke Opacity", strokeOpacity, 0f..1f, "%.0f%%", displayAsPercent = true) {
                strokeOpacity = it
            }
            RainbowDemoSlider("Mask Blur Radius", maskBlurRadius, 0f..6f, "%.1f dp") {
                maskBlurRadius = it
            }
        }
        // One switch drives both animationEnabled and glowEnabled in every preview, so animation
        // and glow cannot be turned on separately here.
        RainbowDemoSection("Recognition state") {
            RainbowDemoSwitch(
                label = "Has pre-recognition",
                checked = hasPreRecognition,
                onCheckedChange = { hasPreRecognition = it },
            )
            Text(
                text = if (hasPreRecognition) {
                    "Rainbow animation and glow are enabled."
                } else {
                    "Static border only; animation and glow are disabled."
                },
                style = CalbankTypeScale.footnote.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        RainbowDemoSection("Glow") {
            RainbowDemoSlider("Glow Line Width", glowLineWidth, 2f..20f, "%.1f dp") {
                glowLineWidth = it
            }
            // The range goes up to 2, so the label can read up to 200%.
            RainbowDemoSlider("Glow Opacity", glowOpacity, 0f..2f, "%.0f%%", displayAsPercent = true) {
                glowOpacity = it
            }
            RainbowDemoSlider("Glow Blur Radius", glowBlurRadius, 0f..12f, "%.1f dp") {
                glowBlurRadius = it
            }
        }
        RainbowDemoSection("Animation") {
            // Seconds here become milliseconds in RainbowPreview, so 15 becomes 15000.
            RainbowDemoSlider("Duration", animationDuration, 1f..30f, "%.1f s") {
                animationDuration = it
            }
        }
    }
}

@Composable
private fun RainbowPreview(
    modifier: Modifier,
    title: String,
    description: String,
    bitmap: Bitmap?,
    borderReserve: Float,
    animationDuration: Float,
    hasPreRecognition: Boolean,
    strokeWidth: Float,
    maskBlurRadius: Float,
    glowLineWidth: Float,
    glowBlurRadius: Float,
    strokeOpacity: Float,
    glowOpacity: Float,
    glowImplementation: RainbowGlowImplementation,
    onChoosePicture: () -> Unit,
) {
    // The same shape is given to the border and to the picture's clip, so the border outline
    // follows the picture's corners.
    val shape = CalbankShapes.continuousRoundedRectangle(16.dp)
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = title,
            style = CalbankTypeScale.button.style,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        // A fixed height keeps the square areas of the two previews level even when their
        // descriptions take different numbers of lines.
        Text(
            text = description,
            style = CalbankTypeScale.caption2.style,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            modifier = Modifier.height(34.dp),
        )
        // A square box that fills the column width, centering the bordered box within it.
        Box(
            modifier = Modifier.fillMaxWidth().aspectRatio(1f),
            contentAlignment = Alignment.Center,
        ) {
            // The outer box is the 120 dp picture plus the reserve on each side, so at 12 dp it is
            // 144 dp. The same reserve is passed as borderInset, matching the gap between this
            // box's edge and the centered picture. The duration's toInt truncates, so 1.2345 s
            // becomes 1234 ms.
            Box(
                modifier = Modifier
                    .size(120.dp + borderReserve.dp * 2f)
                    .rainbowGradientBorder(
                        shape = shape,
                        animationDurationMillis = (animationDuration * 1_000f).toInt(),
                        animationEnabled = hasPreRecognition,
                        glowEnabled = hasPreRecognition,
                        strokeWidth = strokeWidth.dp,
                        maskBlurRadius = maskBlurRadius.dp,
                        glowLineWidth = glowLineWidth.dp,
                        glowBlurRadius = glowBlurRadius.dp,
                        strokeOpacity = strokeOpacity,
                        glowOpacity = glowOpacity,
                        glowImplementation = glowImplementation,
                        borderInset = borderReserve.dp,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // clip comes before background and clickable, so the fill and the click indication
                // are cut to the rounded shape. The semantics label includes the title so the two
                // tap targets can be told apart.
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(shape)
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickable(onClick = onChoosePicture)
                        .semantics { contentDescription = "Choose picture: $title" },
                    contentAlignment = Alignment.Center,
                ) {
                    if (bitmap == null) {
                        Text(
                            text = "Photo",
                            style = CalbankTypeScale.headline.style,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    } else {
                        // Crop scales the image to cover the full 120 dp width and height and
                        // trims whatever extends past the box.
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = "Selected picture: $title",
                            modifier = Modifier.fillMaxWidth().height(120.dp),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The heading is drawn only when title is non-null. Content is placed in a Column spaced 10 dp
 * apart, below the title when there is one.
 */
@Composable
private fun RainbowDemoSection(
    title: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
        ),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            if (title != null) {
                Text(
                    text = title,
                    style = CalbankTypeScale.headline.style,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            content()
        }
    }
}

/**
 * The displayed value is formatted with Locale.US, so the decimal separator is a dot on every
 * device. The callback always receives the raw slider value, never the percent-scaled one.
 */
@Composable
private fun RainbowDemoSlider(
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    format: String,
    displayAsPercent: Boolean = false,
    onValueChange: (Float) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, modifier = Modifier.weight(1f))
            Text(
                text = format.format(Locale.US, if (displayAsPercent) value * 100f else value),
                style = CalbankTypeScale.button.style,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Slider(value = value, onValueChange = onValueChange, valueRange = range)
    }
}

/**
 * The label is also set as the switch's content description, so accessibility services announce
 * what the switch controls.
 */
@Composable
private fun RainbowDemoSwitch(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = Modifier.semantics { contentDescription = label },
        )
    }
}
