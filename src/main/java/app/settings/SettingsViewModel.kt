/*
 * Holds one observable Boolean in a MutableLiveData, which has no value until it is first set.
 */
package app.settings

import androidx.lifecycle.MutableLiveData

/**
 * The receiver of ActivityFunctionAdapter kinds 1 to 3 (copies of paging's refresh and
 * invalidate references): a flag those kinds set.
 */
class SettingsViewModel {
    val liveData = MutableLiveData<Boolean>()
}
