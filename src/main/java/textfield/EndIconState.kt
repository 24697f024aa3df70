/*
 * Thin wrappers over a TextInputLayout's end icon: IconAnimator sets its visibility and
 * DropdownIconDelegate its activated state, with the popup's last showing flag kept in a public
 * field.
 */
package textfield

import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout

/** Shows or hides a text field's clear icon (Material's ClearTextEndIconDelegate is package-private). */
class IconAnimator(private val layout: TextInputLayout) {
    /**
     * Applies the visibility at once through TextInputLayout, on the calling thread.
     */
    fun animateIcon(show: Boolean) {
        layout.isEndIconVisible = show
    }
}

/** A dropdown field's toggle icon follows its popup (Material's DropdownMenuEndIconDelegate is package-private). */
class DropdownIconDelegate(@JvmField val autoCompleteView: AutoCompleteTextView, private val layout: TextInputLayout) {
    @JvmField
    var lastPopupShowing = false

    fun setIconChecked(checked: Boolean) {
        layout.setEndIconActivated(checked)
    }
}
