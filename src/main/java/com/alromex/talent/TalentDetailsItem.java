/*
 * Plain holder of public string fields for one detail entry.
 */
package com.alromex.talent;

public class TalentDetailsItem {
	public String pid, vid, title, ctime, img, proid, series, strategylink;

	/**
	 * Parameter order differs from field order: strategylink, series, title, ctime, img, proid,
	 * pid, vid.
	 */
	public TalentDetailsItem(String strategylink, String series,
			String title, String ctime, String img, String proid, String pid,
			String vid) {
		super();
		this.pid = pid;
		this.vid = vid;
		this.title = title;
		this.proid = proid;
		this.img = img;
		this.series = series;
		this.ctime = ctime;
		this.strategylink = strategylink;

	}

}
