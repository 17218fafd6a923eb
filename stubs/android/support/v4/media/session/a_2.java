// Stand-in for the support library's permission and result helpers.
package android.support.v4.media.session;

import android.app.Activity;
import android.content.Context;

/** Permission checks and requests, and the check of a resumed result. */
public final class a_2 {
	/** Rethrows a failure result, a Throwable, as it is. */
	public static void T(Object result) {
		if (result instanceof Throwable) {
			a_2.<RuntimeException>raise((Throwable) result);
		}
	}

	static <E extends Throwable> void raise(Throwable failure) throws E {
		throw (E) failure;
	}

	public static int b(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	public static void R(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
