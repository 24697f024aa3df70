package tracing

import androidx.core.os.TraceCompat

/** Whether trace sections are recorded. */
object TraceFlags {
    val level: Boolean get() = TraceCompat.isEnabled()
}
