package pt.dorririx.biip.camera

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A view laid over the camera preview that draws the graphics added to it, in the order added.
 * Changes show after invalidate().
 */
class GraphicOverlay(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val graphics = ArrayList<Graphic>()

    /** Something drawn on the overlay, such as the scanning reticle. */
    abstract class Graphic(protected val overlay: GraphicOverlay) {
        abstract fun draw(canvas: Canvas)
    }

    fun clear() {
        graphics.clear()
    }

    fun add(graphic: Graphic) {
        graphics.add(graphic)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (graphic in graphics) {
            graphic.draw(canvas)
        }
    }
}
