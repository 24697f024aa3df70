/*
 * Shows a fixed list of phone strings as single-choice checked rows. selected holds the chosen
 * position, and onBindViewHolder checks only the row at that position. Each bind gives the row a
 * fresh PhoneClickListener, which updates selected and reports the choice through onPhoneSelected.
 */
package app.messages

import android.view.LayoutInflater
import android.view.ViewGroup
import app.callbacks.DispatchingFunction
import androidx.recyclerview.widget.RecyclerView
import cc.quarovo.vpager.R

class PhoneListAdapter(
        private val inflater: LayoutInflater,
        private val phones: List<String>,
        onPhoneSelected: DispatchingFunction) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutId = R.layout.support_simple_spinner_dropdown_item
    val onPhoneSelected: DispatchingFunction = onPhoneSelected
    /**
     * -1 means nothing is chosen, so no row is checked at first.
     */
    var selected = -1

    override fun getItemCount(): Int {
        return phones.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val phone = phones[position]
        val vw = (holder as CheckedItemHolder).checkedText
        vw.text = phone
        vw.isChecked = (position == selected)

        vw.setOnClickListener(PhoneClickListener(this, position, phone))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vw = inflater.inflate(layoutId, parent, false)
        return CheckedItemHolder(vw)
    }
}
