/*
 * Holds one recommended-list entry; Gson fills these public fields from matching JSON keys.
 */
package com.alromex.talent;

public class TalentItem {
	public String pid, vid, title, icon, nickname;

	public TalentItem(String title, String nickname,
			String icon, String pid, String vid) {
		super();
		this.pid = pid;
		this.vid = vid;
		this.title = title;
		this.icon = icon;
		this.nickname = nickname;

	}

}
