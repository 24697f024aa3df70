/*
 * Calls ProfileInstaller.writeProfile on whichever thread executes it, blocking that thread until
 * the write returns.
 */
package jobs

import android.content.Context
import androidx.profileinstaller.ProfileInstaller

/** Writes the app's baseline profile, as ProfileInstallerInitializer's delayed step does (kind 1). */
class ContextRunnable(private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        ProfileInstaller.writeProfile(context)
    }
}
