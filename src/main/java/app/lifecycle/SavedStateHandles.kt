/*
 * Keeps SavedStateHandles inside a view model, so they live as long as the owner's ViewModelStore.
 * An extension property fetches this holder, creating it once per store.
 */
package app.lifecycle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The SavedStateHandles of an owner's view models, by key (Lifecycle keeps its own holder internal). */
class SavedStateHandlesVM : ViewModel() {
    /**
     * A put with an existing key replaces the earlier handle, and iteration follows insertion
     * order.
     */
    val handles = LinkedHashMap<String, SavedStateHandle>()
}

/** The owner's handle holder, made in its view model store on first use. */
val ViewModelStoreOwner.savedStateHandlesVM: SavedStateHandlesVM
    get() = ViewModelProvider(this, object : ViewModelProvider.Factory {
        // ViewModelProvider calls this only when the store has no SavedStateHandlesVM yet; later
        // reads return the stored instance.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SavedStateHandlesVM() as T
    })[SavedStateHandlesVM::class.java]
