/*
 * Exposes SeekBarPreference's internal seek-bar state and a value-sync step, so that a seek-bar
 * listener outside the class can drive the preference. The getters read the public min, value and
 * continuous-update settings under the field names that listener uses.
 */
package app.prefs

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import android.widget.TextView
import androidx.preference.SeekBarPreference

/**
 * A SeekBarPreference with the seek-bar state its change listener works on (the preference keeps
 * it package-private): whether the user is dragging, the value label, and the step that stores
 * the bar's value.
 */
open class SeekBarPreferenceState @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBarPreference(context, attrs) {

    @JvmField
    var mTrackingTouch = false

    @JvmField
    var mSeekBarValueTextView: TextView? = null

    val mMin: Int get() = min

    val mSeekBarValue: Int get() = value

    val mUpdatesContinuously: Boolean get() = updatesContinuously

    /** Stores the bar's value if the change listener accepts it, else puts the bar back. */
    fun syncValueInternal(seekBar: SeekBar?) {
        if (seekBar == null) return
        // Progress counts from zero, so the value is min plus progress: min 10 and progress 5 give
        // 15.
        val seekBarValue = mMin + seekBar.progress
        if (seekBarValue != mSeekBarValue) {
            if (callChangeListener(seekBarValue)) {
                value = seekBarValue
            } else {
                // A rejected value puts the bar back on the stored value, again as an offset from
                // min.
                seekBar.progress = mSeekBarValue - mMin
            }
        }
    }
}
