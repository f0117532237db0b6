/*
 * Data holder with a single public string title, set by the constructor.
 */
package com.alromex.person;

public class MyRecordItem {
	public String title;
	public MyRecordItem(String title){
		this.title=title;
	}
}
