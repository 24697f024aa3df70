/*
 * Handles a click on one of three message actions, chosen by type: 0 toggles the pin, 1 copies the
 * text to the clipboard, and any other value shares it through a chooser. The pin toggle changes
 * the message locally, then syncs it on an IO coroutine in the fragment's view model, while the
 * toast and button icon update at once from the new local value. Nothing happens when the message
 * is null.
 */
package app.flow

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import cc.quarovo.vpager.R
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.ui.message.MessageFragment
import app.ui2.getThemeColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageMenuListener(
    val message: Message?,
    val fragment: MessageFragment,
    val type: Int): View.OnClickListener {

    override fun onClick(v: View?) {
        val msg = this.message
        val fragment = this.fragment
        when (type) {
            0 -> {
                if (msg != null) {
                    // Any value other than 1 becomes 1, so a pinned 1 flips to 0 and 0 flips to 1.
                    msg.pinned = if (msg.pinned == 1) 0 else 1

                    val baseSearchViewModel = fragment.viewModel
                    // The sync runs off the main thread; its non-success outcomes go to the view
                    // model's live state, not to this toast.
                    baseSearchViewModel.viewModelScope.launch(Dispatchers.IO) {
                        baseSearchViewModel.updatePinnedMessage(msg)
                    }

                    Toast.makeText(fragment.context,
                        if (msg.pinned == 1) R.string.action_pin_info else R.string.action_un_pin_info,
                        Toast.LENGTH_LONG).show()

                    val pinIcon = fragment.resources.getDrawable(R.drawable.ic_baseline_push_pin_24,
                            fragment.requireActivity().theme)

                    // Pinned messages get the theme's secondary dark color, unpinned ones plain
                    // gray.
                    val color = if (msg.pinned == 1)
                        getThemeColor(fragment.requireContext(),
                            R.attr.secondaryDarkColor)
                    else Color.GRAY
                    pinIcon.setTint(color)
                    fragment.currentBinding().pinButton
                        .setCompoundDrawablesWithIntrinsicBounds(null, null, null, pinIcon)
                }
            }
            1 -> {
                if (msg != null) {
                    val text = msg.message
                    // Messages without text are neither copied nor shared.
                    if (text == null) return
                    val context = fragment.requireContext()
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val msgClip = ClipData.newPlainText("copy message text", text)
                    clipboard.setPrimaryClip(msgClip)
                    Toast.makeText(context, R.string.action_copy, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                if (msg != null) {
                    val text = msg.message
                    if (text == null) return

                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        // The text goes into both the title and the body extras.
                        putExtra(Intent.EXTRA_TITLE, text)
                        putExtra(Intent.EXTRA_TEXT, text)
                        type = "text/plain"
                    }
                    val shareIntent =
                        Intent.createChooser(sendIntent, fragment.getString(R.string.action_share))
                    fragment.startActivity(shareIntent)
                }
            }
        }
    }
}
