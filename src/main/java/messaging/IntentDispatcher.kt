/*
 * Reads the analytics bundle from the opening intent's extras; if reading the extras throws a
 * RuntimeException, null is logged instead of failing.
 */
package messaging

import android.content.Intent
import com.google.firebase.messaging.MessagingAnalytics

/** Logs that a notification opened an activity (firebase-messaging's lifecycle callbacks do it privately). */
object IntentDispatcher {
    fun dispatch(intent: Intent) {
        val analyticsData = try {
            intent.extras?.getBundle("gcm.n.analytics_data")
        } catch (e: RuntimeException) {
            null
        }
        MessagingAnalytics.logNotificationOpen(analyticsData)
    }
}
