/*
 * Holds the single CheckedTextView of a list row and, once at creation, tints its check mark with
 * the theme's colorPrimary as resolved by getThemeColor.
 */
package app.messages

import android.content.res.ColorStateList
import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.getThemeColor
import cc.quarovo.vpager.R

class CheckedItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val checkedText: CheckedTextView = view.findViewById<CheckedTextView>(android.R.id.text1).also {
        it.checkMarkTintList = ColorStateList.valueOf(getThemeColor(it.context, R.attr.colorPrimary))
    }
}
