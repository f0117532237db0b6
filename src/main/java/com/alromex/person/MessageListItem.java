/*
 * Holds one message's text, id and creation time; Gson fills the fields by JSON key, and the list
 * passes messageid on to MessageDetailsActivity.
 */
package com.alromex.person;

public class MessageListItem {

	public String content;
	public String messageid;
	public String ctime;


	public MessageListItem(String content, String messageid,String ctime) {

		this.messageid=messageid;
		this.content = content;
		this.ctime = ctime;
	

	}

}
