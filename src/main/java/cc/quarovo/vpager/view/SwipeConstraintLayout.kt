/*
 * A ConstraintLayout whose content scroll is animated by its own Scroller.
 */
package cc.quarovo.vpager.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.Scroller
import androidx.constraintlayout.widget.ConstraintLayout

class SwipeConstraintLayout(context: Context, attributeSet: AttributeSet?): ConstraintLayout(context, attributeSet){

    var mScroller = Scroller(context)

    /**
     * Called during drawing; while the scroller is still moving it scrolls to the current position
     * and invalidates, which schedules the next call, so the animation runs frame by frame until
     * the scroller finishes.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            val msg = "computeScroll , currX=${mScroller.currX}"
            // Written only when the log threshold allows verbose output
            if (Log.WARN.compareTo(Log.VERBOSE) <= 0) {
                Log.d("ItemTouchHelper", msg)
            }
            invalidate()
        }
    }
}
