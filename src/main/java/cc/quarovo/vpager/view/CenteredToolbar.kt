/*
 * A Material toolbar whose title is read and written through the child view with id
 * android.R.id.title, looked up on each access, instead of the toolbar's own title; it also
 * returns the unread message chip.
 */
package cc.quarovo.vpager.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import cc.quarovo.vpager.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.chip.Chip

class CenteredToolbar(
    context: Context, attrs: AttributeSet?
) : MaterialToolbar(context, attrs) {

    private val centeredTitleView: TextView
        get() = findViewById(android.R.id.title)

    override fun getTitle(): CharSequence {
        return centeredTitleView.text.toString()
    }

    override fun setTitle(resId: Int) {
        val text = resources.getString(resId)
        // Assigning title calls the CharSequence overload, so both setters write the same child
        // view.
        title = text
    }

    override fun setTitle(title: CharSequence) {
        centeredTitleView.text = title
    }


    fun getUnreadMessage() : Chip{
        return findViewById(R.id.unread_message_chip)
    }


}
