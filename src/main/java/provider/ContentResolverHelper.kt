package provider

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

/** The app's content-provider queries, handed on to the resolver; the cursor is the caller's to close. */
object ContentResolverHelper {
    fun query(
        resolver: ContentResolver,
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = resolver.query(uri, projection, selection, selectionArgs, sortOrder)
}
