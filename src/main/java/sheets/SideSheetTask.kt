/*
 * Defers a side sheet's settling to the next animation frame: SideSheetTask records the target
 * state and posts one TaskRunner, SideSheetState reads and sets the behavior's state, and
 * SheetDragState drives its drag helper.
 */
package sheets

import android.view.View
import androidx.customview.widget.ViewDragHelper
import app.tasks.TaskRunner
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * A side sheet settling towards [state]: retried on the next frame while its drag helper still
 * settles (SideSheetBehavior keeps its tracker private).
 */
class SideSheetTask(@JvmField val behavior: SideSheetState, private val view: View) {
    @JvmField
    var posted = false

    @JvmField
    var state = 0

    /**
     * A call while posted is true only replaces state: schedule(a) then schedule(b) posts once and
     * leaves state b.
     */
    fun schedule(state: Int) {
        this.state = state
        if (!posted) {
            view.postOnAnimation(TaskRunner(11, this))
            posted = true
        }
    }
}

/** A side sheet's drag helper [dragHelper], its [state] and the step that sets it (both private in SideSheetBehavior). */
class SideSheetState(private val behavior: SideSheetBehavior<*>) {
    @JvmField
    var dragHelper: SheetDragState? = null

    val state: Int get() = behavior.state

    fun setStateInternal(state: Int) {
        behavior.state = state
    }
}

/** Whether a sheet's drag helper is still moving it into place. */
class SheetDragState(private val helper: ViewDragHelper) {
    /**
     * Each call moves the view one settle step, so checking also advances it.
     */
    fun isSettling(): Boolean = helper.continueSettling(true)
}
