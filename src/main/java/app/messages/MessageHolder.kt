/*
 * A RecyclerView holder that keeps the row's binding, so views are reached without repeated
 * lookups.
 */
package app.messages

import androidx.recyclerview.widget.RecyclerView
import app.binding.MessageItemBinding
import cc.quarovo.vpager.view.SwipeConstraintLayout

/** One inbox row. */
class MessageHolder(val binding: MessageItemBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The root is typed as SwipeConstraintLayout for swipe handling.
     */
    val view: SwipeConstraintLayout
        get() = binding.root
}
