/*
 * Clears the app-icon badge count on a range of home-screen launchers, implementing the
 * ShortcutBadger Badger interface. The constructor's launcherId picks one variant.
 * getSupportLaunchers returns the launcher packages for that id, and executeBadge sends the
 * matching launcher-specific broadcast, content-provider insert or provider call, each carrying a
 * count of zero. In the companion, isBadgeCountSupported checks for receivers of the generic badge
 * actions. resetNotificationBadges reposts this app's flagged notifications with their number set
 * to zero, and executeBadge calls it after the generic broadcast on Android O and later.
 */
package app.badge

import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.service.notification.StatusBarNotification
import android.util.Log
import me.leolin.shortcutbadger.ShortcutBadgeException
import me.leolin.shortcutbadger.Badger
import me.leolin.shortcutbadger.util.BroadcastHelper

/**
 * launcherId is fixed at construction and drives both when blocks. Ids 0 to 9 have their own
 * branches; any other id gets an empty list from getSupportLaunchers but still reaches the
 * provider call in executeBadge's else branch.
 */
class LauncherBadger(val launcherId: Int) : Badger {
    companion object {
        /**
         * Returns true when at least one broadcast receiver is registered for the generic badge
         * action, or, on Android O and later, for the ShortcutBadger action. The elvis fallback to
         * an empty list makes a null query result count as no receivers.
         */
        @JvmStatic
        fun isBadgeCountSupported(context: Context): Boolean {
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            if ((context.packageManager.queryBroadcastReceivers(intent, 0) ?: emptyList()).size > 0) {
                return true
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intentO = Intent("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE")
                if ((context.packageManager.queryBroadcastReceivers(intentO, 0) ?: emptyList()).size > 0) return true
            }
            return false
        }
        /**
         * Collects the app's active notifications whose extras hold VPAGING_NOTIFICATION set to
         * true, then reposts each under its own id. An exception while reading active
         * notifications is only printed, and whatever was gathered before it is still used.
         */
        @JvmStatic
        fun resetNotificationBadges(context: Context) {
            var existNotificationCount = 0
            val notificationList: MutableList<StatusBarNotification> = java.util.ArrayList()
            try {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val activeNotifications = notificationManager.activeNotifications
                for (item in activeNotifications) {
                    if (item.notification.extras.getBoolean("VPAGING_NOTIFICATION")) {
                        existNotificationCount++
                        notificationList.add(item)
                        Log.d("ShortcutBadger", "updateNotification , id: " + item.id + " ，existNotificationCount：" + existNotificationCount)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reposting runs only on Android M or later with at least one match. Otherwise the
            // method only cancels id -1, and a failure there is printed rather than thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && existNotificationCount != 0) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(-1)
                for (item in notificationList) {
                    // set number of notifications to zero
                    item.notification.number = 0
                    notificationManager.notify(item.id, item.notification)
                }
            } else {
                try {
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(-1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Maps launcherId to the launcher package names this variant applies to; ids outside 0 to 9
     * return an empty list.
     */
    override fun getSupportLaunchers(): List<String> {
        return when (launcherId) {
            0 -> listOf( "org.adw.launcher", "org.adwfreak.launcher")
            1 -> listOf("com.anddoes.launcher")
            2 -> listOf("com.sonyericsson.home", "com.sonymobile.home")
            3 -> listOf<String>("fr.neamar.kiss", "com.quaap.launchtime", "com.quaap.launchtime_official")
            4 -> listOf("me.everything.launcher")
            5 -> listOf("com.huawei.android.launcher")
            6 -> listOf("com.htc.launcher")
            7 -> listOf("com.teslacoilsw.launcher")
            8 -> listOf("com.vivo.launcher", "com.bbk.launcher2")
            9 -> listOf<String>("com.miui.miuilite", "com.miui.home", "com.miui.miuihome", "com.miui.miuihome2",
                        "com.miui.mihome", "com.miui.mihome2", "com.i.miui.launcher")
            else -> ArrayList<String>()
        }
    }
    /**
     * badgeCount is never read: every branch writes 0 as the count, so a call always clears the
     * badge. Branches 0 to 8 and the else branch dereference componentName with !!, so a null
     * component throws NullPointerException there. ShortcutBadgeException from
     * BroadcastHelper.sendIntentExplicitly reaches the caller from branches 0, 1, 3 and 6.
     */
    @Throws(ShortcutBadgeException::class)
    override fun executeBadge(context: Context, componentName: ComponentName?, badgeCount: Int) {
        when (launcherId) {
            0 -> {
                val intent = Intent("org.adw.launcher.counter.SEND")
                intent.putExtra("PNAME", componentName!!.packageName)
                intent.putExtra("CNAME", componentName.className)
                intent.putExtra("COUNT", 0)
                // The explicit send is not wrapped, so a ShortcutBadgeException goes straight to
                // the caller.
                BroadcastHelper.sendIntentExplicitly(context, intent)
            }
            1 -> {
                val intent = Intent("com.anddoes.launcher.COUNTER_CHANGED")
                intent.putExtra("package", componentName!!.packageName)
                intent.putExtra("count", 0)
                intent.putExtra("class", componentName.className)
                BroadcastHelper.sendIntentExplicitly(context, intent)
            }
            2 -> {
                val intent = Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", componentName!!.packageName)
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", componentName.className)
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", 0.toString())
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", false)
                // Plain sendBroadcast is used here, so this branch raises no
                // ShortcutBadgeException even when no receiver exists.
                context.sendBroadcast(intent)
            }
            3 -> {
                // success records whether the O-and-later ShortcutBadger action went out, so the
                // generic action is sent only as a fallback. For example, on O if the first send
                // throws, success stays false and intent is sent; if that also throws, the outer
                // catch runs resetNotificationBadges and rethrows.
                var success = false
                try {
                    val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
                    intent.putExtra("badge_count", 0)
                    intent.putExtra("badge_count_package_name", componentName!!.packageName)
                    intent.putExtra("badge_count_class_name", componentName.className)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The copy constructor keeps the extras, so only the action differs from
                        // intent.
                        val actionIntent = Intent(intent)
                        actionIntent.action = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"
                        try {
                            BroadcastHelper.sendIntentExplicitly(context, actionIntent)
                            success = true
                        } catch (e: ShortcutBadgeException) {
                        }
                    }
                    if (!success) BroadcastHelper.sendIntentExplicitly(context, intent)
                } catch (e: ShortcutBadgeException) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) resetNotificationBadges(context)
                    throw e
                }
                // After a send that succeeds, O-and-later devices also get their flagged
                // notifications reset, matching what the catch does before rethrowing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) resetNotificationBadges(context)
            }
            4 -> {
                val contentValues = ContentValues()
                contentValues.put("package_name", componentName!!.packageName)
                contentValues.put("activity_name", componentName.className)
                contentValues.put("count", 0)
                // The count goes through ContentResolver.insert rather than a broadcast, as a row
                // keyed by package and activity name.
                context.contentResolver.insert(Uri.parse("content://me.everything.badger/apps"), contentValues)
            }
            5 -> {
                val bundle = Bundle()
                // The package comes from the calling context rather than componentName, while the
                // class still comes from componentName.
                bundle.putString("package", context.packageName)
                bundle.putString("class", componentName!!.className)
                bundle.putInt("badgenumber", 0)
                context.contentResolver.call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle)
            }
            6 -> {
                val notificationIntent = Intent("com.htc.launcher.action.SET_NOTIFICATION")
                // The component uses the short flattened form, which writes a class inside the
                // package with a leading dot.
                notificationIntent.putExtra("com.htc.launcher.extra.COMPONENT", componentName!!.flattenToShortString())
                notificationIntent.putExtra("com.htc.launcher.extra.COUNT", 0)
                val shortcutIntent = Intent("com.htc.launcher.action.UPDATE_SHORTCUT")
                shortcutIntent.putExtra("packagename", componentName.packageName)
                shortcutIntent.putExtra("count", 0)
                // Only the shortcut send can set isSuccess back to true. If notificationIntent
                // fails but shortcutIntent goes through, isSuccess ends true; if only
                // shortcutIntent fails, it keeps the true left by the first send. So the exception
                // below is thrown only when both sends fail.
                var isSuccess = true
                try {
                    BroadcastHelper.sendIntentExplicitly(context, notificationIntent)
                } catch (e: ShortcutBadgeException) {
                    isSuccess = false
                }
                try {
                    BroadcastHelper.sendIntentExplicitly(context, shortcutIntent)
                    isSuccess = true
                } catch (e: ShortcutBadgeException) {
                }
                if (!isSuccess) throw ShortcutBadgeException("unable to resolve intent: " + shortcutIntent.toString())
            }
            7 -> {
                val contentValues = ContentValues()
                // The tag joins package and class with a slash, e.g.
                // "com.example/com.example.MainActivity".
                contentValues.put("tag", componentName!!.packageName + "/" + componentName.className)
                contentValues.put("count", 0)
                context.contentResolver.insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), contentValues)
            }
            8 -> {
                val intent = Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM")
                // As in branch 5, the package is the caller's own, not componentName's.
                intent.putExtra("packageName", context.packageName)
                intent.putExtra("className", componentName!!.className)
                intent.putExtra("notificationNum", 0)
                // The extra flag is added only on Android O and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) intent.addFlags(0x01000000)
                context.sendBroadcast(intent)
            }
            9 -> {
                val numberBadgeCount = 0
                val showBadgeCount = 0
                try {
                    // The class is looked up and instantiated by name, and its messageCount field
                    // is written first with an empty string and, if that set throws, with the zero
                    // count. Any failure in lookup, instantiation or field access falls through to
                    // the broadcast below instead.
                    val extraNotification = Class.forName("android.app.MiuiNotification").newInstance()
                    val field = extraNotification.javaClass.getDeclaredField("messageCount")
                    field.isAccessible = true
                    try {
                        field.set(extraNotification, "")
                    } catch (e: Exception) {
                        field.set(extraNotification, numberBadgeCount)
                    }
                } catch (ex: Exception) {
                    // The fallback carries package/class as the component and an empty message
                    // text. A ShortcutBadgeException from this send is swallowed, so branch 9
                    // never passes it on.
                    val localIntent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                    localIntent.putExtra("android.intent.extra.update_application_component_name", componentName!!.packageName + "/" + componentName.className)
                    localIntent.putExtra("android.intent.extra.update_application_message_text", "")
                    try {
                        BroadcastHelper.sendIntentExplicitly(context, localIntent)
                    } catch (e: ShortcutBadgeException) {

                    }
                }

                // This runs whether or not the reflection step succeeded, on devices whose
                // Build.MANUFACTURER matches ignoring case. It repeats resetNotificationBadges'
                // collection, but cancels each match before reposting it with numberBadgeCount.
                if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) {
                    var existNotificationCount = 0
                    val notificationList: MutableList<StatusBarNotification> = java.util.ArrayList()
                    try {
                        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        val activeNotifications = notificationManager.activeNotifications
                        for (item in activeNotifications) {
                            if (item.notification.extras.getBoolean("VPAGING_NOTIFICATION")) {
                                existNotificationCount++
                                notificationList.add(item)
                                Log.d("ShortcutBadger", "updateNotification , id: " + item.id + " ，existNotificationCount：" + existNotificationCount)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && existNotificationCount != 0) {
                        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancel(-1)
                        for (item in notificationList) {
                            notificationManager.cancel(item.id)
                            item.notification.number = numberBadgeCount
                            notificationManager.notify(item.id, item.notification)
                        }
                    } else {
                        // Below Android M, or with no flagged notifications, nothing is reposted
                        // and the branch only logs.
                        Log.i("ShortcutBadger", "sendNotification, numberBadgeCount:" + numberBadgeCount + " ,showBadgeCount : " + showBadgeCount + " , mNotificationManager == null:true")
                    }
                }
            }
            else -> {
                // Any launcherId outside 0 to 9 lands here. It calls the provider's
                // setAppUnreadCount method with count 0 and the fully flattened component name.
                val localBundle = Bundle()
                localBundle.putInt("app_badge_count", 0)
                localBundle.putString("app_badge_component_name", componentName!!.flattenToString())
                context.contentResolver.call(Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"), "setAppUnreadCount", null, localBundle)
            }
        }
    }
}
