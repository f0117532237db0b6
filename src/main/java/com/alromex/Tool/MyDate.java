/*
 * Keeps session values in static fields shared across the app: city, push flag, real name, auth
 * status, the user's vid and a request string. SharedPreference.set updates myvid when it stores a
 * vid, and BaseListAdapter and CompleteAdapter read that value.
 */
package com.alromex.Tool;

public class MyDate {
	public static String city = "";
	public static boolean isJPush = false;
	
	public static boolean isJPush() {
		return isJPush;
	}
	public static void setJPush(boolean isJPush) {
		MyDate.isJPush = isJPush;
	}
	public static String getTruename() {
		return truename;
	}
	public static void setTruename(String truename) {
		MyDate.truename = truename;
	}
	public static String getCity() {
		return city;
	}
	public static void setCity(String city) {
		MyDate.city = city;
	}
	public static String truename;
	public static String isauth;
	public static String myvid;
	public static String wxreq;

	public static String getIsauth() {
		return isauth;
	}

	public static void setIsauth(String isauth) {
		MyDate.isauth = isauth;
	}

	public static String getMyVid() {
		return myvid;
	}

	/**
	 * Written by SharedPreference.set alongside the persisted copy.
	 */
	public static void setMyVid(String vid) {
		myvid = vid;
	}

	public static String getWxreq() {
		return wxreq;
	}

	public static void setWxreq(String req) {
		wxreq = req;
	}
}
