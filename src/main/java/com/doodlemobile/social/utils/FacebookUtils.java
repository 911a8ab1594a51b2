package com.doodlemobile.social.utils;

/**
 * Profile picture addresses of sign-in service ids. The pictures are served from the address the
 * "tinydragon.signin.pictures" setting names; without it, or without an id, there is no address
 * and the preset icon stays.
 */
public class FacebookUtils {

	public static final String PICTURES_SETTING = "tinydragon.signin.pictures";

	/** The small (square) picture. */
	public static String getFacebookIconById(String facebookId) {
		return getIconUrl(facebookId, "square");
	}

	/** The large picture. */
	public static String getBigFacebookIconById(String facebookId) {
		return getIconUrl(facebookId, "large");
	}

	private static String getIconUrl(String facebookId, String type) {
		String host = System.getProperty(PICTURES_SETTING);
		if (host == null || facebookId == null) {
			return null;
		}
		return host + "/" + facebookId + "/picture?type=" + type;
	}
}
