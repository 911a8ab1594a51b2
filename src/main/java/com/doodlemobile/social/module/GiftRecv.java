/*
 * Carries one received-gift record as four strings and writes it out as a JSON object keyed by the
 * public name constants; the friend id and its timestamp travel together in a single field.
 */
package com.doodlemobile.social.module;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class GiftRecv implements JSONAware {
	
	public static final String DOODLE_ID = "doodleId";
	public static final String FRIENDID_AND_TIMESTAMP = "friendIdAndTimestamp";
	public static final String TYPE = "type";
	public static final String STATUS = "status";
	
	private String doodleId;
	private String friendIdAndTimestamp;
	private String type;
	private String status;
	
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
	
	/**
	 * Each field is written as it is, so type and status stay JSON strings and any unset field
	 * appears as a JSON null rather than being left out.
	 */
	@Override
	public String toJSONString() {
		JSONObject obj = new JSONObject();
		
		obj.put(DOODLE_ID, this.doodleId);
		obj.put(FRIENDID_AND_TIMESTAMP, this.friendIdAndTimestamp);
		obj.put(TYPE, this.type);
		obj.put(STATUS, this.status);
		
		return obj.toJSONString();
	}

}
