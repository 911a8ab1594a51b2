/*
 * Models one directed link from doodleId to friendId, tagged with an integer relationship code,
 * and turns it into a JSON object whose keys are the public name constants, so code reading that
 * JSON can use the same constants as keys.
 */
package com.doodlemobile.social.module;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class Friend implements JSONAware {
	
	public static final String DOODLE_ID="doodleId";
	public static final String FRIEND_ID="friendId";
	public static final String RELATION_SHIP="relationship";
	
	private String doodleId;
	private String friendId;
	private Integer relationship;
	
	
	/**
	 * These are the values stored in relationship, read from the doodleId side of the pair.
	 */
	public static final int REQUEST_SEND = 1;
	public static final int REQUEST_RECV = 2;
	public static final int REQUEST_AC = 3;
	public static final int FACEBOOK_ADD = 6;
	
	// 1: addtion is request sent by 'doodleId' to 'friendId'
	// 2: addtion is request received by 'doodleId' from 'friendId'
	// 3: addtion is request accept by 'doodleId' to 'friendId'	
	
	// pagination page limits
	public static final int PAGE_LIMIT=20;
	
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
	
	public Integer getRelationship() {
		return relationship;
	}
	public void setRelationship(Integer relationship) {
		this.relationship = relationship;
	}
	
	@Override
	public String toJSONString() {
		JSONObject obj = new JSONObject();
		
		obj.put(DOODLE_ID, this.doodleId);
		obj.put(FRIEND_ID, this.friendId);
		// The code is written as a JSON string rather than a number, so 3 becomes "3", and a null
		// relationship becomes the text "null".
		obj.put(RELATION_SHIP, String.valueOf(relationship));
		
		return obj.toString();
	}
	
	public static void main(String args[]){
	}
}
