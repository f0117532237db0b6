/*
 * Holds one order entry's s_code, as parsed from the detail response.
 */
package com.calvolia.alromex;

public class YiYouKaDetails_item {
	public String s_code;


	public YiYouKaDetails_item(String s_code) {
		this.s_code=s_code;
	}
}
