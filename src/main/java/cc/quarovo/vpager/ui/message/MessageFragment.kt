/*
 * Shows a single Message from the fragment arguments and wires its three buttons to
 * MessageMenuListener kinds 0, 1 and 2. An unread message is written back as read through
 * MessageUpdater, off the main thread. The view model outlives the view; the binding does not.
 */
package cc.quarovo.vpager.ui.message

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.auth.MessageUpdater
import app.callbacks.DispatchingFunction
import app.flow.BaseSearchViewModel
import app.flow.MessageMenuListener
import app.messages2.MessageTimeFormatter
import app.sequences.SwitchLambda
import app.ui2.getThemeColor
import autoclear.autoCleared
import cc.quarovo.vpager.R
import cc.quarovo.vpager.databinding.FragmentMessageBinding
import cc.quarovo.vpager.db.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One message (argument "message"): its time and text, with pin/unpin, copy and share. Opening
 * it marks it read.
 */
class MessageFragment : Fragment() {

    /**
     * viewModels creates the view model lazily with the factory from SwitchLambda kind 6 and
     * scopes it to this fragment, so it survives view recreation.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: BaseSearchViewModel by viewModels(factoryProducer = SwitchLambda(6, this) as () -> ViewModelProvider.Factory)

    private var binding: FragmentMessageBinding by autoCleared()

    fun currentBinding(): FragmentMessageBinding = binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMessageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments keep this instance, so pin and read changes outlive a recreated view.
        val message = BundleCompat.getParcelable(requireArguments(), "message", Message::class.java)!!
        binding.timeText.text = MessageTimeFormatter.getDisplayTime(message)
        binding.messageText.text = message.message

        // The pin icon is tinted as MessageMenuListener tints it after a change.
        val pin = ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_push_pin_24, requireActivity().theme)!!
        // pinned is an int flag: 1 tints the icon with the theme's secondaryDarkColor, and 0 or
        // any other value tints it gray.
        pin.setTint(if (message.pinned == 1) getThemeColor(requireContext(), R.attr.secondaryDarkColor) else Color.GRAY)
        binding.pinButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, pin)
        binding.pinButton.setOnClickListener(MessageMenuListener(message, this, 0))
        binding.copyButton.setOnClickListener(MessageMenuListener(message, this, 1))
        binding.shareButton.setOnClickListener(MessageMenuListener(message, this, 2))

        // Pin results from the server.
        viewModel.liveState.observe(viewLifecycleOwner) { DispatchingFunction(5, this)(it) }

        // Clearing the flag in memory before the write means a later onViewCreated on the same
        // argument instance does not start a second update.
        if (message.unread) {
            message.unread = false
            // The write runs on the IO dispatcher in the view model's scope, so leaving the screen
            // does not cancel it; only clearing the view model does.
            viewModel.viewModelScope.launch(Dispatchers.IO) { MessageUpdater(viewModel.repository, message).update() }
        }
    }
}
