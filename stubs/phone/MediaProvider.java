// Stand-in for the phone's media provider (authority media), which no registry serves: a small
// SQLite table of video rows for MediaStore.Video.Media.EXTERNAL_CONTENT_URI. Like the real
// provider it derives _display_name from the file name in _data.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MediaProvider extends ContentProvider {
	public static final String AUTHORITY = "media";
	private static final int VIDEOS = 1, VIDEO = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "external/video/media", VIDEOS);
		MATCHER.addURI(AUTHORITY, "external/video/media/#", VIDEO);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The helper gets no database name, so the table lives only in memory and is lost with the
		// process, unlike the phone's provider, which keeps it on storage.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
						+ " _display_name TEXT, date_added INTEGER, mime_type TEXT, _data TEXT, duration INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String selection(Uri uri, String selection) {
		int match = MATCHER.match(uri);
		if (match == VIDEOS)
			return selection;
		if (match != VIDEO)
			throw new IllegalArgumentException("Unknown uri " + uri);
		String byId = "_id = " + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("video");
		Cursor cursor = builder.query(helper.getReadableDatabase(), projection, selection(uri, selection),
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != VIDEOS)
			throw new IllegalArgumentException("Cannot insert into " + uri);
		ContentValues row = new ContentValues(values);
		String data = row.getAsString("_data");
		if (data != null)
			row.put("_display_name", data.substring(data.lastIndexOf('/') + 1));
		long id = helper.getWritableDatabase().insertOrThrow("video", null, row);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete("video", selection(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Unlike the phone's provider, update sends observers no change notification.
		return helper.getWritableDatabase().update("video", values, selection(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, whereas the phone's provider reports a MIME type for video URIs.
		return null;
	}
}
