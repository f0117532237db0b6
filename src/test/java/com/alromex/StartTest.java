/*
 * Robolectric tests of app start-up. They check which activity the splash screen opens with and
 * without a prior signIn. They check that the main screen's tab buttons swap which page is
 * visible. They also check that creating and destroying the main and wallet screens leaves the
 * count of Volley request threads where it was.
 */
package com.alromex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alromex.login.LoginPhoneNumberActivity;
import com.android.volley.NetworkDispatcher;
import com.alromex.login.WelcomeActivity;
import com.calvolia.alromex.MainActivity;
import com.calvolia.alromex.MyWalletActivity;
import com.example.alromex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
	/**
	 * Launches the splash screen and returns the first intent it starts; waitUntil polls with
	 * peekNextStartedActivity, which does not take that intent off Robolectric's queue.
	 */
	private Intent afterSplash() {
		start(WelcomeActivity.class);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStarted();
	}

	@Test
	public void withoutStoredVidTheSplashOpensLogin() {
		assertEquals(LoginPhoneNumberActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void withStoredVidTheSplashOpensMainWhoseTabsSwitch() {
		signIn("1");
		Intent next = afterSplash();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, next);
		// isShown is true only when the view and every ancestor are visible, so these checks tell
		// which tab's page is on screen after each click.
		assertTrue(main.findViewById(R.id.swipeRefreshLayout_home).isShown());
		click(main, R.id.found);
		assertTrue(main.findViewById(R.id.swipeRefreshLayout_find).isShown());
		assertFalse(main.findViewById(R.id.swipeRefreshLayout_home).isShown());
		click(main, R.id.talent);
		assertTrue(main.findViewById(R.id.talent_icon).isShown());
		click(main, R.id.profit);
		assertTrue(main.findViewById(R.id.swipeRefreshLayout_person).isShown());
		assertFalse(main.findViewById(R.id.talent_icon).isShown());
	}

	private static long requestThreads() {
		// Counts live Volley NetworkDispatcher threads anywhere in the JVM; each running
		// RequestQueue keeps its own dispatchers alive until it is stopped.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void closedScreensAndTheirTabsStopTheirRequestThreads() {
		signIn("1");
		// Measured after signIn so only threads started by the two screens below can move the
		// count; stopped dispatcher threads end asynchronously, hence waitUntil rather than an
		// immediate assert.
		long before = requestThreads();
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(MyWalletActivity.class).setup().pause().stop().destroy();
		waitUntil(() -> requestThreads() == before);
	}
}
