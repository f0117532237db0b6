/*
 * Holds one record's mobile, ctime, icon, num and vid as public strings. The constructor takes
 * mobile, ctime and icon first, not the field order.
 */
package com.calvolia.alromex;

public class ZhongChou_item {
	public String num;
	public String vid;
	public String mobile;
	public String icon;
	public String ctime;

	public ZhongChou_item(String mobile, String ctime, String icon, String num,
			String vid) {

		this.num = num;
		this.vid = vid;
		this.mobile = mobile;
		this.icon = icon;
		this.ctime = ctime;
	}
}
