@file:JvmName("UiUtils")

package app.ui2

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.logging.Logger
import app.utils.AppUtils
import cc.quarovo.vpager.R
import kotlin.math.pow

/**
 * Registers a back press callback bound to this fragment's lifecycle.
 */
fun Fragment.registerBackHandler() {
    // Tied to this fragment's lifecycle, so it only takes back presses while the fragment is
    // started and is dropped when it is destroyed.
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed()
        {
            navigateToMessages()
        }
    }
    requireActivity().onBackPressedDispatcher.addCallback(
        this, callback
    )
    callback.isEnabled = true
}

fun scaleText(
    view: TextView,
    textSize: Float,
    fontScaleLevel: Int
) {
    val scaleBy = textScaleFactor(fontScaleLevel)
    val displayMetrics = DisplayMetrics().apply { setTo(Resources.getSystem().displayMetrics) }
    if (Logger.compareLevels(5, 2) <= 0) Log.d("DEBUG", "metrics: scaledDensity=${displayMetrics.scaledDensity} , ${displayMetrics.density}, ${displayMetrics.densityDpi}")
    // Overrides scaledDensity so applyDimension converts sp with the level factor instead of the
    // system font scale.
    displayMetrics.scaledDensity = displayMetrics.density * scaleBy
    val applied = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, displayMetrics)
    if (Logger.compareLevels(5, 1) <= 0) Log.v("DEBUG", "fontScale: textSize=${textSize} scale to ${applied}")
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, applied)
    view.invalidate()
}

/**
 * Levels 0 to 3 are fixed; other levels use (1 + n/10)² + n²/10, so level 4 gives 1.96 + 1.6 =
 * 3.56.
 */
fun textScaleFactor(fontScaleLevel: Int): Float {
    return when (fontScaleLevel) {
        0 -> 1.0f
        1 -> 1.36f
        2 -> 1.88f
        3 -> 2.63f
        else -> {
            val tenth = fontScaleLevel / 10f
            (1f + tenth).pow(2f) + fontScaleLevel.toFloat().pow(2f) / 10f
        }
    }
}

fun getThemeColor(context: Context, attrId: Int): Int {
    val array = context.obtainStyledAttributes(intArrayOf(attrId))
    // Falls back to white when the attribute does not resolve; the array is recycled once read.
    val color = array.getColor(0, Color.WHITE)
    array.recycle()
    return color
}

/** Close keyboard. */
fun Fragment.hideKeyboard(alternateView: View? = null) {
    try {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        // Only hides while the input method is active; alternateView supplies the token only if
        // attached to a window, else the fragment's view.
        if (imm.isActive)
            imm.hideSoftInputFromWindow(
                    if (alternateView != null && alternateView.windowToken != null)
                        alternateView.windowToken
                    else
                        (view?.windowToken)
                    , 0)
    } catch (ex: Exception) {
        if (Logger.compareLevels(5, 5) <= 0) Log.e("DEBUG", "hideKeyBoard: $ex")
    }
}

fun vibrate(context: Context) {
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator? ?: return
    // Below O the raw pattern is passed; -1 plays it once without repeating.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        vibrator.vibrate(
            VibrationEffect.createWaveform(
                vibrationPattern, -1
            )
        )
    else
        vibrator.vibrate(vibrationPattern, -1)
}

fun playNotificationSound(context: Context?, soundName: String): Ringtone? {
    try {
        if (Logger.compareLevels(5, 2) <= 0) Log.d("DEBUG", "play voice: $soundName")
        // Returns null when no sound URI exists or playback throws; the returned Ringtone lets the
        // caller stop it.
        val soundUri: Uri = AppUtils.getSoundUri(context, soundName) ?: return null
        val ringtone = RingtoneManager.getRingtone(context?.applicationContext, soundUri)
        ringtone?.play()
        return ringtone
    } catch (e: Exception) {
        if (Logger.compareLevels(5, 5) <= 0) Log.e("DEBUG", "play sound ${e.message}", e)
    }
    return null
}

/** Show a popup dialog with a message taken from the
 * fragment's arguments. Remove the argument afterwards.
 */
fun Fragment.showMessageFromArguments(argumentName: String) {
    arguments?.let { args ->
        args.getString(argumentName)?.let {
            AlertDialog.Builder(requireContext()).apply {
                setMessage(it)
                setPositiveButton(R.string.ok, null)
                show()
            }
            // Removing the argument keeps the dialog from showing again when the fragment is
            // recreated with the same arguments.
            args.remove(argumentName)
        }
    }
}

/**
 * Milliseconds alternating off and on: no delay, buzz 800, pause 300, buzz 800, pause 200.
 */
val vibrationPattern = longArrayOf(0, 800, 300, 800, 200)

fun Fragment.showKeyboard(alternateView: View? = null) {
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    imm?.showSoftInput(alternateView ?: view, InputMethodManager.SHOW_FORCED)
}

fun Fragment.showMessageDialog(message: CharSequence?) {
    AlertDialog.Builder(requireContext()).apply {
        setMessage(message)
        setPositiveButton(R.string.ok, null)
        show()
    }
}

fun Fragment.showToast(resId: Int) {
    val context = context?.applicationContext ?: return
    Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
}

fun Fragment.showErrorToast(errorString: String) {
    val context = context?.applicationContext ?: return
    Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show()
}

/** Tells the user a message arrived; shown after its notification is posted, from any thread. */
fun showNotifyToast(context: Context) {
    Handler(Looper.getMainLooper()).post {
        Toast.makeText(context.applicationContext, R.string.new_message_toast, Toast.LENGTH_SHORT).show()
    }
}

/** An error message in a dialog, with a title unless titleId is 0. */
fun showErrorDialog(fragment: Fragment, titleId: Int, message: String) {
    AlertDialog.Builder(fragment.requireContext()).apply {
        if (titleId != 0) setTitle(titleId)
        setMessage(message)
        setPositiveButton(R.string.ok, null)
        show()
    }
}

/** Goes to the inbox. */
fun Fragment.navigateToMessages() {
    findNavController().navigate(R.id.nav_inbox)
}
