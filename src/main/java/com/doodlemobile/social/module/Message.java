package com.doodlemobile.social.module;

/**
 * A message between doodleId and friendId: a Gift's fields plus the text.
 */
public class Message extends Gift {
	
	private String content;
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
