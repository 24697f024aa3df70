/*
 * Stores the chosen font level and publishes changes to observers.
 */
package app.msgexport

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.security.SecurePreferences

/** The font size setting: the stored level ("font_size_scale", 1 when unset) and its changes. */
class FontViewModel(val prefs: SecurePreferences) : ViewModel() {

    /**
     * Read once at creation, so writes made elsewhere afterwards do not appear here.
     */
    val fontSize = MutableLiveData(prefs.readInt("font_size_scale", 1))

    fun setFontSizeScale(level: Int) {
        prefs.writeInt(level, "font_size_scale")
        // Skipping an unchanged level spares observers a redundant update, and postValue also
        // works off the main thread.
        if (fontSize.value != level) fontSize.postValue(level)
    }
}
