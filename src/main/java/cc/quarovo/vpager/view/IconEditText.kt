/*
 * A text field that shows a search icon on the left and can show a clear icon on the right,
 * reporting taps on either icon to a listener. The init block prepares both drawables but shows
 * only the left one, and setRightIconVisible swaps the right one in or out. On every finger lift,
 * onTouchEvent rebuilds each icon's hit rectangle from padding and drawable size and sends L or R
 * to the listener.
 */
package cc.quarovo.vpager.view

import listeners.OnIconClickListener
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import app.ui2.getThemeColor
import cc.quarovo.vpager.R
import com.google.android.material.textfield.TextInputEditText

class IconEditText(context: Context, attributeSet: AttributeSet): TextInputEditText(context, attributeSet) {
    private var iconClickListener : OnIconClickListener? = null
    /**
     * Kept so the clear icon can be shown again after setRightIconVisible(false) removes it; null
     * if the drawable cannot be loaded.
     */
    val rightIcon: Drawable?
    init {
        val searchIcon: Drawable = context.resources.getDrawable(R.drawable.ic_baseline_search_24, context.theme)
        // Bounds are set by hand because setCompoundDrawables draws with each drawable's existing
        // bounds.
        searchIcon.setBounds(0, 0, searchIcon.intrinsicWidth, searchIcon.intrinsicHeight)

        val clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_baseline_clear_24)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            // Tint to the theme color
            setTint(getThemeColor(context, R.attr.colorControlNormal))
        }
        rightIcon = clearIcon
        setIconDrawables(searchIcon, null)
    }

    fun setIconDrawables(leftIcon: Drawable?, rightIcon: Drawable?) {
        setCompoundDrawables(leftIcon, null, rightIcon, null)

        // 6 dp converted with the system display metrics, for example 12 px at a density of 2.0.
        val drawablePadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
        ).toInt()
        compoundDrawablePadding = drawablePadding
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val rightIcon = compoundDrawables[2]
            val leftIcon = compoundDrawables[0]
            // The left icon is tested first, so a tap inside both rectangles reports L. Example:
            // paddingStart 16, icon width 24 and drawable padding 12 give an x range of 16 to 52.
            leftIcon?.let {
                val leftIconStart: Int = paddingStart
                val leftIconTop: Int = paddingTop
                val leftIconEnd: Int = paddingStart + leftIcon.intrinsicWidth + compoundDrawablePadding
                val leftIconBottom: Int = leftIcon.bounds.bottom + paddingBottom

                val leftIconRect = Rect(leftIconStart, leftIconTop, leftIconEnd, leftIconBottom)

                if (leftIconRect.contains(
                        event.x.toInt(), event.y.toInt()
                    )
                ) {
                    iconClickListener?.onIconClick("L", this)
                    return true

                }


            }
            rightIcon?.let {
                // Measured from the right edge: width 400, paddingEnd 16 and a 24 px icon give an
                // x range of 360 to 384.
                val rightIconStart: Int =
                    measuredWidth - paddingEnd - rightIcon.bounds.width()
                val rightIconTop: Int = rightIcon.bounds.top + paddingTop
                val rightIconEnd: Int = measuredWidth - paddingEnd
                val rightIconBottom: Int =
                    rightIcon.bounds.bottom + paddingBottom

                val rightIconRect = Rect(
                    rightIconStart, rightIconTop, rightIconEnd, rightIconBottom
                )

                if (rightIconRect.contains(
                        event.x.toInt(), event.y.toInt()
                    )
                ) {
                    iconClickListener?.onIconClick("R", this)
                    return true
                }
            }
        }
        // Other events, including ACTION_DOWN and lifts outside both icons, go to normal text
        // field handling.
        return super.onTouchEvent(event)
    }

    fun setOnIconClickListener(l: OnIconClickListener) {
        iconClickListener = l
    }

    fun setRightIconVisible(visible: Boolean) {
        if (visible) {
            // Drawables are reset only when the state actually changes, and the left icon stays in
            // place.
            if (compoundDrawables[2] == null) {
                setIconDrawables(compoundDrawables[0], rightIcon)
            }
        } else {
            if (compoundDrawables[2] != null) {
                setIconDrawables(compoundDrawables[0], null)
            }
        }
    }
}
