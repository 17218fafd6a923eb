/*
 * Lets the app install an update of itself. Channel calls check or open the unknown-sources
 * setting, and install verifies an optional SHA-256 digest before streaming the file into a
 * PackageInstaller session. A reply to install reports only that the session was committed; the
 * outcome is later broadcast to InstallResultReceiver through a PendingIntent. Failures reach the
 * caller as the error codes no_path, checksum or install_failed.
 */
package app.plugins;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import bridge.Logger;
import bridge.MethodResult;

import collections.ArrayUtilsKt;

import com.calcendar.app.InstallResultReceiver;
import com.calcendar.app.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import plugin.ChannelHandle;
import plugin.MethodCall;
import plugin.MethodCallHandler;
import plugin.ResultHandle;

import streams.StreamCopier;

import text.StringUtilsKt;

/**
 * Method channel handler for installing the app's own update package
 * through the system {@link PackageInstaller}.
 *
 * <p>The method channel offers the following methods:
 * <ul>
 *   <li>{@code canInstall} - whether package installs are allowed
 *   <li>{@code openInstallPermission} - open the system's allowance screen
 *   <li>{@code install(path, sha256)} - check the package and commit it to the installer
 * </ul>
 */
public final class PackageInstallerHandler implements MethodCallHandler {

	public final Activity activity;

	public static ChannelHandle pendingChannel;

	public PackageInstallerHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMethodCall(MethodCall call, ResultHandle rawResult) {
		MethodResult result = (MethodResult) rawResult;
		switch (call.method) {
			case "canInstall": {
				// Before Android O there is no per-app install permission, so the answer there is
				// always true.
				boolean can = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
					|| activity.getPackageManager().canRequestPackageInstalls();
				result.success(can);
				break;
			}
			case "openInstallPermission": {
				boolean opened = true;
				// Replies true only when the settings screen for this package actually started;
				// older releases have no such screen and get false.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					Intent intent = new Intent(
						Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
						Uri.parse("package:" + activity.getPackageName())
					);
					try {
						activity.startActivity(intent);
					} catch (Exception e) {
						opened = false;
					}
				} else {
					opened = false;
				}
				result.success(opened);
				break;
			}
			case "install": {
				String path = call.argument("path");
				// A null or empty path fails early with no_path, before any file access.
				if (path == null || path.length() == 0) {
					result.error("no_path", "No file to install", null);
					return;
				}
				try {
					String expected = call.argument("sha256");
					installPackage(new File(path), expected);
					result.success("committed");
				} catch (ChecksumException e) {
					result.error("checksum", e.getMessage(), null);
				} catch (Exception e) {
					result.error("install_failed", e.getMessage(), null);
				}
				break;
			}
			default:
				result.notImplemented();
		}
	}

	/**
	 * Hands the downloaded package to the system installer.
	 *
	 * <p>When a SHA-256 digest is given, the file must match it. The file is then
	 * streamed into a {@link PackageInstaller.Session} and committed.
	 */
	public final void installPackage(File file, String expectedSha)
			throws ChecksumException, IOException, NoSuchAlgorithmException {
		// A missing path or a directory throws here and is reported as install_failed.
		if (!file.isFile()) {
			Logger.error("The downloaded file is missing");
			throw new IOException("The downloaded file is missing");
		}

		// Check the digest first when one is given
		if (expectedSha != null && !StringUtilsKt.isBlank(expectedSha)) {
			// A null or blank expectedSha skips verification and goes straight to the session.
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			try (FileInputStream input = new FileInputStream(file)) {
				// The file is hashed in 64 KiB chunks, so a large package is never read into
				// memory at once.
				byte[] buffer = new byte[1 << 16];
				int read;
				while ((read = input.read(buffer)) >= 0) {
					digest.update(buffer, 0, read);
				}
			}
			// Each byte becomes two lowercase hex digits with no separator, so the 32-byte digest
			// gives 64 characters.
			String actual = ArrayUtilsKt.joinToString(digest.digest(), "", new TransformFunction(0), 30);
			// The comparison ignores case and the whitespace around expectedSha. On a mismatch the
			// file is deleted, so a later install call with the same path fails as missing.
			if (!actual.equalsIgnoreCase(StringUtilsKt.trim(expectedSha).toString())) {
				file.delete();
				throw new ChecksumException(
					"The download did not match the published build"
				);
			}
		}
		PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
		PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
			PackageInstaller.SessionParams.MODE_FULL_INSTALL
		);
		params.setAppPackageName(activity.getPackageName());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// On Android S and later, the session asks to skip the user confirmation step.
			params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
		}

		int sessionId = installer.createSession(params);
		try (PackageInstaller.Session session = installer.openSession(sessionId)) {
			try (FileInputStream in = new FileInputStream(file);
						 OutputStream out = session.openWrite("calcendar_update", 0, file.length())) {
				StreamCopier.copy(in, out);
				session.fsync(out);
			} catch (Exception e) {
				session.abandon();
				throw e;
			}

			Intent resultIntent = new Intent(activity, InstallResultReceiver.class);
			// Android S and later require an explicit mutability flag; the intent is mutable so
			// the installer can add its status extras.
			int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
				? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
				: PendingIntent.FLAG_UPDATE_CURRENT;
			// Using sessionId as the request code keeps one PendingIntent per session, and
			// FLAG_UPDATE_CURRENT refreshes its extras if one already exists.
			PendingIntent pending = PendingIntent.getBroadcast(
				activity, sessionId, resultIntent, flags
			);
			session.commit(pending.getIntentSender());
		}
	}
}
