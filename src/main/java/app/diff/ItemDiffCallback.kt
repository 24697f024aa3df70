/*
 * Tells DiffUtil how to match inbox rows between two list versions.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil
import cc.quarovo.vpager.db.Message

/** Compares inbox rows: the same id is the same message, equal fields the same content. */
class ItemDiffCallback(val kind: Int) : DiffUtil.ItemCallback<Message>() {
    /**
     * A matching id lets DiffUtil treat an edit as a change rather than a removal plus an
     * insertion.
     */
    override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean = oldItem.id == newItem.id

    /**
     * Uses Message's equals, and a row is rebound only when this returns false.
     */
    override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean = oldItem == newItem
}
