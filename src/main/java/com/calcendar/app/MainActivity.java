/*
 * Wires three method channels and tidies the settings store on each create. The installer channel
 * is also kept in PackageInstallerHandler.pendingChannel for InstallResultReceiver. A handler that
 * must wait parks its MethodResult in pendingResult, and the two callbacks below finish it for
 * request codes 4801 and 4802.
 */
package com.calcendar.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import app.datastore.StoreOwner;
import app.plugins.CalendarPlugin;
import app.plugins.PackageInstallerHandler;

import bridge.MethodResult;

import config.DataStoreConfig;

import plugin.ChannelHandle;

/**
 * The app's screen: registers the engine's method channels and tidies the preferences store.
 */
public class MainActivity extends Activity {

	public CalendarPlugin calendar;
	public CalendarPlugin contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		calendar = new CalendarPlugin(this, 0);
		contacts = new CalendarPlugin(this, 1);
		new ChannelHandle("calendar", calendar);
		new ChannelHandle("contacts", contacts);
		PackageInstallerHandler.pendingChannel = new ChannelHandle("installer", new PackageInstallerHandler(this));
		new StoreOwner(this, new DataStoreConfig("settings")).update(null, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		MethodResult result = calendar.pendingResult;
		if (requestCode == 4801 && result != null) {
			// Cleared before answering, so a repeated callback finds nothing to answer twice.
			calendar.pendingResult = null;
			// The answer comes from hasPermissions, not from grantResults, so the arrays are never
			// read; the tests pass them as null.
			result.success(calendar.hasPermissions());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MethodResult result = contacts.pendingResult;
		if (requestCode != 4802 || result == null) {
			return;
		}
		contacts.pendingResult = null;
		String number = null;
		// A cancelled pick, or a result with no row URI, is answered with null.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			// Reads only the first row's number, and the try block closes the cursor. A null or
			// empty cursor also gives null.
			try (Cursor cursor = getContentResolver().query(data.getData(), new String[] {Phone.NUMBER}, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					number = cursor.getString(0);
				}
			}
		}
		result.success(number);
	}
}
