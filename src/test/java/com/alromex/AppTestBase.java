package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alromex.Tool.SharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs the app under Robolectric against a fresh server stand-in reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend server;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, and each test gets a new server, so data never carries over
		// between tests.
		server = Backend.start(0);
		// The app keeps its own URLs, and its requests reach this server through the proxy
		// settings.
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs the user in as the app does after a login: the vid is stored. */
	protected void signIn(String vid) {
		// Only SharedPreference is written; MyDate's vid is left as it was.
		SharedPreference.set(vid, RuntimeEnvironment.getApplication());
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds (server answers arrive on other threads). */
	protected void waitUntil(BooleanSupplier condition) {
		// The condition is polled every 20 ms for up to 10 s before failing.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs queued main-thread tasks, which is how Volley responses posted back to
			// the main thread get delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Runs the main looper for ms (for answers the app shows nothing about). */
	protected void pause(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Goes through waitUntil so the looper keeps running; ms must stay under 10000, or
		// waitUntil times out first (pause(15000) throws after 10 s).
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Idling lets work posted by the click handler run before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String toast() {
		// Returns null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The Intent the app started next, checked to open type. */
	protected Intent started(Class<?> type) {
		Intent i = nextStarted();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The activity the app asked to start next, or null. */
	protected Intent nextStarted() {
		// Each call removes the Intent it returns, so two calls give two different starts.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
