/*
 * Integer result codes shared by the network client and request classes.
 */
package com.zentelio.dragon.network;

public class APICode
{
	public static int SUCCESS = 1;
	public static int ERROR = 2;
	public static int NETWORK_UNREACHABLE = 3;
	public static int CANCEL = 3;
}
