package com.doodlemobile.social.module;

/**
 * A gift between doodleId and friendId, with the two halves of the server's
 * "friendIdAndTimestamp" held apart. Status uses the GiftSend codes, as a String.
 */
public class Gift {
	
	private String doodleId;
	private String friendId;
	private Long timestamp;
	private String type;
	private String status;
	
	public String getDoodleId() {
		return doodleId;
	}
	public void setDoodleId(String doodleId) {
		this.doodleId = doodleId;
	}
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public Long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
