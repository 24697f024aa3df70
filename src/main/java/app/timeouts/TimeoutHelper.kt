/*
 * Asks the accessibility manager for a timeout for content with icons and text, starting from 0; a
 * null manager also gives 0.
 */
package app.timeouts

import android.view.accessibility.AccessibilityManager

/**
 * The time a long snackbar stays up as accessibility settings ask for it (BaseTransientBottomBar
 * works it out privately); 0 keeps the bar's own long duration.
 */
object TimeoutHelper {
    fun recommendedTimeout(manager: AccessibilityManager?): Int = manager?.getRecommendedTimeoutMillis(
        0, AccessibilityManager.FLAG_CONTENT_ICONS or AccessibilityManager.FLAG_CONTENT_TEXT
    ) ?: 0
}
