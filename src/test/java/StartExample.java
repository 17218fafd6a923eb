/*
 * Runs the app for a scripted session and prints what happens. Each line of the calls file either
 * inserts a row, when it starts with a content URI, or calls a channel method. After each call,
 * the user's part is played: a pending calendar permission is granted and a started picker gets
 * the last contact row. The main looper is then drained, and the reply and all that was sent to
 * the engine are printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.calcendar.app.MainActivity;

import device.DeviceProvider;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import plugin.ChannelHandle;

/** The start: the device's and the user's part, then each line of the file named by -Dcalls sent to the app. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(DeviceProvider.class, CalendarContract.AUTHORITY);
		Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity screen = shadowOf(activity);
		System.out.println("channels " + ChannelHandle.channels.keySet());
		String calls = System.getProperty("calls");
		// Without the property, only the channel names are printed.
		if (calls == null) {
			return;
		}
		Uri contact = null;
		for (String line : Files.readAllLines(Paths.get(calls))) {
			boolean insert = line.startsWith("content://");
			String[] words = line.split(" ", insert ? 2 : 3);
			// A line with no JSON part gets an empty object.
			JSONObject json = new JSONObject(words.length > (insert ? 1 : 2) ? words[words.length - 1] : "{}");
			Map<String, Object> arguments = new HashMap<>();
			ContentValues values = new ContentValues();
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				arguments.put(key, json.get(key));
				// Channel arguments keep their JSON types, while row values get their text form.
				values.put(key, json.getString(key));
			}
			if (insert) {
				Uri row = activity.getContentResolver().insert(Uri.parse(words[0]), values);
				// Remembers the last contacts row for the picker. Calendar rows leave it
				// unchanged.
				contact = row.getAuthority().equals(ContactsContract.AUTHORITY) ? row : contact;
				System.out.println(line + " -> " + row);
			} else if (words.length > 1) {
				ChannelHandle.Reply reply = ChannelHandle.channels.get(words[0]).call(words[1], arguments);
				if (activity.calendar.pendingResult != null) {
					shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
					activity.onRequestPermissionsResult(4801, screen.getLastRequestedPermission().requestedPermissions, new int[] {0, 0});
				}
				ShadowActivity.IntentForResult picker = screen.getNextStartedActivityForResult();
				if (picker != null) {
					// If no contacts row has been inserted yet, the picker gets a null URI, and
					// MainActivity answers that with null.
					screen.receiveResult(picker.intent, MainActivity.RESULT_OK, new Intent().setData(contact));
				}
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println(line + " -> " + reply.text);
				for (ChannelHandle channel : ChannelHandle.channels.values()) {
					channel.sent.forEach(sent -> System.out.println("  sent to the engine on " + channel.name + ": " + sent));
					// Cleared so that each line prints only what it caused.
					channel.sent.clear();
				}
			}
		}
	}
}
