/*
 * Holds a player's profile (ids, join time, name, Facebook id, icon data, device identifiers and a
 * set of blocked ids) and writes it as one JSON object keyed by the public constants. Callers fill
 * it through the setters and read it back through toJSONString.
 */
package com.doodlemobile.social.module;

import java.util.HashSet;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class User implements JSONAware {
	
	public static final String DOODLE_ID = "doodleId";
	public static final String JOIN_TIME = "joinTime";
	public static final String USER_NAME = "userName";
	public static final String FACEBOOK_ID = "facebookId";
	public static final String ICON_TYPE = "iconType";
	public static final String ICON_URL = "iconUrl";
	public static final String MAC_ADDRESS = "macAddress";
	public static final String IMEI_NUM = "IMEI";
	public static final String BLOCK_IDS = "blockIds";
	public static final String USER = "user";

	private String doodleId;
	private Long joinTime;
	private String userName;
	private String facebookId;
	private String iconType;
	private String iconUrl;
	private String macAddress;
	private String IMEI;
	/**
	 * This is the set of ids written out under blockIds; it stays null until it is set or until
	 * toJSONString fills it.
	 */
	private Set<String> blockIds;

	public String getDoodleId() {
		return doodleId;
	}

	public void setDoodleId(String doodleId) {
		this.doodleId = doodleId;
	}

	public Long getJoinTime() {
		return joinTime;
	}

	public void setJoinTime(Long joinTime) {
		this.joinTime = joinTime;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getIconType() {
		return iconType;
	}

	public void setIconType(String iconType) {
		this.iconType = iconType;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public Set<String> getBlockIds() {
		return blockIds;
	}

	public void setBlockIds(Set<String> blockIds) {
		this.blockIds = blockIds;
	}

	@Override
	public String toJSONString() {
		JSONObject obj = new JSONObject();

		obj.put(DOODLE_ID, doodleId);
		// joinTime is a Long, so it is emitted as a JSON number, or as null when unset.
		obj.put(JOIN_TIME, joinTime);
		obj.put(USER_NAME, userName);
		obj.put(FACEBOOK_ID, facebookId);
		obj.put(ICON_TYPE, iconType);
		obj.put(ICON_URL, iconUrl);
		obj.put(MAC_ADDRESS, macAddress);
		// The IMEI value goes out under the key "IMEI" held in IMEI_NUM.
		obj.put(IMEI_NUM, IMEI);

		JSONArray array = new JSONArray();

		// A null set is replaced in the field itself, not just for output, so after the first call
		// getBlockIds returns an empty set instead of null, and the JSON always carries an array,
		// e.g. "blockIds":[].
		if (blockIds == null)
			blockIds = new HashSet<String>();
		// The array follows the set's iteration order, which for a HashSet is not the order the
		// ids were added.
		array.addAll(blockIds);
		obj.put(BLOCK_IDS, array);

		return obj.toString();
	}

}
