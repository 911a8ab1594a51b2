/*
 * Checked exception that Base64.decode throws when its input is not valid Base64.
 */
package com.zentelio.dragon.network;

public class Base64DecoderException extends Exception
{
	public Base64DecoderException(String message)
	{
		super(message);
	}
}
