/*
 * Holds a vid, nickname and icon, all passed to the constructor.
 */
package com.alromex.home;

public class YilvyoutalentsItem {
	
	public String nickname;
	public String icon;
	public String vid;
	
	public YilvyoutalentsItem(String vid,String nickname,String icon){
		this.vid=vid;
		this.nickname=nickname;
		this.icon=icon;
	}

}
