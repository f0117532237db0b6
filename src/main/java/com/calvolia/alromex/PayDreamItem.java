/*
 * Holds one payable entry (order id, title, price) plus a clicked flag starting false.
 */
package com.calvolia.alromex;

public class PayDreamItem {
	public String orderid, title, price;
	public boolean isclicked= false;
	
	public PayDreamItem(String price, String orderid, String title){
		this.orderid = orderid;
		this.title = title;
		this.price = price;		
	}

}
