/*
 * Small static helpers: one sets the status-bar icon colour, and the other turns a stored sound
 * name into a playable Uri.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.view.WindowCompat

object AppUtils {

    /**
     * Light status-bar icons over a dark bar, dark icons otherwise. False where the platform
     * (below API 23) can't change the icons.
     */
    @JvmStatic
    fun applyStatusBarStyle(activity: Activity, dark: Boolean): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        // A light status bar gets dark icons, so the flag is the inverse of dark.
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = !dark
        return true
    }

    /**
     * The tune stored by the notification settings as a Uri: "default" is the system's
     * notification sound, "bis1.mp3" and the like are the app's raw resources; null for others.
     */
    @JvmStatic
    fun getSoundUri(context: Context?, fileName: String): Uri? {
        // A null context returns null before any lookup.
        context ?: return null
        if (fileName == "default") return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The extension is stripped before the lookup, so "bis1.mp3" looks for the raw resource
        // bis1; an id of 0 means no such resource exists.
        val id = context.resources.getIdentifier(fileName.substringBeforeLast('.'), "raw", context.packageName)
        return if (id == 0) null else Uri.parse("android.resource://${context.packageName}/$id")
    }
}
