/*
 * Holds a completed order's title, money, image, order id and vid strings; the constructor takes
 * them in a different order from the field declarations.
 */
package com.alromex.person;

public class CompleteItem {
	public String vid;
	public String title;
	public String img;
	public String money;
	public String order_id;

	public CompleteItem(String title, String money, String img, String order_id, String vid) {
		this.order_id=order_id;
		this.vid=vid;
		this.title = title;
		this.img = img;
		this.money = money;

	}
	
}
