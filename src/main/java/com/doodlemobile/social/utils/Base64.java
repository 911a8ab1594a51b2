package com.doodlemobile.social.utils;

/**
 * Base64 of the social server's params and replies, handed on to java.util.Base64. Decoding skips
 * line breaks and other characters outside the alphabet.
 */
public class Base64 {

	public static byte[] encode(byte[] source) {
		return java.util.Base64.getEncoder().encode(source);
	}

	public static byte[] decode(String source) {
		return java.util.Base64.getMimeDecoder().decode(source);
	}
}
