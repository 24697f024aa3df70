/*
 * Turns a lazily held owner into a function that returns either the owner's ViewModelStore or its
 * default CreationExtras, depending on a numeric selector. Constructing the accessor does not read
 * the owner; each invoke reads owner.value.
 */
package app.login

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// Even selectors supply the owner's view model store, odd ones its default creation extras.
class ViewModelAccessor(val owner: Lazy<Any>, val selector: Int) : () -> Any {
    /**
     * Only the even selectors 0 through 16 return the store; every other value, including
     * negatives and numbers above 16, returns extras. A store lookup throws ClassCastException if
     * the owner is not a ViewModelStoreOwner, while an extras lookup falls back to
     * CreationExtras.Empty.
     */
    override fun invoke(): Any = when (selector) {
        0 -> (owner.value as ViewModelStoreOwner).viewModelStore
        1 -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        2 -> (owner.value as ViewModelStoreOwner).viewModelStore
        3 -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        4 -> (owner.value as ViewModelStoreOwner).viewModelStore
        5 -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        6 -> (owner.value as ViewModelStoreOwner).viewModelStore
        7 -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        8 -> (owner.value as ViewModelStoreOwner).viewModelStore
        9 -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        10 -> (owner.value as ViewModelStoreOwner).viewModelStore
        11 -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        12 -> (owner.value as ViewModelStoreOwner).viewModelStore
        13 -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        14 -> (owner.value as ViewModelStoreOwner).viewModelStore
        15 -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        16 -> (owner.value as ViewModelStoreOwner).viewModelStore
        else -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
