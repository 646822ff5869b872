/*
 * Recomputes the box from the canvas on each draw and reads the animator's progress there, so the
 * ripple shows whatever progress was stored last.
 */
package pt.dorririx.biip.barcodedetection

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import pt.dorririx.biip.camera.CameraReticleAnimator
import pt.dorririx.biip.camera.GraphicOverlay

/**
 * The square the code is aimed into, in the middle of the overlay, with a ripple that grows and
 * fades as the animator runs.
 */
class BarcodeReticleGraphic(overlay: GraphicOverlay, private val animator: CameraReticleAnimator) :
    GraphicOverlay.Graphic(overlay) {

    /**
     * Sizes scale with screen density, giving a 3 dp stroke and a 12 dp corner radius.
     */
    private val density = overlay.resources.displayMetrics.density
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * density
        color = Color.WHITE
    }
    /**
     * A copy, so setting its alpha leaves the box fully opaque.
     */
    private val ripplePaint = Paint(boxPaint)

    override fun draw(canvas: Canvas) {
        // Example: on a 1080 by 1920 canvas the side is 648, and the box runs from (216, 636) to
        // (864, 1284).
        val side = minOf(canvas.width, canvas.height) * 0.6f
        val box = RectF(
            (canvas.width - side) / 2, (canvas.height - side) / 2,
            (canvas.width + side) / 2, (canvas.height + side) / 2
        )
        val radius = 12 * density
        canvas.drawRoundRect(box, radius, radius, boxPaint)

        val progress = animator.progress
        val grow = side * 0.1f * progress
        // At progress 0.5 the ripple sits 32.4 px outside each edge at alpha 127. At 1 it lies 10%
        // of the side out and is invisible.
        ripplePaint.alpha = ((1 - progress) * 255).toInt()
        box.inset(-grow, -grow)
        canvas.drawRoundRect(box, radius, radius, ripplePaint)
    }
}
