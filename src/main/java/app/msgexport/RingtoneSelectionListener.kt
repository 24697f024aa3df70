package app.msgexport

import android.util.Log

import androidx.preference.ListPreference
import androidx.preference.Preference

import app.logging.Logger2
import app.prefs.PreferenceChangeCallback
import app.prefs.PreferenceNames
import app.ui2.UiUtils

import cc.quarovo.vpager.R
import cc.quarovo.vpager.ui.settings.NotificationSettingsFragment

class RingtoneSelectionListener(
    val listPreference: ListPreference,
    val soundMap: HashMap<String, CharSequence>,
    val fragment: NotificationSettingsFragment
) : PreferenceChangeCallback {

    val titleResId = R.string.title_notifications

    override fun onPreferenceChanged(preference: Preference, newValue: Any?) {
        // A non-String value throws ClassCastException, before anything is saved.
        val uriStr = newValue as String
        // An unknown URI sets a null summary.
        val soundTitle = soundMap[uriStr]
        listPreference.B(soundTitle)

        val context = fragment.Q()
        // The choice is saved before playback, so a playback failure keeps it.
        context.getSharedPreferences(PreferenceNames.defaultName(context), 0).edit().putString(context.getString(titleResId), uriStr).apply()

        try {
            // Stopping the previous ringtone keeps two sounds from overlapping.
            fragment.ringtone?.let { ringtone ->
                if (ringtone.isPlaying) ringtone.stop()
            }
            fragment.ringtone = UiUtils.playNotificationSound(fragment.j(), uriStr)
        } catch (e: Exception) {
            val msg = "playRingtone ${e.message}"
            if (Logger2.compareLevels(5, 5) <= 0) { Log.e("DEBUG", msg, e); }
        }
    }
}
