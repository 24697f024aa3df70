/*
 * Serves MediaStore for the app by passing every call on to the provider ShadowContentResolver
 * holds for the MediaStore authority. The one exception is delete, which is turned into one delete
 * per matching item.
 */
package cc.quarovo.vpager.settings

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.BaseColumns
import android.provider.MediaStore
import org.robolectric.shadows.ShadowContentResolver

/**
 * The host's MediaStore with Android's delete: the rows of a collection that a selection picks,
 * none being no error. Robolectric's own FakeMediaProvider, which this hands everything else to,
 * deletes single items only and throws when nothing matched, so the app's export stopped there
 * before copying its file to Downloads.
 */
class MediaStoreDeletes : ContentProvider() {
    /**
     * Looked up once, when this provider is constructed.
     */
    private val fake = ShadowContentResolver.getProvider(MediaStore.AUTHORITY_URI)

    override fun onCreate() = true
    override fun getType(uri: Uri) = fake.getType(uri)
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        fake.query(uri, projection, selection, args, order)
    override fun insert(uri: Uri, values: ContentValues?) = fake.insert(uri, values)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        fake.update(uri, values, selection, args)
    override fun openFile(uri: Uri, mode: String) = fake.openFile(uri, mode)

    /**
     * Queries only the _ID column of the rows the selection picks, then deletes each row through
     * its own item uri and adds up the counts. Three matching rows that each return 1 give 3; no
     * matching row gives 0. use closes the cursor, and !! fails if the query returns no cursor.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val ids = fake.query(uri, arrayOf(BaseColumns._ID), selection, args, null)!!.use { rows ->
            generateSequence { if (rows.moveToNext()) rows.getLong(0) else null }.toList()
        }
        return ids.sumOf { fake.delete(ContentUris.withAppendedId(uri, it), null, null) }
    }
}
