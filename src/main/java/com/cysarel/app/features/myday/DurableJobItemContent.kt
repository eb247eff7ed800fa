/*
 * Renders one row of a lazy list of analysis jobs. For an index it takes that job from items,
 * wraps it in a Box padded 12 dp at the bottom, and draws DurableAnalysisJobCard inside. Whether
 * the job is retrying or deleting comes from whether its id is in the two id sets. Each of the
 * four job handlers is wrapped in a per-job callback remembered in the composition, so the card
 * keeps the same instances until the handler or the job changes. Groups, the layout node and
 * source markers open and close in strict nesting order.
 */
package com.cysarel.app.features.myday

import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

import com.cysarel.app.domain.analysis.LocalAnalysisJob
import java.util.UUID

/**
 * Holds the list, the two id sets and the handlers shared by every row. The lazy list invokes it
 * for each composed index with the item scope, the index, the composer and the caller's changed
 * bits.
 */
class DurableJobItemContent(
    private val items: List<LocalAnalysisJob>,
    private val retryingAnalysisJobIds: Set<UUID>,
    private val deletingAnalysisJobIds: Set<UUID>,
    private val onRetryAnalysisJob: (LocalAnalysisJob) -> Unit,
    private val onUpgradeAnalysisJob: (LocalAnalysisJob) -> Unit,
    private val onDeleteAnalysisJob: (LocalAnalysisJob) -> Unit,
    private val onShowAnalysisJobDetails: (LocalAnalysisJob) -> Unit
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * All output goes through composer: it either skips the whole group, reusing what was composed
     * last time, or composes the row from scratch.
     */
    override fun invoke(
        scope: LazyItemScope,
        it: Int,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "CN(it)178@8902L22:LazyDsl.kt#428nma")
        // dirty starts from the caller's bits. When the caller left scope's bits at zero, it adds
        // 4 if composer.changed(scope) reports a new value and 2 otherwise, and the index works
        // the same way with 32 and 16. For example, changed = 0 with both unchanged gives dirty =
        // 18.
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(it)) 32 else 16)
        }
        // shouldExecute is passed false only when dirty masked with 0x93 equals 146. With dirty =
        // 18 the mask gives 18, so the first argument is true; when shouldExecute returns false,
        // skipToGroupEnd keeps the previous output.
        if (!composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            composer.skipToGroupEnd()
        } else {
            // Tracing runs only while a trace is in progress, and the end at the bottom has the
            // same guard, so start and end stay paired.
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                )
            }
            // An index outside items throws IndexOutOfBoundsException.
            val job = items.get(it)
            // This replace group closes only after every marker end below, so all of the row's
            // slots stay inside it.
            composer.startReplaceGroup(1855745354)
            sourceInformation(composer, "CN(job)*2273@108224L586:MyDayScreen.kt#pxwbxg")
            // Each job card sits in a Box with bottom spacing.
            val modifier = Modifier.padding(bottom = 12.dp)
            // Each sourceInformationMarkerStart is matched by a sourceInformationMarkerEnd in
            // reverse order further down. The Box, Layout and node markers close only after
            // endNode.
            sourceInformationMarkerStart(
                composer,
                1042775818,
                "CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3431L131:Box.kt#2w3rfo"
            )
            // The Box places its content from the top-start corner and does not pass minimum
            // constraints on to it.
            val measurePolicy: MeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            sourceInformationMarkerStart(
                composer,
                -1159599143,
                "CC(Layout)N(content,modifier,measurePolicy)81@3362L27,84@3528L415:Layout.kt#80mrfh"
            )
            // The key hash, the current composition locals and the materialized modifier are read
            // before the node starts, so they describe this position in the composition.
            val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
            val localMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val materializedModifier = composer.materializeModifier(modifier)
            val factory = ComposeUiNode.Constructor
            sourceInformationMarkerStart(
                composer,
                -553112988,
                "CC(ReusableComposeNode)N(factory,update,content)410@16216L9:Composables.kt#9igjgp"
            )
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // The layout node is created new while the composer is inserting and reused from its
            // slot otherwise; endNode further down closes it.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            // Updater.set applies a value only when it differs from the one last recorded. The
            // modifier is set after the measure policy, the locals and the key hash.
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            updater.set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            updater.reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            updater.set(materializedModifier, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, 1833054614, "C72@3476L9:Box.kt#2w3rfo")
            sourceInformationMarkerStart(
                composer,
                -1092707427,
                "C2278@108530L27,2279@108595L29,2280@108661L28,2281@108736L33,2274@108295L497:MyDayScreen.kt#pxwbxg"
            )
            // Both flags are looked up by job.id, and a job may be in both sets at once; the card
            // receives them as they are.
            val isRetrying = retryingAnalysisJobIds.contains(job.id)
            val isDeleting = deletingAnalysisJobIds.contains(job.id)
            sourceInformationMarkerStart(composer, 796042416, "CC(remember):MyDayScreen.kt#9igjgp")
            // The non-short-circuit or makes both checks run every time, which matters because
            // each call also stores its argument for the next comparison. changedInstance compares
            // by identity, so a different job object, even an equal one, rebuilds the callback. It
            // is also rebuilt when nothing is stored yet; otherwise the stored one is reused.
            val onRetry = (composer.changed(onRetryAnalysisJob) or composer.changedInstance(job))
                .let { invalid ->
                    val remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        val callback = RetryAnalysisJobCallback(onRetryAnalysisJob, job)
                        composer.updateRememberedValue(callback)
                        callback
                    } else {
                        remembered
                    }
                } as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, 796044498, "CC(remember):MyDayScreen.kt#9igjgp")
            val onUpgrade = (composer.changed(onUpgradeAnalysisJob) or composer.changedInstance(job))
                .let { invalid ->
                    val remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        val callback =
                            UpgradeAnalysisJobCallback(onUpgradeAnalysisJob, job)
                        composer.updateRememberedValue(callback)
                        callback
                    } else {
                        remembered
                    }
                } as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, 796046609, "CC(remember):MyDayScreen.kt#9igjgp")
            // Each remember block takes its own slot, so the four blocks must keep this order for
            // stored callbacks to line up with their handlers across recompositions.
            val onDelete = (composer.changed(onDeleteAnalysisJob) or composer.changedInstance(job))
                .let { invalid ->
                    val remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        val callback = DeleteAnalysisJobCallback(onDeleteAnalysisJob, job)
                        composer.updateRememberedValue(callback)
                        callback
                    } else {
                        remembered
                    }
                } as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerStart(composer, 796049014, "CC(remember):MyDayScreen.kt#9igjgp")
            val onDetails = (composer.changed(onShowAnalysisJobDetails) or composer.changedInstance(job))
                .let { invalid ->
                    val remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        val callback =
                            ShowAnalysisJobDetailsCallback(onShowAnalysisJobDetails, job)
                        composer.updateRememberedValue(callback)
                        callback
                    } else {
                        remembered
                    }
                } as Function0<Unit>
            sourceInformationMarkerEnd(composer)
            // The last argument passes LocalAnalysisJob's stability flag as the card's changed
            // bits.
            DurableAnalysisJobCard(
                job = job,
                isRetrying = isRetrying,
                isDeleting = isDeleting,
                onRetry = onRetry,
                onUpgrade = onUpgrade,
                onDelete = onDelete,
                onDetails = onDetails,
                composer,
                LocalAnalysisJob.`$stable` shl 0
            )
            // These ends close the two content markers innermost first, then the node, then the
            // node, Layout and Box markers.
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            // The replace group closes before the trace ends, reversing the order in which they
            // were opened.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
