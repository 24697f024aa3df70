/*
 * Clears an app's launcher badge by a route chosen by the kind fixed at construction. The kind
 * also picks the launcher packages reported. Kind 0 edits rows of a badge content provider, kind 1
 * broadcasts a badge-count intent, and kind 2 calls a provider method through the Uri stored as
 * helper. Kinds 0 and 1 first hand off to the held LauncherBadger when it reports support. Each
 * route writes or sends a count of 0, whatever badgeCount is passed.
 */
package app.badge;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadgeException;
import app.badge.LauncherBadger;

import me.leolin.shortcutbadger.util.BroadcastHelper;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class LauncherBadgeUpdater implements Badger {
    /**
     * Projection for the provider query: column 0 is read as the row id, and the class column is
     * found by name.
     */
    public static final String[] PROVIDER_COLUMNS = {"_id", "class"};
    /**
     * Holds a LauncherBadger for every kind except 2, which gets the provider Uri instead;
     * executeBadge casts it according to kind.
     */
    public final Object helper;
    public final int kind;

    public LauncherBadgeUpdater(int kind) {
        this.kind = kind;
        // Kind 0 lands in the default branch, so it gets the same LauncherBadger as kind 1.
        switch (kind) {
            case 1:
                this.helper = new LauncherBadger(3);
                break;
            case 2:
                this.helper = Uri.parse("content://com.android.badge/badge");
                break;
            default:
                this.helper = new LauncherBadger(3);
                break;
        }
    }

    @Override
    public final List getSupportLaunchers() {
        // Kind 2 and any other kind share the default package list.
        switch (kind) {
            case 0:
                return Arrays.asList("com.sec.android.app.launcher", "com.sec.android.app.twlauncher");
            case 1:
                return Arrays.asList("com.lge.launcher", "com.lge.launcher2");
            default:
                return Collections.singletonList("com.zui.launcher");
        }
    }

    @Override
    public final void executeBadge(Context context, ComponentName componentName, int badgeCount) throws ShortcutBadgeException {
        switch (kind) {
            case 0:
                LauncherBadger badger = (LauncherBadger) this.helper;
                // The provider route is taken only when no badger is held or the badger reports no
                // support for this context.
                if (badger == null || !LauncherBadger.isBadgeCountSupported(context)) {
                    Uri uri = Uri.parse("content://com.sec.badge/apps?notify=true");
                    ContentResolver contentResolver = context.getContentResolver();
                    Cursor cursor = null;
                    try {
                        // Selects all rows for this package, whatever class they name.
                        cursor = contentResolver.query(uri, PROVIDER_COLUMNS, "package=?", new String[]{componentName.getPackageName()}, null);
                        if (cursor != null) {
                            boolean isClassProvided = false;
                            String className = componentName.getClassName();
                            // Each row found is reset to 0 by its id, and the flag records whether
                            // any row already names this component's class.
                            while (cursor.moveToNext()) {
                                int id = cursor.getInt(0);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("badgecount", 0);
                                contentResolver.update(uri, contentValues, "_id=?", new String[]{String.valueOf(id)});
                                if (className.equals(cursor.getString(cursor.getColumnIndex("class")))) {
                                    isClassProvided = true;
                                }
                            }
                            // When no row names this class, a new row with count 0 is inserted; a
                            // package with no rows at all also gets one.
                            if (!isClassProvided) {
                                ContentValues contentValues2 = new ContentValues();
                                contentValues2.put("package", componentName.getPackageName());
                                contentValues2.put("class", componentName.getClassName());
                                contentValues2.put("badgecount", 0);
                                contentResolver.insert(uri, contentValues2);
                            }
                        }
                        break;
                    } finally {
                        // Runs on every exit from the try, including an exception from query,
                        // update or insert.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                } else {
                    badger.executeBadge(context, componentName, 0);
                    break;
                }
            case 1:
                LauncherBadger badger2 = (LauncherBadger) this.helper;
                if (badger2 == null || !LauncherBadger.isBadgeCountSupported(context)) {
                    // The three extras carry the count and name the package and class of the
                    // component being badged.
                    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent.putExtra("badge_count", 0);
                    intent.putExtra("badge_count_package_name", componentName.getPackageName());
                    intent.putExtra("badge_count_class_name", componentName.getClassName());
                    // From API 26 a copy with a different action is tried first; if sending throws
                    // ShortcutBadgeException, the original intent is sent instead.
                    if (Build.VERSION.SDK_INT >= 26) {
                        // The copy keeps the original extras and changes only the action.
                        Intent actionIntent = new Intent(intent);
                        actionIntent.setAction("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE");
                        try {
                            BroadcastHelper.sendIntentExplicitly(context, actionIntent);
                            return;
                        } catch (ShortcutBadgeException e) {
                            BroadcastHelper.sendIntentExplicitly(context, intent);
                            return;
                        }
                    }
                    // Below API 26 only the original action is sent.
                    BroadcastHelper.sendIntentExplicitly(context, intent);
                    break;
                } else {
                    badger2.executeBadge(context, componentName, 0);
                    break;
                }
            default:
                // The count goes in a Bundle to the provider's setAppBadgeCount method, and the
                // String argument is null.
                Bundle bundle = new Bundle();
                bundle.putInt("app_badge_count", 0);
                context.getContentResolver().call((Uri) this.helper, "setAppBadgeCount", (String) null, bundle);
                break;
        }
    }
}
