/*
 * One class serves two destinations and picks its mode from the current destination id. Paged
 * messages flow from viewModel.resultsFlow into a MessageListAdapter, while scrolling, search text
 * and the pinned filter all go to viewModel.scrollHandler. The selection kept in the view model
 * drives the delete dialog. Coroutines bound to the view lifecycle submit pages, watch load state,
 * scroll to the top for a new query, and copy the unread count to the toolbar.
 */
package cc.quarovo.vpager.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.MessageListBinding
import app.flow.AdapterRefreshCallback
import app.flow.AlertDialogColorListener
import app.flow.BooleanAndFunction
import app.flow.DualScrollListener
import app.flow.FragmentLoadCollector
import app.flow.MessageClickHandler
import app.flow.PagingCollectJob
import app.flow.PinnedState
import app.flow.SearchTextWatcher
import app.flow.SearchViewModel
import app.flow.ShowListErrorAction
import app.flow.submitPagingData
import app.messages.MessageListAdapter
import app.sequences.SwitchLambda
import app.ui2.showKeyboard
import app.ui2.showMessageFromArguments
import autoclear.autoCleared
import cc.quarovo.vpager.R
import cc.quarovo.vpager.view.CenteredToolbar
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import T0.ActionClickListener
import T0.DialogActionListener
import unnamed.SwipeDeleteCallback

/**
 * The inbox (destination messageListFragment) and, as id_search_fragment, its search screen: the
 * messages paged from the server into the database, pull to refresh, search, the pinned-only
 * filter, swipe and multi-select delete, and the unread count on the toolbar chip.
 */
class MessageListFragment : Fragment() {

    /**
     * Scoped to this fragment by viewModels, so the inbox and search destinations, as separate
     * fragment instances, each get their own view model from SwitchLambda kind 7.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: SearchViewModel by viewModels(factoryProducer = SwitchLambda(7, this) as () -> ViewModelProvider.Factory)

    var binding: MessageListBinding by autoCleared()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MessageListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showMessageFromArguments("welcome")

        val adapter = MessageListAdapter(layoutInflater, MessageClickHandler(this))
        val layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter
        ItemTouchHelper(SwipeDeleteCallback()).attachToRecyclerView(binding.recyclerView)
        // DualScrollListener feeds scrollHandler too, the same handler the search watcher and the
        // pinned filter use.
        binding.recyclerView.addOnScrollListener(DualScrollListener(layoutManager, viewModel.scrollHandler, viewModel.uiState))
        binding.swipeRefresh.setOnRefreshListener { adapter.refresh() }

        val search = binding.search
        // A null current destination falls to the inbox branch.
        if (findNavController().currentDestination?.id == R.id.id_search_fragment) {
            search.addTextChangedListener(SearchTextWatcher(search, viewModel.scrollHandler))
            search.requestFocus()
            showKeyboard(search)
        } else {
            // The inbox's search box opens the search screen.
            search.isFocusable = false
            search.setOnClickListener(ActionClickListener(3, this))
        }
        // Side "R" clears the text; any other side calls performClick, which on the inbox reaches
        // ActionClickListener and on the search screen reaches no listener set here.
        search.setOnIconClickListener { side, edit -> if (side == "R") edit.text?.clear() else edit.performClick() }

        binding.pinnedOnly.setOnCheckedChangeListener { _, checked ->
            // Rows checked under the old filter are unchecked and redrawn before the list changes.
            viewModel.clearSelection(AdapterRefreshCallback(this, 0))
            viewModel.scrollHandler(PinnedState(checked))
        }
        binding.deleteSelected.setOnClickListener {
            // The selection lives in the view model, so it survives view recreation; with nothing
            // selected the click does nothing.
            val count = viewModel.selectedMessages.size
            if (count > 0) {
                // For example, three selected rows show delete_message_size formatted with 3. The
                // dialog is not cancelable, so only its buttons close it; OK hands the fragment to
                // DialogActionListener kind 1.
                val dialog = AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.delete_title)
                    .setMessage(getString(R.string.delete_message_size, count))
                    .setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                    .setPositiveButton(getString(R.string.ok), DialogActionListener(1, this))
                    .setCancelable(false)
                    .create()
                // The listener runs once the dialog is shown, the first point at which an
                // AlertDialog's buttons exist.
                dialog.setOnShowListener(AlertDialogColorListener(dialog))
                dialog.show()
            }
        }

        // Pin and delete results from the server.
        viewModel.liveState.observe(viewLifecycleOwner) { AdapterRefreshCallback(this, 2)(it!!) }

        // A new query goes back to the top once its first page is shown.
        val notLoading = adapter.loadStateFlow
            .map { it.source.refresh is LoadState.NotLoading }
            .distinctUntilChanged()
        val hasNotScrolledForCurrentPos = viewModel.uiState
            .map { it.hasNotScrolledForCurrentPos }
            .distinctUntilChanged()
        // True only when the refresh has finished and the list has not scrolled for the current
        // position; a new query gives false while loading, then true once its page lands.
        val shouldScrollToTop = combine(notLoading, hasNotScrolledForCurrentPos, BooleanAndFunction::and)
            .distinctUntilChanged()

        // PagingCollectJob gets this view's binding as a local value instead of reading the
        // auto-cleared property later.
        val binding = binding
        viewLifecycleOwner.lifecycleScope.launch {
            // Each collector gets its own child launch, since collecting suspends until the flow
            // ends and sequential calls would wait on each other; all are cancelled with the view.
            launch { adapter.submitPagingData(viewModel.resultsFlow) }
            launch { FragmentLoadCollector(adapter, this@MessageListFragment).run() }
            launch { PagingCollectJob(shouldScrollToTop, binding).run() }
            launch {
                // The activity, the toolbar and its unread view may each be missing, hence the
                // null-safe chain; an unread count of 5 shows "5".
                viewModel.unreadCount.collect { unread ->
                    activity?.findViewById<CenteredToolbar>(R.id.toolbar)?.getUnreadMessage()?.text = unread.toString()
                }
            }
        }
    }

    /**
     * Sends the user to log in again, showing errorMessage: the saved credentials are cleared
     * first. It does not suspend, as AdapterRefreshCallback runs it in runBlocking on the main
     * thread.
     */
    suspend fun showErrorMessage(errorMessage: String) {
        // ShowListErrorAction, built with this fragment and the message, runs at once on the
        // caller's thread.
        ShowListErrorAction(this, errorMessage, null).invokeSuspend(Unit)
    }
}
