/*
 * Exposes pending-sync indicators for one owner to Compose and draws a small badge marking an
 * image as waiting for cloud sync. The indicator function keeps a state that pairs each value with
 * the owner it was collected for. It hands back empty indicators whenever it is disabled, has no
 * owner, or the state still belongs to a different owner. The badge is a translucent black circle
 * holding a white cloud-alert icon scaled to the badge size.
 */
package com.cysarel.app.shared.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.core.designsystem.CalbankIcons
import com.cysarel.app.data.local.PendingSyncIndicators
import java.util.UUID

@Composable
internal fun pendingSyncIndicators(
    runtime: CalbankAppRuntime,
    owner: UUID?,
    enabled: Boolean,
): PendingSyncIndicators {
    val indicators =
        produceState<Pair<UUID?, PendingSyncIndicators>>(initialValue = null to PendingSyncIndicators(), runtime, owner, enabled) {
            value = owner to PendingSyncIndicators()
            if (enabled && owner != null) {
                // With no pendingSyncIndicators source in the runtime, nothing is collected and
                // the state stays empty.
                runtime.pendingSyncIndicators?.observe(owner)?.collect { pending ->
                    value = owner to pending
                }
            }
        }
    // Only trust indicators that were produced for the current owner.
    return if (enabled && owner != null && indicators.value.first == owner) {
        indicators.value.second
    } else {
        PendingSyncIndicators()
    }
}

@Composable
internal fun PendingSyncImageBadge(
    modifier: Modifier = Modifier,
    size: Dp = 24.dp,
) {
    Box(
        modifier =
            modifier
                .size(size)
                .background(Color.Black.copy(alpha = 0.58f), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = CalbankIcons.Outlined.cloudAlert,
            contentDescription = "Pending cloud sync",
            modifier = Modifier.size((size.value * 0.72f).dp),
            tint = Color.White,
        )
    }
}
