/*
 * Holds one list entry as Gson fills it from the server's JSON: type, name, end time and order id,
 * all as strings.
 */
package com.alromex.person;

/**
 * 忆游卡Item
 */
public class YiYouKaItem {
	public String type;
	public String name;
	public String endtime;
	public String orderid;

	public YiYouKaItem(String type, String name, String endtime, String orderid) {
		super();
		this.orderid = orderid;
		this.type = type;
		this.name = name;
		this.endtime = endtime;
	}

}
