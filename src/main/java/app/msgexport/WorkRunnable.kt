/*
 * Runnable that carries four untyped slots and picks its work by id. Id 0 writes exported messages
 * to a file and then calls a completion callback, reporting any failure to the fragment on the
 * main thread. Every other id forwards the slots to DefaultScheduler.schedule. The slots are cast
 * only in run(), so a mismatch between id and slot types throws ClassCastException when the
 * runnable executes, not when it is built.
 */
package app.msgexport

import android.util.Log
import app.background.TaskRunner
import app.messages2.AppExecutors
import app.messages2.MessageTimeFormatter
import app.logging.Logger
import cc.quarovo.vpager.db.Message
import cc.quarovo.vpager.ui.settings.ExportFragment
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.functions.Function0

class WorkRunnable(
    val obj: Any?,
    val p3: Any?,
    val p4: Any?,
    val p5: Any?,
    val id : Int
) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                invoke(
                    obj as File,
                    p3 as List<Message>,
                    p4 as Function0<Unit>,
                    p5 as ExportFragment
                )
            }
            else -> {
                // Any id other than 0, negatives included, takes this branch.
                invoke(
                    obj as DefaultScheduler,
                    p3 as TransportContext,
                    p4 as TransportScheduleCallback,
                    p5 as EventInternal
                )
            }
        }
    }

    fun invoke(
        msgFile: File, exportMessages: List<Message>,
        completeFunc: Function0<Unit>, fragment: ExportFragment
    ) {

        // The old file is removed so the append-mode stream below starts from an empty file when
        // the delete succeeds.
        msgFile.delete()
        var bos: BufferedOutputStream? = null
        try {
            val builder = StringBuilder()
            // Each message becomes display time, comma, message text, newline; two messages give
            // t1,m1\nt2,m2\n, followed by the extra newline below.
            for (msg in exportMessages) {
                builder.append(MessageTimeFormatter.getDisplayTime(msg))
                    .append(",")
                    .append(msg.message)
                    .append("\n")
            }

            // append \n of the last line
            builder.append("\n")

            // Opened in append mode; the whole text is then encoded to UTF-8 and written in one
            // call.
            bos = BufferedOutputStream(FileOutputStream(msgFile, true))

            val bytes = builder.toString().toByteArray(Charsets.UTF_8)
            bos.write(bytes)
            bos.flush()
            bos.close()
            // Runs on the thread executing this runnable, only after a successful close; an
            // exception thrown by it is caught below and reported like a write failure.
            completeFunc.invoke()

        } catch (e: Exception) {
            // only logged when the configured log level allows it
            if (e.message != null && Logger.compare(LOG_LEVEL, LOG_ERROR) <= 0)
                Log.e(
                    "DEBUG",
                    e.message,
                    e
                )
            // bos is non-null only once the stream was opened; closing it here releases the file
            // when the write or flush failed.
            if (bos != null) {
                try {
                    bos.close()
                } catch (ex: Exception) {
                    if (ex.message != null && Logger.compare(LOG_LEVEL, LOG_ERROR) <= 0)
                        Log.e(
                            "DEBUG",
                            ex.message!!
                        )
                }
            }
            // A TaskRunner with code 7 and the exception is queued on the main-thread executor, so
            // the fragment reacts on the UI thread.
            AppExecutors.getInstance().mainThread.execute(
                TaskRunner(
                    fragment, 7, e
                )
            )
        }
    }

    fun invoke(
        scheduler: DefaultScheduler,
        transportContext: TransportContext,
        callback: TransportScheduleCallback,
        event: EventInternal) {
        // schedule takes the event before the callback, unlike the parameter order of this method.
        scheduler.schedule(transportContext, event, callback)
    }
}
