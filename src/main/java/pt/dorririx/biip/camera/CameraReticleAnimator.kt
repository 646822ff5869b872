package pt.dorririx.biip.camera

import android.animation.ValueAnimator

/**
 * Drives the pulse of the scanning reticle: progress runs from 0 to 1 and starts again, redrawing
 * the overlay on every step.
 */
class CameraReticleAnimator(graphicOverlay: GraphicOverlay) {

    var progress = 0f
        private set

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = DURATION_MS
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            progress = it.animatedValue as Float
            graphicOverlay.invalidate()
        }
    }

    fun start() {
        if (!animator.isRunning) animator.start()
    }

    fun cancel() {
        animator.cancel()
        progress = 0f
    }

    companion object {
        private const val DURATION_MS = 1500L
    }
}
