/*
 * Decides whether a text field's clear icon should show and applies that choice; a layout without
 * an edit text never shows the icon.
 */
package app.widget

import com.google.android.material.textfield.TextInputLayout

/**
 * The clear-text end icon of a text field (Material keeps its end-icon delegates package-private):
 * it shows while the focused field holds text.
 */
class ClearTextEndIcon(private val layout: TextInputLayout) {
    fun shouldBeVisible(): Boolean {
        val editText = layout.editText
        return editText != null && editText.hasFocus() && !editText.text.isNullOrEmpty()
    }

    fun setIconVisible(visible: Boolean) {
        layout.isEndIconVisible = visible
    }
}
