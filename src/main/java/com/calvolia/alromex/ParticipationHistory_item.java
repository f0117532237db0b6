/*
 * Holds one participation-history row: image, creation time, title, count, pid and series, all
 * kept as public strings.
 */
package com.calvolia.alromex;

/**
 * 我的参与记录的item
 * 
 */
public class ParticipationHistory_item {
	public String img , ctime , title , num,pid , series;
	 
	public ParticipationHistory_item (String img,String ctime, String title, String num, String pid, String series) {
		this.num = num;
		this.pid = pid;
		this.img = img;
		this.series = series;
		this.title=title;	
		this.ctime = ctime;
	}
	
}
