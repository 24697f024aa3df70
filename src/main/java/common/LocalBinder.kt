package common

import android.os.Binder

/** The binder DeleteNotifiesService hands to a client that binds to it; it carries nothing. */
class LocalBinder : Binder()
