/*
 * Builds the notification settings screen from an XML preference resource and links two
 * preferences. A mute switch enables or disables the alert sound list. That list gets its labels
 * and stored values filled in here, and its changes go to RingtoneSelectionListener, which
 * receives this fragment. The fragment keeps a ringtone field that onStop stops if it is still
 * playing.
 */
package cc.quarovo.vpager.ui.settings

import app.msgexport.RingtoneSelectionListener
import android.media.Ringtone
import android.os.Bundle
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import cc.quarovo.vpager.R

class NotificationSettingsFragment : PreferenceFragmentCompat() {
    /**
     * Stopped in onStop whenever it is non-null and playing; any exception from the check or from
     * stop is swallowed.
     */
    var ringtone: Ringtone? = null

    override fun onStop() {
        super.onStop()
        try {
            if (ringtone != null && ringtone!!.isPlaying) {
                ringtone?.stop()
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.notification_preferences, rootKey)

        val muteKey= getString(R.string.settings_mute)
        val mutePreference: SwitchPreference? = findPreference(muteKey)
        val ringtoneKey= getString(R.string.alert_sound_value)
        val ringtonePreference: ListPreference? = findPreference(ringtoneKey)
        if (mutePreference != null) {
            // The ringtone list is only usable while mute is off
            ringtonePreference?.isEnabled = !mutePreference.isChecked
            mutePreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
                ringtonePreference?.isEnabled = !(newValue as Boolean)
                true
            }
        }

        val ringToneValues = resources.getStringArray(R.array.voice_list)
        val ringtonePrefValues = arrayOf(
            "default",
            "bis1.mp3",
            "bis2.mp3",
            "bis3.mp3",
            "bis1_long.mp3",
            "bis2_long.mp3",
            "bis3_long.mp3"
        )

        // Pairs each stored value with the label at the same index of voice_list, so that array
        // needs at least seven items or this throws.
        val ringMap= hashMapOf(
            ringtonePrefValues[0] to ringToneValues[0],
            ringtonePrefValues[1] to ringToneValues[1],
            ringtonePrefValues[2] to ringToneValues[2],
            ringtonePrefValues[3] to ringToneValues[3],
            ringtonePrefValues[4] to ringToneValues[4],
            ringtonePrefValues[5] to ringToneValues[5],
            ringtonePrefValues[6] to ringToneValues[6],

        )

        if (ringtonePreference != null) {
            ringtonePreference.entries = Array<CharSequence>(ringToneValues.size){ringToneValues[it]}
            ringtonePreference.entryValues = Array<CharSequence>(ringtonePrefValues.size){ringtonePrefValues[it]}
            // When nothing is saved yet, the second value, bis1.mp3, becomes the selection rather
            // than default.
            val currentRingtoneDefValue = ringtonePreference.value ?: ringtonePrefValues[1]
            ringtonePreference.value = currentRingtoneDefValue
            ringtonePreference.onPreferenceChangeListener = RingtoneSelectionListener(
                ringtonePreference,
                ringMap,
                this,
            )
        }
    }
}
