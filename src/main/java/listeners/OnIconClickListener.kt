/*
 * Being a fun interface, a Kotlin lambda can serve as this listener.
 */
package listeners

import cc.quarovo.vpager.view.IconEditText

/** Taps on an [IconEditText]'s icons: side is "L" for the left icon, "R" for the right one. */
fun interface OnIconClickListener {
    fun onIconClick(side: String, view: IconEditText)
}
