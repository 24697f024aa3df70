package app.binding

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import cc.quarovo.vpager.view.SwipeConstraintLayout

/** The views of one inbox row (res/layout/message_item.xml), looked up by MessageListAdapter. */
class MessageItemBinding(
    val root: SwipeConstraintLayout,
    val checkBox: AppCompatCheckBox,
    val unreadIcon: ImageView,
    val bodyText: AppCompatTextView,
    val titleText: AppCompatTextView,
    val pinView: ImageView
)
