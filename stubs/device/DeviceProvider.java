// Stand-in for the phone's calendar and contacts providers, in SQLite; register it under their authorities.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The device's calendars, events and contact phone rows; the first path segment names the table, a last numeric one the row. */
public final class DeviceProvider extends ContentProvider {
	public SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT, account_name TEXT, calendar_access_level INTEGER)");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT, eventLocation TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, data1 TEXT)");
		return true;
	}

	static boolean isRow(Uri uri) {
		return uri.getLastPathSegment().matches("\\d+");
	}

	static String where(Uri uri, String selection) {
		return isRow(uri) ? "_id = ?" : selection;
	}

	static String[] args(Uri uri, String[] selectionArgs) {
		return isRow(uri) ? new String[] {uri.getLastPathSegment()} : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No permission is checked here, unlike the device's calendar provider, which refuses
		// callers without the calendar permissions.
		return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(uri.getPathSegments().get(0), where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, whereas the device's providers give each URI a MIME type.
		return null;
	}
}
