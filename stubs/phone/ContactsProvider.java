// Stand-in for the phone's contacts provider (authority com.android.contacts), which no registry
// serves: a small SQLite store of groups, contacts, raw contacts and their data rows. It runs the
// selections its callers pass and derives contact_id, display_name and has_phone_number the way the
// real provider does.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.contacts";
	private static final String NAME_TYPE = "vnd.android.cursor.item/name";
	private static final String PHONE_TYPE = "vnd.android.cursor.item/phone_v2";

	private static final int GROUPS = 1, GROUP = 2, CONTACTS = 3, CONTACT = 4, PHOTO = 5,
			RAW_CONTACTS = 6, DATA = 7, DATA_ROW = 8, PHONES = 9, PHONE = 10;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "groups", GROUPS);
		MATCHER.addURI(AUTHORITY, "groups/#", GROUP);
		MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT);
		MATCHER.addURI(AUTHORITY, "contacts/#/photo", PHOTO);
		MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(AUTHORITY, "data", DATA);
		MATCHER.addURI(AUTHORITY, "data/#", DATA_ROW);
		MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(AUTHORITY, "data/phones/#", PHONE);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The database has no name, so it lives in memory and starts empty with each new provider,
		// unlike the phone's provider, which keeps contacts on disk.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
						+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
				db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, raw_contact_id, mimetype, data1,"
						+ " data2, data3, raw_contacts.contact_id AS contact_id, contacts.display_name AS display_name"
						+ " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id"
						+ " LEFT JOIN contacts ON contacts._id = raw_contacts.contact_id");
				db.execSQL("CREATE VIEW view_contacts AS SELECT _id, display_name, EXISTS (SELECT 1 FROM view_data"
						+ " WHERE view_data.contact_id = contacts._id AND mimetype = '" + PHONE_TYPE + "')"
						+ " AS has_phone_number FROM contacts");
				db.execSQL("CREATE VIEW view_phones AS SELECT * FROM view_data WHERE mimetype = '" + PHONE_TYPE + "'");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String source(int match) {
		switch (match) {
		case GROUPS: case GROUP: return "groups";
		case CONTACTS: case CONTACT: return "view_contacts";
		case RAW_CONTACTS: return "raw_contacts";
		case DATA: case DATA_ROW: return "view_data";
		case PHONES: case PHONE: return "view_phones";
		default: throw new IllegalArgumentException("Unknown uri");
		}
	}

	private static String withId(Uri uri, int match, String selection) {
		if (match != GROUP && match != CONTACT && match != DATA_ROW && match != PHONE)
			return selection;
		String byId = "_id = " + ContentUris.parseId(uri);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int match = MATCHER.match(uri);
		if (match == PHOTO)
			return new MatrixCursor(new String[] { "data15" });
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(source(match));
		Cursor cursor = builder.query(helper.getReadableDatabase(), projection, withId(uri, match, selection),
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		int match = MATCHER.match(uri);
		long id;
		if (match == GROUPS) {
			id = db.insertOrThrow("groups", null, values);
		} else if (match == RAW_CONTACTS) {
			// Each new raw contact gets its own aggregate contact, as an unjoined one does on a phone.
			ContentValues contact = new ContentValues();
			contact.putNull("display_name");
			long contactId = db.insertOrThrow("contacts", null, contact);
			// The values passed in are ignored for a raw contact, while the real provider stores
			// them on the new row.
			ContentValues raw = new ContentValues();
			raw.put("contact_id", contactId);
			id = db.insertOrThrow("raw_contacts", null, raw);
		} else if (match == DATA) {
			id = db.insertOrThrow("data", null, values);
			if (NAME_TYPE.equals(values.getAsString("mimetype"))) {
				db.execSQL("UPDATE contacts SET display_name = ? WHERE _id = (SELECT contact_id FROM raw_contacts"
						+ " WHERE _id = ?)", new Object[] { values.getAsString("data1"), values.getAsLong("raw_contact_id") });
			}
		} else {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = MATCHER.match(uri);
		String table = match == GROUPS || match == GROUP ? "groups" : match == DATA || match == DATA_ROW ? "data" : null;
		// Only groups and data rows can be deleted here; the real provider also deletes contacts
		// and raw contacts.
		if (table == null)
			throw new IllegalArgumentException("Cannot delete from " + uri);
		int count = helper.getWritableDatabase().delete(table, withId(uri, match, selection), selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("The recorder updates no contact");
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, unlike the real provider, which reports a MIME type for each of these
		// URIs.
		return null;
	}

	private void notifyChange(Uri uri) {
		Context context = getContext();
		context.getContentResolver().notifyChange(uri, null);
	}
}
