/*
 * Holds one coupon's title, price, time and order id. Gson fills these public fields by JSON key,
 * and the constructor takes price before time.
 */
package com.alromex.person;

public class DreamCouponsItem {

	public String title;
	public String time;
	public String price;
	public String orderid;

	public DreamCouponsItem(String title, String price, String time,String orderid) {

		this.orderid=orderid;
		this.title = title;
		this.time = time;
		this.price = price;

	}

}
