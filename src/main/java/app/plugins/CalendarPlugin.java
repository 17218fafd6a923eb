/*
 * Answers method-channel calls for the activity, with kind choosing between calendar access and a
 * contact phone picker. Calendar calls check both calendar permissions and reply with an empty
 * list or null when either is missing. pendingResult is shared by both roles: it holds the reply
 * for a permission request or a contact pick that is finished outside onMethodCall. While it is
 * set, new requests are answered at once instead of starting a second one.
 */
package app.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import bridge.MethodResult;

import collections.EmptyList;
import collections.MapBuilder;

import com.calcendar.app.MainActivity;

import core.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.TimeZone;

import plugin.MethodCall;
import plugin.MethodCallHandler;
import plugin.ResultHandle;

import text.StringUtilsKt;

/**
 * Method channel handler: kind 0 serves calendar access, any other kind
 * picks a contact's phone number.
 */
public final class CalendarPlugin implements MethodCallHandler {

	/**
	 * Both permissions must be granted for hasPermissions to return true, and both are requested
	 * together.
	 */
	public static final String[] CALENDAR_PERMISSIONS = {
		Manifest.permission.READ_CALENDAR,
		Manifest.permission.WRITE_CALENDAR
	};

	public final int kind;
	public final Activity activity;

	public MethodResult pendingResult;

	public CalendarPlugin(MainActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	public boolean hasPermissions() {
		for (String permission : CALENDAR_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final void onMethodCall(MethodCall call, ResultHandle resultHandle) throws IOException {
		MethodResult rawResult = (MethodResult) resultHandle;
		switch (kind) {
			case 0:
				switch (call.method) {
					case "hasPermission": {
						rawResult.success(hasPermissions());
						return;
					}
					case "requestPermission": {
						if (hasPermissions()) {
							rawResult.success(true);
							return;
						}
						if (pendingResult != null) {
							// A request is already pending
							rawResult.success(false);
							return;
						}
						// This call is left unanswered here, and its handle is kept for whatever
						// receives the outcome of request code 4801.
						pendingResult = rawResult;
						ActivityCompat.requestPermissions(activity, CALENDAR_PERMISSIONS, 4801);
						return;
					}
					case "calendars": {
						Object calendars;
						// Without permission the reply is an empty list, not an error.
						if (!hasPermissions()) {
							calendars = EmptyList.INSTANCE;
						} else {
							ArrayList<Object> list = new ArrayList<>();
							calendars = list;
							String[] projection = {
								CalendarContract.Calendars._ID,
								CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
								CalendarContract.Calendars.ACCOUNT_NAME,
								CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
							};
							// Rows are sorted by display name. The column indexes below follow the
							// projection order: 0 is the id, 1 the name, 2 the account and 3 the
							// access level.
							Cursor cursor = activity.getContentResolver().query(
								CalendarContract.Calendars.CONTENT_URI, projection, null, null,
								CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " ASC"
							);
							// A null cursor leaves the list empty.
							if (cursor != null) {
								try (Cursor c = cursor) {
									while (c.moveToNext()) {
										// Only calendars the app may write events to
										if (c.getInt(3) >= CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR) {
											// Each entry is a map of id (as a decimal string),
											// name and account, with null text replaced by an
											// empty string.
											Pair id = new Pair("id", String.valueOf(c.getLong(0)));
											String displayName = c.getString(1);
											Pair name = new Pair("name", displayName != null ? displayName : "");
											String account = c.getString(2);
											list.add(MapBuilder.mapOf(id, name, new Pair("account", account != null ? account : "")));
										}
									}
								}
							}
						}
						rawResult.success(calendars);
						return;
					}
					case "upsert": {
						// Stays null unless an update or insert succeeds, so every missing
						// argument, parse failure or provider error replies null.
						String eventId = null;
						if (hasPermissions()) {
							String calendarId = call.argument("calendarId");
							if (calendarId != null) {
								// A calendarId that is not a decimal long, such as "abc", ends the
								// call with null.
								Long calId = StringUtilsKt.parseLongOrNull(calendarId);
								if (calId != null) {
									Number startMs = call.argument("startMs");
									if (startMs != null) {
										Number endMs = call.argument("endMs");
										if (endMs != null) {
											String title = call.argument("title");
											if (title == null) title = "Session";
											String description = call.argument("description");
											if (description == null) description = "";
											String loc = call.argument("location");
											if (loc == null) loc = "";
											String existingId = call.argument("eventId");
											// An eventId that fails to parse is treated as absent,
											// so a new event is inserted.
											Long existing = existingId != null ? StringUtilsKt.parseLongOrNull(existingId) : null;

											ContentValues values = new ContentValues();
											values.put(CalendarContract.Events.CALENDAR_ID, calId);
											values.put(CalendarContract.Events.TITLE, title);
											values.put(CalendarContract.Events.DESCRIPTION, description);
											values.put(CalendarContract.Events.EVENT_LOCATION, loc);
											values.put(CalendarContract.Events.DTSTART, startMs.longValue());
											values.put(CalendarContract.Events.DTEND, endMs.longValue());
											// Start and end are epoch milliseconds, stored with
											// the device's current default time-zone ID.
											values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

											// Update the existing event first, fall back to inserting a new one
											if (existing != null) {
												Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, existing);
												ContentValues update = new ContentValues(values);
												// The update leaves the event's calendar unchanged,
												// so this path cannot move an existing event to
												// another calendar.
												update.remove(CalendarContract.Events.CALENDAR_ID);
												int updated = 0;
												try {
													updated = activity.getContentResolver().update(updateUri, update, null, null);
												}
												catch (Exception ignored) { }
												// Example: eventId "42" updating one row replies
												// "42". Zero rows or an exception, as with an event
												// deleted on the device, falls through to insert and
												// replies the new row's id.
												if (updated > 0) {
													eventId = String.valueOf(existing.longValue());
													rawResult.success(eventId);
													return;
												}
											}
											try {
												Uri inserted = activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
												if (inserted != null) {
													// The new id is the last path segment of the
													// returned URI.
													eventId = String.valueOf(ContentUris.parseId(inserted));
												}
											}
											catch (Exception ignored) { }
										}
									}
								}
							}
						}
						rawResult.success(eventId);
						return;
					}
					case "delete": {
						String eventIdStr = call.argument("eventId");
						if (eventIdStr != null) {
							Long eventId = StringUtilsKt.parseLongOrNull(eventIdStr);
							if (eventId != null) {
								if (hasPermissions()) {
									try {
										this.activity.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
									}
									catch (Exception ignored) { }
								}
							}
						}
						// Replies null in every case, whether or not a row was deleted, the id
						// parsed or permission was granted.
						rawResult.success(null);
						return;
					}
					default: {
						rawResult.notImplemented();
						return;
					}
				}
			// Every case of the inner switch returns, so kind 0 never falls through to here.
			default:
				if (call.method.equals("pick")) {
					// A pick that is already waiting makes the new call reply null at once.
					if (pendingResult != null) {
						rawResult.success(null);
						return;
					}
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					// The handle is stored before the picker starts and cleared again when no
					// activity handles ACTION_PICK, so a failed start never leaves a pending reply
					// behind.
					pendingResult = rawResult;
					try {
						activity.startActivityForResult(intent, 4802);
						return;
					} catch (ActivityNotFoundException e) {
						pendingResult = null;
						rawResult.success(null);
						return;
					}
				}

				rawResult.notImplemented();
				return;
		}
	}
}
