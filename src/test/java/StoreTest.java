/*
 * Checks three things: the store tidying done by a real activity start, the run-once rule of the
 * continuation classes, and how TransformFunction(1) narrows references.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import app.coroutine.ResultContinuation;
import app.coroutine.ScopedResultContinuation;
import app.coroutine.SuspendedContinuation;
import app.coroutine.SuspendedCoroutine;
import app.datastore.StoreContinuation;
import app.datastore.StoreOwner;
import app.plugins.TransformFunction;
import async.ReferenceWrapper;
import com.calcendar.app.MainActivity;
import config.DataStoreConfig;
import continuations.ContinuationImpl;
import core.Unit;
import coroutines.BaseReference;
import dates.DateFormatter;
import functions.SuspendBody;
import java.util.Map;
import java.util.Set;
import kotlin.ResultKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import preferences.PreferenceKey;

/** The preferences store that each start tidies, and the continuations. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	@Test
	public void startKeepsOnlyTodayInEachDaySet() {
		Context context = RuntimeEnvironment.getApplication();
		// Today's day in the format the store uses, so the expected set matches whatever day the
		// test runs.
		String today = DateFormatter.format(System.currentTimeMillis());
		context.getSharedPreferences("settings", 0).edit().putStringSet("runs", Set.of(today, "2020-01-01"))
			.putStringSet("walks", Set.of("2020-01-02")).putString("name", "Ann").commit();
		// The start runs StoreOwner.update, which writes the store's file. The owner below reads
		// that file, not the shared preferences, which still hold walks and the old run.
		Robolectric.setupActivity(MainActivity.class);
		StoreOwner owner = new StoreOwner(context, new DataStoreConfig("settings"));
		// walks has no entry for today and is dropped, runs keeps only today, name is untouched,
		// and the day count is 1.
		assertEquals(Map.of(new PreferenceKey("runs"), Set.of(today), new PreferenceKey("name"), "Ann", DateFormatter.DAY_KEY, 1L),
			owner.state.preferences.values);
		owner.state.preferences.put(new PreferenceKey("runs"), Set.of("2020-01-01"));
		assertSame(Unit.INSTANCE, new StoreContinuation(owner, null).invokeSuspend(null));
		// After the continuation has run over a runs set holding only an old day, a fresh owner
		// finds runs gone, and the day count gone too.
		assertEquals(Map.of(new PreferenceKey("name"), "Ann"), new StoreOwner(context, new DataStoreConfig("settings")).state.preferences.values);
	}

	@Test
	public void continuationsRunOnceThenHandBackTheResult() {
		SuspendBody body = (receiver, continuation) -> "ran";
		for (ContinuationImpl continuation : new ContinuationImpl[] {new SuspendedContinuation(body, null, null), new SuspendedCoroutine(null, null, body, null)}) {
			// The first resume runs the body and answers with its value.
			assertEquals("ran", continuation.invokeSuspend(null));
			// The second resume hands back the value passed in, and a third one throws.
			assertEquals("result", continuation.invokeSuspend("result"));
			assertEquals("This coroutine had already completed", assertThrows(IllegalStateException.class, () -> continuation.invokeSuspend(null)).getMessage());
		}
		for (ContinuationImpl continuation : new ContinuationImpl[] {new ResultContinuation(null), new ScopedResultContinuation(null, null)}) {
			// These only hand back the value passed in.
			assertEquals("result", continuation.invokeSuspend("result"));
			IllegalStateException failure = new IllegalStateException();
			// A failure result rethrows the very exception it wraps.
			assertSame(failure, assertThrows(IllegalStateException.class, () -> continuation.invokeSuspend(ResultKt.createFailure(failure))));
		}
	}

	@Test
	public void narrowsToWrappedReferences() {
		ReferenceWrapper wrapper = new ReferenceWrapper();
		// A ReferenceWrapper comes back as it is, while a plain BaseReference gives null.
		assertSame(wrapper, new TransformFunction(1).apply(wrapper));
		assertNull(new TransformFunction(1).apply(new BaseReference()));
	}
}
