/*
 * Runs one of four deferred jobs chosen by kind, casting first and second to the types that job
 * needs, so a mismatched pair throws ClassCastException when the task is invoked. The task is
 * itself a function with no arguments: callers build it, then call it. MessageRepository uses kind
 * 0 to get the source for its search pager.
 */
package app.auth

import android.content.Context
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.lifecycle.lifecycleScope
import androidx.sqlite.db.SimpleSQLiteQuery
import app.logging.Logger
import app.messages2.DateFormats
import app.msgexport.SaveToDownloadsJob
import app.tasks.Item
import app.tasks.Processor
import cc.quarovo.vpager.ui.settings.ExportFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.regex.Pattern

/**
 * Deferred work picked by [kind]: 0 searches the stored messages, 1 resolves the
 * preferences data store file, 2 starts the export and any other value hands an
 * item to its processor.
 */
class BackgroundTask(
    val first: Any?,
    val kind: Int,
    val second: Any?,
) : () -> Any? {

    /**
     * Always builds kind 3, so the task goes to the else branch and hands the item to the
     * processor.
     */
    constructor(processor: Processor, item: Item, flag: Boolean) : this(processor, 3, item)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val repository = first as MessageRepository
                val query = second as String
                // The first pattern keeps the whole query and turns its spaces into wildcards, so
                // "foo bar" becomes "%foo%bar%" and matches the words only in that order.
                val queryList = arrayListOf("%" + query.replace(' ', '%') + "%")
                val columns = arrayOf("message", "messageTime", "formatMessageTime")
                if (DateFormats.timeFormatMode == 1) {
                    columns[2] = "formatMessageTime24Hour"
                }
                // Spaces become commas. A run of commas or apostrophes then collapses to one comma
                // before the split, so "foo  bar" adds "%foo%" and "%bar%", and "it's" adds "%it%"
                // and "%s%". A single word adds nothing, which leaves only the first pattern.
                val formatQueryTrim = query.trim().replace(" ", ",").trim()
                val regEx = "[',']+"
                val matcher = Pattern.compile(regEx).matcher(formatQueryTrim)
                if (matcher.find()) {
                    matcher.replaceAll(",").trim().split(",").forEach {
                        queryList.add("%$it%")
                    }
                    Logger.d("SQLite", "queryList=$queryList")
                }
                val preferences = repository.preferences
                // Caps the inner query; the default is used only when no value is stored.
                val maxMsg = preferences.preferences.getInt("maxMsg", 99999999)
                // Values are bound, not written into the SQL text
                val bindArgs = ArrayList<Any?>()
                bindArgs.add(preferences.readString("preference_last_login_name"))
                // The inner query keeps the newest maxMsg messages of the last login name, pinned
                // first. The outer query filters those and sorts again by time alone, so results
                // lose the pinned-first order.
                val sqlbuilder = StringBuilder(
                    "SELECT * FROM (SELECT * FROM message WHERE loginName=?"
                            + " ORDER BY pinned DESC, messageTime DESC LIMIT " + maxMsg
                            + ") AS new_table_view WHERE "
                )
                if (queryList.isNotEmpty()) {
                    // Each pattern is tried against each column, all joined by OR. For example,
                    // two patterns give six LIKE conditions and seven bind args, with the login
                    // name first because it fills the first placeholder.
                    for (i in 0 until 3) {
                        val column = columns[i]
                        for ((index, item) in queryList.withIndex()) {
                            sqlbuilder.append("$column LIKE ?")
                            bindArgs.add(item)
                            // no trailing OR after the last condition
                            if (i == 2 && index == queryList.size - 1) {
                                break
                            }
                            sqlbuilder.append(" OR ")
                        }
                    }
                }
                val sql = sqlbuilder.append(" ORDER BY messageTime DESC").toString()
                Logger.d("SQLite", "sql=> $sql")
                return repository.messageDao.getAllByLoginSQL(SimpleSQLiteQuery(sql, bindArgs.toTypedArray()))
            }
            1 -> {
                val applicationContext = first as Context
                val name = second as String
                return applicationContext.preferencesDataStoreFile(name)
            }
            2 -> {
                val fragment = first as ExportFragment
                // Returns as soon as the job is launched. The save runs on the IO dispatcher and
                // is cancelled when the fragment's lifecycle is destroyed.
                fragment.lifecycleScope.launch(
                    Dispatchers.IO,
                    block = { SaveToDownloadsJob(second as File, fragment).save() }
                )
                return Unit
            }
            else -> {
                (first as Processor).process(second as Item)
                return Unit
            }
        }
    }
}
