/*
 * Plain data holder with nine public string fields, all filled by the constructor in a different
 * order from their declarations, plus a selection flag that starts false and an int type that
 * starts at 3.
 */
package com.alromex.person;

public class MyCollectionItem {
	public String proid;
	public String collectid;
	public String title;
	public String rest;
	public String num;
	public String money;
	public String total;
	public String img;
	public String series;
	public boolean isclicked=false;
	public int type=3;
	public MyCollectionItem(String series,String title,String total,String img,String proid,String collectid,String rest,String num,String money){
		this.proid=proid;
		this.collectid=collectid;
		this.title=title;
		this.rest=rest;
		this.money=money;
		this.img=img;
		this.num=num;
		this.total = total;
		this.series=series;
	}
}
