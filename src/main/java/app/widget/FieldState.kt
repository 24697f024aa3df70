/*
 * Tracks a dropdown field's focus and pending-setup flags, both false at first, and forwards icon
 * refreshes and activation to the layout.
 */
package app.widget

import com.google.android.material.textfield.TextInputLayout

/**
 * The dropdown end icon of a text field (package-private in Material): whether its field has
 * focus, whether the popup must be set up again, and the icon's checked look.
 */
class FieldState(private val layout: TextInputLayout) {
    var focused = false
    var pending = false

    fun refreshIconState() = layout.refreshEndIconDrawableState()

    fun setActive(checked: Boolean) = layout.setEndIconActivated(checked)
}
