/*
 * Persists the user's vid in the private MY_PREFERENCES store and mirrors it into MyDate when it
 * is saved.
 */
package com.alromex.Tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
	static final String MY_PREFERENCES = "MY_PREFERENCES";
	static final String MY_VID = "MY_VID";

	public static void set(String vid, Context context) {
		SharedPreferences sp = context.getSharedPreferences(MY_PREFERENCES,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The literal "NULL" wipes the whole preference file instead of storing a value, and
		// leaves MyDate's vid as it was.
		if ("NULL".equals(vid)) {
			editor.clear().commit();
			System.out.println("clear");
		} else {
			editor.putString(MY_VID, vid);
			editor.commit();
			MyDate.setMyVid(vid);
		}
	}

	public static String get(Context context) {
		SharedPreferences sp = context.getSharedPreferences(MY_PREFERENCES,
				Context.MODE_PRIVATE);
		// Returns an empty string when no vid was saved or after a clear.
		String vid = sp.getString(MY_VID, "");
		System.out.println("SharedPreference_get  " + vid);
		return vid;
	}
}
