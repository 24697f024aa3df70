/*
 * Wraps the given ContentResolver in an AsyncQueryHandler and adds no behaviour of its own.
 */
package app.badge;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;

public final class BadgeQueryHandler extends AsyncQueryHandler {
    public BadgeQueryHandler(ContentResolver contentResolver) {
        super(contentResolver);
    }
}
