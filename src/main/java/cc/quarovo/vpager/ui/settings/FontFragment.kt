/*
 * Shows a seek bar for the font size scale. Moving the bar passes the new value to FontViewModel.
 * The bar starts at the stored "font_size_scale" value, then follows the view model's fontSize
 * LiveData. In onCreate, the view model's prefs are passed to addObserverScaleApply.
 */
package cc.quarovo.vpager.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import cc.quarovo.vpager.databinding.FragmentFontBinding
import cc.quarovo.vpager.ui.addObserverScaleApply
import autoclear.autoCleared
import app.msgexport.FontViewModel
import app.sequences.SwitchLambda
import androidx.lifecycle.ViewModelProvider
import app.security.SecurePreferences

class FontFragment : Fragment() {
    var binding: FragmentFontBinding by autoCleared()

    val fontViewModel: FontViewModel by viewModels(factoryProducer = SwitchLambda(11, this) as () -> ViewModelProvider.Factory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = FragmentFontBinding.inflate(inflater)
        binding = viewBinding
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.seekBarFont.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so the programmatic progress changes made below also reach
                // setFontSizeScale.
                fontViewModel.setFontSizeScale(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        val context = requireContext()
        // Defaults to 1 when no scale has been stored.
        val fontSizeScale = SecurePreferences.getInstance(context.applicationContext).preferences.getInt("font_size_scale", 1)
        binding.seekBarFont.progress = fontSizeScale
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // Setting the same progress again does not fire onProgressChanged, so an echoed value does
        // not loop.
        fontViewModel.fontSize.observe(viewLifecycleOwner) { fontSize ->
            binding.seekBarFont.progress = fontSize
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching fontViewModel here creates the view model in onCreate, before any view exists.
        addObserverScaleApply(fontViewModel.prefs)
    }
}
