/*
 * Returns the given fragment as the ViewModelStoreOwner each time it is invoked. Every kind
 * returns the same fragment, so kind does not change the result.
 */
package app.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

class FragmentOwnerProvider(private val kind: Int, private val owner: Fragment) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        return when (kind) {
            0 -> owner
            1 -> owner
            2 -> owner
            3 -> owner
            4 -> owner
            5 -> owner
            6 -> owner
            7 -> owner
            else -> owner
        }
    }
}
