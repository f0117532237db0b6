/*
 * One order row for the arrive list, with every server value kept as a string; ArriveFragment
 * fills it from JSON through Gson, which matches fields by name, so renaming a field drops its
 * value.
 */
package com.alromex.person;

public class ArriveDataItem {
	public String pid;
	public String vid;
	public String title;
	public String order_id;
	public String money;
	public String img;
	public String series;
	public String total;
	public String rest;
	public String status;
	public String order_number;
	public String comment_id;
	/**
	 * Picks the screen a click opens: 1 and 2 open ZhongChouActivity, and 3 opens
	 * YiYouKaDetailsActivity.
	 */
	public int type=3;
	public boolean isclicked=false;
	public String num;
	public ArriveDataItem(String comment_id,String vid,String title,String order_id,String money,
			String img,String pid,String series,String num,String total,String rest,String status,String order_number,int type) {
		this.vid=vid;
		this.title = title;
		this.order_id=order_id;
		this.money=money;
		this.img=img;
		this.pid=pid;
		this.series=series;
		this.num=num;
		this.total=total;
		this.rest=rest;
		this.status=status;
		this.order_number=order_number;
		this.type=type;
		this.comment_id=comment_id;		
	}
}
