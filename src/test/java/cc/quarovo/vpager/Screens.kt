/*
 * Draws a view tree into an ARGB bitmap of the view's own size and saves it as a PNG under the
 * working directory, after idling the main looper so pending layout runs first.
 */
package cc.quarovo.vpager

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Writes what a window shows as target/screens/<name>.png (needs native graphics). */
object Screens {
    fun capture(activity: Activity, name: String) = capture(activity.window.decorView, name)

    fun capture(root: View, name: String) {
        ShadowLooper.idleMainLooper()
        // A view not yet laid out has zero width or height, and createBitmap throws for that.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
