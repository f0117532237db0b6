/*
 * Plain data holder for one nearby entry. The constructor takes proid last, after title, money,
 * intr and img.
 */
package com.alromex.find;

public class NearbyItem {
	public String proid;
	public String title;
	public String money;
	public String intr;
	public String img;
	public NearbyItem(String title, String money, String intr,String img,String proid) {
		super();
		this.proid=proid;
		this.title = title;
		this.intr = intr;
		this.money = money;
		this.img = img;
	}
}
