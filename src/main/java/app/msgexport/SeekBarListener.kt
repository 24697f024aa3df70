/*
 * Routes seek bar events by kind. Kind 0 logs every event. When a drag ends, it stores the
 * progress as the font scale, posts that value to the view model if it changed, and rescales the
 * title and text previews. Other kinds record whether a drag is in progress. That flag decides
 * whether a user's progress change commits at once or only refreshes the value label until the
 * drag stops.
 */
package app.msgexport

import android.util.Log
import android.widget.SeekBar
import android.widget.TextView

import app.prefs.SeekBarPreferenceState

import app.logging.Logger
import app.ui2.scaleText

import cc.quarovo.vpager.ui.settings.FontFragment

/**
 * Kind 0 expects a FontFragment target; any other kind expects a SeekBarPreferenceState. A
 * mismatched target throws ClassCastException.
 */
class SeekBarListener(val kind: Int, val target: Any) : SeekBar.OnSeekBarChangeListener
{
    override fun onStartTrackingTouch(seekBar: SeekBar?)
    {
        when(this.kind)
        {
            0 -> {
                val msg = "onStartTrackingTouch: " + seekBar?.progress
                if (Logger.compareLevels(5, 2) <= 0) { Log.d("DEBUG", msg); }
            }

            else -> {
                val seekBarPreference: SeekBarPreferenceState = this.target as SeekBarPreferenceState
                // This is set before the drag's progress callbacks, so onProgressChanged defers
                // commits unless updates are continuous.
                seekBarPreference.mTrackingTouch = true
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?)
    {
        when(this.kind)
        {
            0 -> {
                val msg = "onStopTrackingTouch: " + seekBar?.progress
                if (Logger.compareLevels(5, 2) <= 0) { Log.d("DEBUG", msg); }

                if (seekBar != null)
                {
                    // Apply the change immediately.
                    val fontSizeFragment: FontFragment = this.target as FontFragment
                    val viewModel: FontViewModel = fontSizeFragment.fontViewModel

                    // Save the font size to the preference.
                    val fontSize = seekBar.progress
                    // The raw progress is saved with no minimum offset, and writeInt takes the
                    // value before the key.
                    viewModel.prefs.writeInt(fontSize, "font_size_scale")

                    // Notify the change only when it differs from the stored value.
                    val stored: Int? = viewModel.fontSize.value
                    // Skipping equal values avoids a redundant notification. postValue delivers
                    // later on the main thread, so fontSize.value can lag behind the preference
                    // just written.
                    if (stored == null || stored != fontSize)
                    {
                        viewModel.fontSize.postValue(fontSize)
                    }

                    // Refresh the preview TextViews directly.
                    val binding = fontSizeFragment.binding
                    val titleTextView: TextView = binding.title
                    // Both previews use the same progress but different base sizes: 20f for the
                    // title and 18f for the body text.
                    scaleText(titleTextView, 20f, seekBar.progress)
                    val textTextView: TextView = binding.text
                    scaleText(textTextView, 18f, seekBar.progress)
                }
            }

            else -> {
                val seekBarPreference: SeekBarPreferenceState = this.target as SeekBarPreferenceState
                seekBarPreference.mTrackingTouch = false
                // Progress counts from zero, so mMin is added. For example, mMin 10 and progress 5
                // give 15, which is compared with mSeekBarValue so that only real changes commit.
                val updatedValue: Int = seekBar!!.progress + seekBarPreference.mMin
                if (updatedValue != seekBarPreference.mSeekBarValue)
                {
                    seekBarPreference.syncValueInternal(seekBar)
                }
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean)
    {
        when(this.kind)
        {
            0 -> {
                val msg = "onProgressChanged: " + progress + ", fromUser=" + fromUser
                if (Logger.compareLevels(5, 2) <= 0) { Log.d("DEBUG", msg); }
            }

            else -> {
                // This uses the same mMin offset, and the result is used only to label a value
                // that is not committed yet.
                val newValue: Int = progress + (this.target as SeekBarPreferenceState).mMin

                val seekBarPreference: SeekBarPreferenceState = this.target as SeekBarPreferenceState
                // The change commits only if the user moved the bar and either continuous updates
                // are on or no drag is tracked. Otherwise only the label, if present, shows the
                // pending value.
                if (fromUser && (seekBarPreference.mUpdatesContinuously || !seekBarPreference.mTrackingTouch))
                {
                    (this.target as SeekBarPreferenceState).syncValueInternal(seekBar)
                }
                else
                {
                    (this.target as SeekBarPreferenceState).mSeekBarValueTextView?.text = newValue.toString()
                }
            }
        }
    }
}
