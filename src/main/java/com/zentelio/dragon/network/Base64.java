/*
 * Wraps java.util.Base64 standard encoding, turning the decoder's IllegalArgumentException on
 * malformed input into the checked Base64DecoderException.
 */
package com.zentelio.dragon.network;

public class Base64
{
	public static String encode(byte[] source)
	{
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] decode(String source) throws Base64DecoderException
	{
		try
		{
			return java.util.Base64.getDecoder().decode(source);
		}
		catch (IllegalArgumentException e)
		{
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
