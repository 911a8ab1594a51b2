/*
 * Wraps a server reply as a JSON map with code, msg and data entries parsed from the raw bytes,
 * and offers typed getters and setters over them. toBytes serializes it back using the platform
 * default charset.
 */
package com.doodlemobile.social.api;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Response extends JSONObject {
	public static final String CODE = "code";
	public static final String MSG = "msg";
	public static final String DATA = "data";

	/**
	 * The bytes are decoded with the platform default charset. Any exception is printed and leaves
	 * only the entries put before it.
	 */
	public Response(byte[] src) {
		super();
		try {
			JSONObject obj = (JSONObject) JSONValue.parse(new String(src));
			if(obj == null){
				this.put(DATA, (byte[])obj.get(DATA));
			}else{
				this.put(DATA, (String) obj.get(DATA));
			}
			this.put(MSG, (String) obj.get(MSG));
			// code must be a Long; json-simple yields Long for integer literals.
			this.put(CODE, (Long) obj.get(CODE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCode(int code) {
		try {
			this.put(CODE, (long) code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns 0 when code is absent or not a Long, because the unboxing or cast throws into the
	 * catch.
	 */
	public long getCode() {
		try {
			return (Long) this.get(CODE);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public void setMsg(String msg) {
		try {
			this.put(MSG, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMsg() {
		try {
			return (String) this.get(MSG);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null when data is absent; a non-String value makes the cast throw and also yields
	 * null.
	 */
	public String getData() {
		try {
			return (String) this.get(DATA);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] toBytes() {
		return this.toString().getBytes();
	}
}
