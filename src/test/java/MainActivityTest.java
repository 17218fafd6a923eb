/*
 * Drives each channel as the engine would, with DeviceProvider serving both the calendar and
 * contacts authorities from an in-memory SQLite database. call returns the Reply, which stays
 * "none yet" until a parked answer arrives. Permissions and activity results are faked through
 * Robolectric shadows. Because ChannelHandle.channels is static, each new activity registers the
 * three names again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Settings;
import com.calcendar.app.InstallResultReceiver;
import com.calcendar.app.MainActivity;
import device.DeviceProvider;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import plugin.ChannelHandle;

/** The app's channels, called as the engine calls them, over the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity activity;

	@Before
	public void start() {
		Robolectric.setupContentProvider(DeviceProvider.class, CalendarContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	ChannelHandle.Reply call(String channel, String method, Object... pairs) throws Exception {
		Map<String, Object> arguments = new HashMap<>();
		// Arguments alternate key and value, so call(c, m, "eventId", "1") gives {eventId=1}. An
		// odd count throws on the missing value.
		for (int i = 0; i < pairs.length; i += 2) {
			arguments.put((String) pairs[i], pairs[i + 1]);
		}
		return ChannelHandle.channels.get(channel).call(method, arguments);
	}

	Uri insert(Uri uri, String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			// Values are stored as text. SQLite's INTEGER column affinity turns digits such as
			// "700" into integers.
			values.put(pairs[i], pairs[i + 1]);
		}
		return activity.getContentResolver().insert(uri, values);
	}

	void grant() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
	}

	@Test
	public void eachChannelReachesItsHandler() throws Exception {
		// The order follows registration in onCreate, because channels is a LinkedHashMap.
		assertEquals("[calendar, contacts, installer]", ChannelHandle.channels.keySet().toString());
		assertEquals("success false", call("calendar", "hasPermission").text);
		for (String channel : ChannelHandle.channels.keySet()) {
			assertEquals("not implemented", call(channel, "nosuch").text);
		}
	}

	@Test
	public void requestPermissionAsksOnceAndAnswersWhenGranted() throws Exception {
		// The reply is parked and stays "none yet" until the permission result arrives.
		ChannelHandle.Reply pending = call("calendar", "requestPermission");
		assertEquals(4801, shadowOf(activity).getLastRequestedPermission().requestCode);
		// A second request made while one is pending is answered at once with false.
		assertEquals(false, call("calendar", "requestPermission").value);
		grant();
		// 4801 is the code MainActivity matches.
		activity.onRequestPermissionsResult(4801, null, null);
		assertEquals(true, pending.value);
		assertNull(activity.calendar.pendingResult);
		assertEquals(true, call("calendar", "requestPermission").value);
	}

	@Test
	public void calendarsListsWritableOnesByNameOnlyWithPermission() throws Exception {
		// Each row gives a name and an access level. The rows get ids 1, 2 and 3 in this order.
		for (String row : new String[] {"Work 700", "Home 500", "Holidays 200"}) {
			insert(CalendarContract.Calendars.CONTENT_URI, "calendar_displayName", row.split(" ")[0], "account_name", "me", "calendar_access_level", row.split(" ")[1]);
		}
		// Without permission, the list is empty rather than an error.
		assertEquals(List.of(), call("calendar", "calendars").value);
		grant();
		// Level 200 is expected to be left out, and the rest to come back ordered by name: Home
		// (id 2) before Work (id 1).
		assertEquals("success [{id=2, name=Home, account=me}, {id=1, name=Work, account=me}]", call("calendar", "calendars").text);
	}

	@Test
	public void upsertInsertsUpdatesFallsBackAndDeletes() throws Exception {
		assertEquals("success null", call("calendar", "upsert", "calendarId", "7", "startMs", 1L, "endMs", 2L).text);
		grant();
		// An insert answers with the new row's id as text; the events table is empty, so the id is
		// 1.
		assertEquals("1", call("calendar", "upsert", "calendarId", "7", "startMs", 1L, "endMs", 2L).value);
		// An existing eventId updates that row and answers its id.
		assertEquals("1", call("calendar", "upsert", "calendarId", "7", "startMs", 1L, "endMs", 3L, "eventId", "1", "title", "Run").value);
		// eventId 9 matches no row, so the handler is expected to insert instead, giving id 2.
		assertEquals("2", call("calendar", "upsert", "calendarId", "7", "startMs", 1L, "endMs", 3L, "eventId", "9").value);
		assertEquals("success null", call("calendar", "upsert", "calendarId", "7", "startMs", 1L).text);
		call("calendar", "delete", "eventId", "2");
		try (Cursor events = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
			events.moveToFirst();
			// The columns follow DeviceProvider's events table: 0 is _id, 1 is calendar_id, 2 is
			// title and 6 is dtend. Only event 1 remains, titled Run and ending at 3.
			assertEquals("1 1 Run 3 7", events.getCount() + " " + events.getString(0) + " " + events.getString(2) + " " + events.getString(6) + " " + events.getString(1));
		}
	}

	@Test
	public void pickAnswersThePickedNumber() throws Exception {
		Uri row = insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "data1", "555 0100");
		ChannelHandle.Reply pick = call("contacts", "pick");
		// A second pick made while one is pending gets no number.
		assertNull(call("contacts", "pick").value);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(4802, picker.requestCode);
		// Returning the inserted phone row answers the parked pick with that row's data1.
		shadowOf(activity).receiveResult(picker.intent, MainActivity.RESULT_OK, new Intent().setData(row));
		assertEquals("555 0100", pick.value);
		ChannelHandle.Reply cancelled = call("contacts", "pick");
		// A cancel with no data answers the new pick with null, so it is not left waiting.
		shadowOf(activity).receiveResult(picker.intent, MainActivity.RESULT_CANCELED, null);
		assertEquals("success null", cancelled.text);
	}

	@Test
	public void installerAllowanceScreen() throws Exception {
		assertEquals(false, call("installer", "canInstall").value);
		shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
		assertEquals(true, call("installer", "canInstall").value);
		assertEquals(true, call("installer", "openInstallPermission").value);
		Intent screen = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES + " package:" + activity.getPackageName(), screen.getAction() + " " + screen.getData());
	}

	@Test
	public void installChecksCommitsAndReportsStatus() throws Exception {
		File file = new File(activity.getCacheDir(), "update.apk");
		Files.writeString(file.toPath(), "update");
		// Each failure comes back as a success value that names it: no path, a missing file, then
		// a wrong digest.
		assertEquals("no_path", call("installer", "install").value);
		assertEquals("install_failed", call("installer", "install", "path", file.getPath() + "x").value);
		assertEquals("checksum", call("installer", "install", "path", file.getPath(), "sha256", "00").value);
		// A package whose digest does not match is deleted.
		assertEquals(false, file.exists());
		Files.writeString(file.toPath(), "update");
		// The right digest is given in upper case with spaces around it, so the handler is
		// expected to trim it and ignore case.
		String sha = " 2937013F2181810606B2A799B05BDA2849F3E369A20982A4138F0E0A55984CE4 ";
		assertEquals("committed", call("installer", "install", "path", file.getPath(), "sha256", sha).value);
		int session = activity.getPackageManager().getPackageInstaller().getAllSessions().get(0).getSessionId();
		// FLAG_NO_CREATE only finds a broadcast PendingIntent that the handler is expected to have
		// made with the session id as its request code.
		PendingIntent status = PendingIntent.getBroadcast(activity, session, new Intent(activity, InstallResultReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
		shadowOf(Looper.getMainLooper()).idle();
		// Drops anything sent while committing, so only the two statuses below are checked.
		ChannelHandle.channels.get("installer").sent.clear();
		status.send(activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, 0).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "done"));
		// -1 is STATUS_PENDING_USER_ACTION, so the receiver starts the confirm intent and sends
		// nothing.
		status.send(activity, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, -1).putExtra(Intent.EXTRA_INTENT, new Intent("confirm")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[installStatus {status=0, message=done}]", ChannelHandle.channels.get("installer").sent.toString());
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals("confirm " + Intent.FLAG_ACTIVITY_NEW_TASK, started.getAction() + " " + started.getFlags());
	}
}
