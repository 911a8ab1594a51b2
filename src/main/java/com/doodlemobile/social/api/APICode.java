/*
 * Outcome codes returned by Client.mConnect and tested by ConnectAPI.execute.
 */
package com.doodlemobile.social.api;

public class APICode {
	public static int SUCCESS = 1;
	public static int ERROR = 2;
	public static int NETWORK_UNREACHABLE = 3;
}
