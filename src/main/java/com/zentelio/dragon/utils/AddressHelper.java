/*
 * Returns fixed HTTP endpoint strings for two services on one host and application path.
 */
package com.zentelio.dragon.utils;

/**
 * 
 * 获取各种地址url
 *
 */
public class AddressHelper {

	/**
	 * 取得主数据服务器地址url
	 */
	public static String getDragonDataUrl() {
		return "http://game-server.example:8080/TinyDragon_V0/TinyDragonServlet";
	}
	
	/**
	 * 取得社交服务器地址
	 */
	public static String getSocialServiceUrl() {
		// Shares host, port and path with the data URL, so a server move means editing both
		// methods.
		return "http://game-server.example:8080/TinyDragon_V0/SocialService";
	}
	
}
