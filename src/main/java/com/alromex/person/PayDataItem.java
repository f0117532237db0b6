/*
 * Data holder for one selectable row: thirteen public string fields, all set by the constructor,
 * plus isclicked starting false and type starting at 3.
 */
package com.alromex.person;

public class PayDataItem {
	public String vid;
	public String title;
	public String order_id;
	public String money;
	public String comment_id;
	public String img;
	public String pid;
	public String series;
	public String num;
	public String total;
	public String rest;
	public String status;
	public String order_number;
	public boolean isclicked=false;
	/**
	 * NewPayFragment overwrites this with 1, 2 or 3, according to the array each item is parsed
	 * from.
	 */
	public int type=3;
	public PayDataItem(String vid,String title,String order_id,String money,String img,String pid,String series,String num,String total,String rest,String status,String order_number,String comment_id){
		this.vid=vid;
		this.title=title;
		this.order_id=order_id;
		this.money=money;
		this.comment_id=comment_id;
		this.img=img;
		this.pid=pid;
		this.series=series;
		this.num=num;
		this.total = total;
		this.rest=rest;
		this.status = status;
		this.order_number = order_number;
	}
}
