package locale

import androidx.core.os.TraceCompat

/** A named trace section around some work. */
object TraceSection {
    fun begin(name: String) = TraceCompat.beginSection(name)

    fun end() = TraceCompat.endSection()
}
