/*
 * Starts the app as its launcher does, signing in first when the vid property is set, and opens
 * whatever screen WelcomeActivity starts. It lets that screen run for two seconds, then prints its
 * class and every visible non-empty text in depth-first order and saves a picture of it to
 * target/screen.png.
 */
package com.alromex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alromex.login.WelcomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start command: opens the app from its launcher and prints the screen that opens (-Dvid=1 signs in first). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner extends AppTestBase {
	@Test
	public void run() throws Exception {
		String vid = System.getProperty("vid", "");
		if (!vid.isEmpty()) signIn(vid);
		start(WelcomeActivity.class);
		// The welcome screen starts its successor later, so the looper runs until an intent is
		// queued.
		waitUntil(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = nextStarted();
		Activity a = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		pause(2000);
		View root = a.getWindow().getDecorView();
		System.out.println("Screen: " + a.getClass().getName());
		print(root);
		// Bitmap.createBitmap rejects a zero width or height, hence the minimum of 1.
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	private void print(View v) {
		// A view that is not shown leaves its whole subtree out of the print.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  [" + ((TextView) v).getText() + "]");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
