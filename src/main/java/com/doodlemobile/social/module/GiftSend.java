package com.doodlemobile.social.module;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * Shares every key name with GiftRecv; renaming a key here alone makes the two JSON shapes differ.
 */
public class GiftSend implements JSONAware {
	
public static final String DOODLE_ID = "doodleId";
	
	public static final String FRIENDID_AND_TIMESTAMP = "friendIdAndTimestamp";
	
	public static final String TYPE = "type";
	
	public static final String STATUS = "status";
	
	/**
	 * These codes are ints while status is held as a String, so callers convert between them; this
	 * class does no parsing.
	 */
	public static final int GIFT_SENT = 1; // gift is sent by 'doodleId' to 'friend_id'
	public static final int GIFT_RECV = 2; // gift is received by 'doodleId' from  friend_id'
	public static final int GIFT_ACC = 3; // gift is acc by 'doodleId' to 'friend_id'
	public static final int GIFT_SENT_BACK = 4; // gift is sent back by 'doodleId' to 'friend_id'
	
	private String doodleId;
	
	private String friendIdAndTimestamp;
	
	private String type;
	
	private String status;
	
	// 1: GiftSend is a gift that user has sent
	// 2: GiftSend is a gift that user has recieved a gift
	// 3: GiftSend is a gift that user has acc gift request
	// 4: GiftSend is a gift that user has sent back
	
	public String getDoodleId() {
		return doodleId;
	}
	public void setDoodleId(String doodleId) {
		this.doodleId = doodleId;
	}
	public String getFriendIdAndTimestamp() {
		return friendIdAndTimestamp;
	}
	public void setFriendIdAndTimestamp(String friendIdAndTimestamp) {
		this.friendIdAndTimestamp = friendIdAndTimestamp;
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
	
	@Override
	public String toJSONString() {
		JSONObject obj = new JSONObject();
		
		// Values are written unconverted, so any null field appears as JSON null.
		obj.put(DOODLE_ID, this.doodleId);
		obj.put(FRIENDID_AND_TIMESTAMP, this.friendIdAndTimestamp);
		obj.put(TYPE, this.type);
		obj.put(STATUS, this.status);
		
		return obj.toJSONString();
	}

}
