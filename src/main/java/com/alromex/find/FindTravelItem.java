/*
 * Plain data holder for one travel grid entry, filled from server JSON by Gson.
 */
package com.alromex.find;

public class FindTravelItem {
	public String proid;
	public String title;
	public String money;
	public String img;
	public FindTravelItem(String title, String money, String img,String proid) {
		super();
		this.proid=proid;
		this.title = title;
		this.money = money;
		this.img = img;
	}
}
