/*
 * Searches a view tree for an id, skipping the root view itself.
 */
package app.views

import android.view.View
import android.view.ViewGroup

/** Finds a view binding's child views (the view-binding library is not on the class path). */
object ViewFinder {
    /** The first view with this id among rootView's children and their descendants, or null. */
    @JvmStatic
    fun findChild(rootView: View, id: Int): View? {
        if (rootView !is ViewGroup) return null
        for (i in 0 until rootView.childCount) {
            // findViewById checks each child and then its subtree, so children are searched in
            // index order and the first match wins.
            val view = rootView.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }
}
