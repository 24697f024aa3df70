/*
 * Keeps the storage-permission launcher and its result callback in static nullable slots that Java
 * can reach without the object's instance; both stay null until they are assigned.
 */
package app.permissions

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher

/**
 * The export screen's storage-permission request: the launcher it registers, and the callback
 * that the request's result goes on to.
 */
object PermissionRequester {

    @JvmStatic
    var messPermissionLauncher: ActivityResultLauncher<Array<String>>? = null

    @JvmStatic
    var messDialogListener: ActivityResultCallback<Map<String, Boolean>>? = null
}
