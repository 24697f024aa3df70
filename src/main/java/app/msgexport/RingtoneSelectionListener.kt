/*
 * Handles a new sound choice in a list preference. It shows that URI's title from soundMap as the
 * summary and saves the URI in default shared preferences under the key named by
 * alert_sound_value. It then stops any ringtone the fragment is playing and stores the newly
 * started one.
 */
package app.msgexport

import android.util.Log

import androidx.preference.ListPreference
import androidx.preference.Preference

import app.logging.Logger
import androidx.preference.PreferenceManager
import app.ui2.playNotificationSound

import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.settings.NotificationSettingsFragment

class RingtoneSelectionListener(
    val listPreference: ListPreference,
    val soundMap: Map<String, CharSequence>,
    val fragment: NotificationSettingsFragment
) : Preference.OnPreferenceChangeListener {

    val titleResId = R.string.alert_sound_value

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // A non-String value throws ClassCastException, and a URI absent from soundMap gives a
        // null summary.
        val uriStr = newValue as String
        val soundTitle = soundMap[uriStr]
        listPreference.summary = soundTitle

        val context = fragment.requireContext()
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(titleResId), uriStr).apply()

        try {
            // Playback errors are caught so the choice is still accepted and saved. They are
            // logged only when Logger.compareLevels permits.
            fragment.ringtone?.let { ringtone ->
                if (ringtone.isPlaying) ringtone.stop()
            }
            fragment.ringtone = playNotificationSound(fragment.context, uriStr)
        } catch (e: Exception) {
            val msg = "playRingtone ${e.message}"
            if (Logger.compareLevels(LOG_LEVEL, LOG_ERROR) <= 0) { Log.e("DEBUG", msg, e); }
        }
        // true lets the preference store the new value under its own key as well.
        return true
    }
}
