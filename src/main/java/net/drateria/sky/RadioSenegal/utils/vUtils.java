/*
 * Encodes a search key for a query string in UTF-8, with spaces as plus signs: "rts fm" becomes
 * "rts+fm".
 */
package net.drateria.sky.RadioSenegal.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class vUtils
{
	/**
	 * The key as it goes into a query string: URL-encoded in UTF-8, or null when it cannot be.
	 */
	public static String toURLEncoded(String key)
	{
		try
		{
			return URLEncoder.encode(key, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}
}
