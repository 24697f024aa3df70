package app.login

import androidx.lifecycle.ViewModelStoreOwner
import java.io.File

class PreferencesFileProvider(private val provider: () -> Any?, private val kind: Int) : () -> Any? {

    /**
     * Kinds 0 to 8 cast the provider result to ViewModelStoreOwner; every other kind treats it as a File.
     */
    override fun invoke(): Any? = when (kind) {
        0, 1, 2, 3, 4, 5, 6, 7, 8 -> provider() as ViewModelStoreOwner
        else -> {
            // Preferences files must carry the preferences_pb extension
            val file = provider() as File
            // A mismatched extension fails fast with IllegalStateException instead of returning
            // the file.
            if (file.extension != "preferences_pb") {
                throw IllegalStateException("File extension for file: $file does not match required extension for Preferences file: preferences_pb")
            }
            file
        }
    }
}
