package tracing

import androidx.core.os.TraceCompat

/** Whether trace sections are recorded. */
object TraceFlags {
    val enabled: Boolean get() = TraceCompat.isEnabled()
}
