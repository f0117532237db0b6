/*
 * Holds one list item; Gson fills it from each element of a "data" array, matching the public
 * field names to the JSON keys.
 */
package com.alromex.home;

public class NewItem {
	public String series;
	public String title;
	public String nickname;
	public String rest;
	public String total;
	public String icon;
	public String collectid;
	public String iscollect;
	public String img;
	public String proid;
	public String pid;
	
	/**
	 * The argument order differs from the field order, so callers must follow this signature.
	 */
	public NewItem( String iscollect, String series, String title,String rest,String total,String nickname,String icon,String img,String proid,String pid,String collectid)
		{
			this.series=series;
			this.proid=proid;
			this.pid=pid;
			this.title=title;
			this.rest=rest;
			this.total=total;
			this.rest=rest;
			this.icon=icon;
			this.collectid=collectid;
			this.iscollect=iscollect;
			this.img=img;
			this.nickname=nickname;
			
		}
	
	
	

}
