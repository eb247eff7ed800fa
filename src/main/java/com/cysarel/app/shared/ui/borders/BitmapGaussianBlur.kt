/*
 * Draws a stroked path as a blurred glow. prepare sizes two padded ARGB bitmaps and their
 * RenderScript allocations, then draw strokes the path into the source bitmap, blurs it into the
 * second allocation and paints the result onto a destination canvas. Both methods share these
 * buffers through mutable fields, which are rebuilt only when the padded size changes. prepare
 * must run before draw, and the Resources it returns become invalid after a later resize or close.
 */
package com.cysarel.app.shared.ui.borders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.SweepGradient
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Owns reusable bitmap buffers and RenderScript allocations for bounded glow blurring.
 * The first activation may allocate; ordinary frame changes should reuse these resources.
 */
@Suppress("DEPRECATION")
internal class BitmapGaussianBlur(context: Context) : AutoCloseable {
    /**
     * The RenderScript context and blur intrinsic are created once per instance and destroyed only
     * in close.
     */
    private val renderScript = RenderScript.create(context)
    private val blurScript = ScriptIntrinsicBlur.create(
        renderScript,
        Element.U8_4(renderScript),
    )

    // Buffers sized for the current padded bounds.
    data class Resources(
        val sourceBitmap: Bitmap,
        val blurredBitmap: Bitmap,
        val sourceCanvas: Canvas,
        val sourceAllocation: Allocation,
        val blurredAllocation: Allocation,
        val padding: Int,
    )

    /**
     * These fields are set together in prepare and cleared together in closeBitmaps, so they are
     * either all null or all present.
     */
    private var sourceBitmap: Bitmap? = null
    private var blurredBitmap: Bitmap? = null
    private var sourceCanvas: Canvas? = null
    private var sourceAllocation: Allocation? = null
    private var blurredAllocation: Allocation? = null
    private var padding: Int = 0

    fun prepare(
        width: Int,
        height: Int,
        padding: Int,
        blurRadius: Float,
    ): Resources {
        // Padding is added on every side, e.g. 100x40 with padding 12 gives 124x64 buffers.
        val paddedWidth = width + padding * 2
        val paddedHeight = height + padding * 2
        val existingBitmap = sourceBitmap
        // Only the padded size decides reuse, so equal padded dimensions keep the current buffers
        // even if width, height and padding changed.
        if (
            existingBitmap == null ||
            existingBitmap.width != paddedWidth ||
            existingBitmap.height != paddedHeight
        ) {
            // The old allocations and bitmaps are released before they are replaced, so Resources
            // returned earlier must not be used after a resize.
            closeBitmaps()
            sourceBitmap = Bitmap.createBitmap(paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888)
            blurredBitmap = Bitmap.createBitmap(paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888)
            sourceCanvas = Canvas(requireNotNull(sourceBitmap))
            sourceAllocation = Allocation.createFromBitmap(
                renderScript,
                requireNotNull(sourceBitmap),
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT,
            )
            // The output allocation takes the input's type, so both share the same dimensions and
            // element type.
            blurredAllocation = Allocation.createTyped(
                renderScript,
                requireNotNull(sourceAllocation).type,
            )
        }
        this.padding = padding

        // The blur intrinsic accepts radii only up to 25, so the value is clamped, e.g. 40f
        // becomes 25f and 0f becomes 0.5f.
        blurScript.setRadius(blurRadius.coerceIn(0.5f, 25f))
        return Resources(
            requireNotNull(sourceBitmap),
            requireNotNull(blurredBitmap),
            requireNotNull(sourceCanvas),
            requireNotNull(sourceAllocation),
            requireNotNull(blurredAllocation),
            padding,
        )
    }

    fun draw(
        resources: Resources,
        shader: SweepGradient,
        path: Path,
        strokeWidth: Float,
        destination: Canvas,
    ) {
        // The reused bitmap still holds the previous frame's pixels until it is cleared.
        resources.sourceBitmap.eraseColor(Color.TRANSPARENT)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            this.shader = shader
            this.strokeWidth = strokeWidth
            alpha = 255
        }
        // The padding offset leaves room for the blur to spread past the path without being cut at
        // the bitmap edge, and save/restore stops the offset from accumulating on the reused
        // canvas.
        val previousSave = resources.sourceCanvas.save()
        resources.sourceCanvas.translate(
            resources.padding.toFloat(),
            resources.padding.toFloat(),
        )
        resources.sourceCanvas.drawPath(path, paint)
        resources.sourceCanvas.restoreToCount(previousSave)

        // Pixels go from the bitmap into the allocation, through the blur, and back into the
        // second bitmap.
        resources.sourceAllocation.copyFrom(resources.sourceBitmap)
        blurScript.setInput(resources.sourceAllocation)
        blurScript.forEach(resources.blurredAllocation)
        resources.blurredAllocation.copyTo(resources.blurredBitmap)

        // Drawing at negative padding undoes the earlier translation, so the glow lines up with
        // the path in destination coordinates.
        destination.drawBitmap(
            resources.blurredBitmap,
            -resources.padding.toFloat(),
            -resources.padding.toFloat(),
            null,
        )
    }

    override fun close() {
        closeBitmaps()
        blurScript.destroy()
        renderScript.destroy()
    }

    /**
     * Nulling the fields makes the next prepare see no buffer and reallocate.
     */
    private fun closeBitmaps() {
        sourceAllocation?.destroy()
        blurredAllocation?.destroy()
        sourceAllocation = null
        blurredAllocation = null
        sourceBitmap?.recycle()
        blurredBitmap?.recycle()
        sourceBitmap = null
        blurredBitmap = null
        sourceCanvas = null
    }
}
