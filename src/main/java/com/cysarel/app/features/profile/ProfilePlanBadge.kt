/*
 * Renders a small capsule badge for a membership plan name in one of three looks. The public entry
 * point trims the name and picks a variant. "Free" gets a tinted text chip. "Pro" and "Pro Max"
 * get a dark capsule with a crown, a gold uppercase label, a drop shadow and an inner highlight.
 * Any other name gets a neutral chip. Each variant applies the caller's modifier first and sets a
 * content description of the form "<name> membership".
 */
package com.cysarel.app.features.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.core.designsystem.CalbankShapes
import com.cysarel.app.core.designsystem.CalbankTypeScale

@Composable
fun ProfilePlanBadge(
    plan: String,
    modifier: Modifier = Modifier,
) {
    // Matching is exact and case-sensitive after trimming, so " Pro " reaches the paid badge but
    // "pro" falls to the unavailable branch. The trimmed value is also the text that is displayed.
    when (val normalizedPlan = plan.trim()) {
        "Free" -> FreeProfilePlanBadge(
            plan = normalizedPlan,
            modifier = modifier,
        )

        "Pro",
        "Pro Max",
        -> PaidProfilePlanBadge(
            plan = normalizedPlan,
            modifier = modifier,
        )

        else -> UnavailableProfilePlanBadge(
            plan = normalizedPlan,
            modifier = modifier,
        )
    }
}

@Composable
private fun FreeProfilePlanBadge(
    plan: String,
    modifier: Modifier,
) {
    // The tint follows the system dark setting rather than the Material color scheme. The
    // background reuses the same tint at 16% alpha, so the chip and its text share one hue.
    val badgeTint = if (isSystemInDarkTheme()) Color(0xFF0A84FF) else Color(0xFF007AFF)
    Text(
        text = plan,
        modifier = modifier
            .clip(CalbankShapes.continuousCapsule)
            .background(badgeTint.copy(alpha = 0.16f))
            .padding(horizontal = 8.dp, vertical = 3.dp)
            .semantics {
                // The description is read in place of the bare plan text, so "Free" is announced
                // as "Free membership".
                contentDescription = "$plan membership"
            },
        color = badgeTint,
        style = CalbankTypeScale.caption1.style.copy(
            fontWeight = FontWeight.SemiBold,
        ),
    )
}

@Composable
private fun PaidProfilePlanBadge(
    plan: String,
    modifier: Modifier,
) {
    // The palette is chosen from the system dark flag and supplies the shadow, graphite and
    // brightGold colors used below.
    val colors = ProfilePlanBadgePalette.forDarkTheme(isSystemInDarkTheme())

    // Modifier order matters here. The shadow is drawn before the clip, so the clip does not cut
    // it away. The background and border come after the clip, so both follow the capsule. Merging
    // descendants makes the whole badge one accessibility node.
    Box(
        modifier = modifier
            .semantics(mergeDescendants = true) {
                contentDescription = "$plan membership"
            }
            .dropShadow(
                shape = CalbankShapes.continuousCapsule,
                shadow = Shadow(
                    radius = 3.dp,
                    color = colors.shadow,
                    spread = 0.dp,
                    offset = DpOffset(
                        x = 0.dp,
                        y = 2.dp,
                    ),
                ),
            )
            .clip(CalbankShapes.continuousCapsule)
            .background(colors.graphite)
            .border(
                border = BorderStroke(
                    width = 0.75.dp,
                    color = colors.brightGold.copy(alpha = 0.58f),
                ),
                shape = CalbankShapes.continuousCapsule,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = 9.dp,
                vertical = 5.dp,
            ),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon's description is null because the merged node already announces the plan.
            Icon(
                imageVector = CalbankIcons.Filled.crown,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = colors.brightGold,
            )
            // The label is uppercased, so "Pro Max" shows as "PRO MAX". The single-line limit
            // keeps the capsule from growing taller.
            Text(
                text = plan.uppercase(),
                color = colors.brightGold,
                letterSpacing = 0.55.sp,
                maxLines = 1,
                style = CalbankTypeScale.caption1.style.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    lineHeight = 14.sp,
                ),
            )
        }
        // Faint inner highlight stroke inset from the capsule edge
        Canvas(
            modifier = Modifier
                .matchParentSize()
                .padding(2.dp),
        ) {
            // The canvas fills the box minus 2dp on every side, so the outline is built from that
            // inset size. This draws a second, smaller capsule inside the gold border. The 0.5dp
            // width is converted to pixels with the current density.
            drawOutline(
                outline = CalbankShapes.continuousCapsule.createOutline(
                    size = size,
                    layoutDirection = layoutDirection,
                    density = this,
                ),
                color = Color.White.copy(alpha = 0.08f),
                style = Stroke(width = 0.5.dp.toPx()),
            )
        }
    }
}

@Composable
private fun UnavailableProfilePlanBadge(
    plan: String,
    modifier: Modifier,
) {
    // The input arrives already trimmed, so an empty or whitespace-only plan shows "Unavailable".
    // Any other unknown name, such as "Basic", is shown as is.
    val labelText = plan.ifBlank { "Unavailable" }
    Text(
        text = labelText,
        modifier = modifier
            .clip(CalbankShapes.continuousCapsule)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 8.dp, vertical = 3.dp)
            .semantics {
                // The description uses the shown label, so a blank plan is announced as
                // "Unavailable membership".
                contentDescription = "$labelText membership"
            },
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = CalbankTypeScale.caption1.style.copy(
            fontWeight = FontWeight.SemiBold,
        ),
    )
}
