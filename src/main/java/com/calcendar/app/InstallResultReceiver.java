/*
 * Depends on MainActivity having stored the installer channel in
 * PackageInstallerHandler.pendingChannel. While that is null, every status other than pending user
 * action is dropped.
 */
package com.calcendar.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import app.plugins.PackageInstallerHandler;

import collections.MapBuilder;

import core.Pair;

/**
 * Receives an install session's status: asks the user to confirm when needed, else reports it to the engine.
 */
public class InstallResultReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing status extra counts as STATUS_FAILURE.
		int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
		if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
			Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			// A receiver's context is not an activity, so the new-task flag is needed to start the
			// confirmation screen.
			context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else if (PackageInstallerHandler.pendingChannel != null) {
			String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
			// MapBuilder keeps pair order, so the engine sees status before message, e.g.
			// {status=0, message=done}.
			PackageInstallerHandler.pendingChannel.invokeMethod("installStatus",
				MapBuilder.mapOf(new Pair("status", status), new Pair("message", message)));
		}
	}
}
